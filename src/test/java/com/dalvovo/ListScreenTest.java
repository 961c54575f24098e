/*
 * Exercises the world-history list screen against a fixed tree of folders under anchorpoint: five
 * singleplayer worlds recorded 0, 3, 20, 200 and 800 days ago, one favourite, one folder with no
 * coords.txt, and two server folders, one of them lacking server.dat. Before each test a newly
 * opened list screen is reached from the AnchorPoint button. Helpers read the folder widget's
 * entries by folder name, so assertions compare names rather than rows. Favourites, selection and
 * deletion act on the real files, so tests that add, favourite or delete folders restore them at
 * the end for the others sharing the class's temporary directory.
 */
package com.dalvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvovo.config.AnchorPointConfig;
import com.dalvovo.gui.AnchorPointDetailScreen;
import com.dalvovo.gui.AnchorPointListScreen;
import com.dalvovo.gui.ConfirmDeletionScreen;
import com.dalvovo.gui.widget.AnchorPointFolderListWidget;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListScreenTest {
    @TempDir
    static File dir;

    /**
     * Writes a one-entry coords.txt whose timestamp lies daysAgo days and five more minutes in the
     * past, with a world version ending in daysAgo; no screenshot file is created here.
     */
    static void record(String folder, long daysAgo) throws Exception {
        Path path = dir.toPath().resolve("anchorpoint/" + folder);
        Files.createDirectories(path);
        String time = LocalDateTime.now().minusDays(daysAgo).minusMinutes(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        Files.writeString(path.resolve("coords.txt"), "[" + time + "]\nDimension: Overworld\nLocation: X 1.0 Y 2.0 Z 3.0\nWorld version: 1.21." + daysAgo + "\nScreenshot: a.png\n\n");
    }

    @BeforeAll
    static void start() throws Exception {
        record("singleplayer/Alpha", 0);
        record("singleplayer/beta Base", 3);
        record("singleplayer/Gamma", 20);
        record("singleplayer/Delta", 200);
        record("singleplayer/Epsilon", 800);
        // Incomplete gets a folder but no coords.txt, so it has no date, and no time filter short
        // of All Time lists it.
        Files.createDirectories(dir.toPath().resolve("anchorpoint/singleplayer/Incomplete"));
        // An empty favourite.txt is enough to make beta Base a favourite, which sorts it first.
        Files.createFile(dir.toPath().resolve("anchorpoint/singleplayer/beta Base/favourite.txt"));
        // Only this server folder gets a server.dat, whose ip key the multiplayer test reads back;
        // No Dat is left without one.
        record("multiplayer/My Server - mc.example.org_25565", 1);
        class_2487 server = new class_2487();
        server.method_10582("ip", "mc.example.org:25565");
        class_2507.method_10630(server, dir.toPath().resolve("anchorpoint/multiplayer/My Server - mc.example.org_25565/server.dat"));
        record("multiplayer/No Dat - host_1", 1);
        TestGame.start(dir, "World", null, null, "overworld");
    }

    @BeforeEach
    void open() {
        // Clearing the screen, ticking once and clicking AnchorPoint gives each test a newly
        // opened list screen.
        TestGame.client.method_1507(null);
        TestGame.ticks(1);
        TestGame.click("AnchorPoint");
    }

    static AnchorPointListScreen screen() {
        return (AnchorPointListScreen) TestGame.client.field_1755;
    }

    static AnchorPointFolderListWidget list() {
        return (AnchorPointFolderListWidget) screen().method_25396().stream().filter(c -> c instanceof AnchorPointFolderListWidget).findFirst().orElseThrow();
    }

    static List<String> names() {
        return list().method_25396().stream().map(e -> e.getFolder().getName()).toList();
    }

    static Set<String> nameSet() {
        return names().stream().collect(Collectors.toSet());
    }

    /**
     * Clicks 100 px in and 20 px below the top of the row whose folder has this name, and fails if
     * no visible row has it.
     */
    static void clickRow(String name) {
        AnchorPointFolderListWidget.Entry entry = list().method_25396().stream().filter(e -> e.getFolder().getName().equals(name)).findFirst().orElseThrow();
        TestGame.click(list().method_25342() + 100, entry.method_46427() + 20);
    }

    @Test
    void favouritesFirstThenByNameWithSearchAsYouType() {
        // beta Base leads as the favourite and the rest follow by name. (100, 55) is where the
        // search field is clicked. "LT" matches only Delta, so matching ignores case. Backspace,
        // key 259, leaves "L", which Alpha, Delta, Epsilon and Incomplete contain.
        assertEquals(List.of("beta Base", "Alpha", "Delta", "Epsilon", "Gamma", "Incomplete"), names());
        TestGame.click(100, 55);
        TestGame.type("LT");
        assertEquals(List.of("Delta"), names());
        TestGame.client.keyPressed(259);
        assertEquals(List.of("Alpha", "Delta", "Epsilon", "Incomplete"), names());
    }

    @Test
    void timeFilters() {
        // Each wider window adds the next-oldest record: Alpha at 0 days, beta Base at 3, Gamma at
        // 20 and Delta at 200. Epsilon at 800 and the dateless Incomplete return only with All
        // Time. Sets are compared because order is not under test here.
        TestGame.click("Today");
        assertEquals(Set.of("Alpha"), nameSet());
        TestGame.click("This Week");
        assertEquals(Set.of("Alpha", "beta Base"), nameSet());
        TestGame.click("This Month");
        assertEquals(Set.of("Alpha", "beta Base", "Gamma"), nameSet());
        TestGame.click("This Year");
        assertEquals(Set.of("Alpha", "beta Base", "Gamma", "Delta"), nameSet());
        TestGame.click("All Time");
        assertEquals(6, names().size());
    }

    @Test
    void filterButtonsKeepTheSearchAndDropASelectionTheyHide() {
        // Delta is selected first. The search "a" keeps the four names that contain an a in either
        // case, and This Year keeps all four, so the search survives the filter, the selection
        // stays and Clear World History is on. This Week hides Delta and drops it from the
        // selection, so the flag read from the button turns false.
        clickRow("Delta");
        TestGame.click(100, 55);
        TestGame.type("a");
        TestGame.click("This Year");
        assertEquals(List.of("beta Base", "Alpha", "Delta", "Gamma"), names());
        assertTrue(TestGame.button("Clear World History").field_22763);
        TestGame.click("This Week");
        assertEquals(List.of("beta Base", "Alpha"), names());
        assertFalse(TestGame.button("Clear World History").field_22763);
        // The rebuilt rows leave no shift anchor behind, so this selects the one row.
        TestGame.client.method_22683().setKeyPressed(340, true);
        clickRow("Alpha");
        TestGame.client.method_22683().setKeyPressed(340, false);
        assertEquals(Set.of("Alpha"), selected());
    }

    @Test
    void confirmationClipsRowsPastItsBoxAboveTheButtons() throws Exception {
        // Zeta and Eta make eight folders. With the favourite first and the rest by name, beta
        // Base and Zeta are the first and last rows, so the shift-click selects all eight for the
        // confirmation box.
        record("singleplayer/Zeta", 5);
        record("singleplayer/Eta", 6);
        TestGame.click("Refresh");
        clickRow("beta Base");
        TestGame.client.method_22683().setKeyPressed(340, true);
        clickRow("Zeta");
        TestGame.client.method_22683().setKeyPressed(340, false);
        TestGame.click("Clear World History");
        assertInstanceOf(ConfirmDeletionScreen.class, TestGame.client.field_1755);
        // Eight rows of 45 px are capped at half the height, 270 px, so the box ends at y 411 and
        // the rows' grey icons, in the column at x 298, must not show below it.
        for (int y = 412; y < 540; y++) assertNotEquals(0xFFAAAAAA, TestGame.client.method_1522().image.getRGB(298, y), "y " + y);
        // Cancel leaves the folders in place, so they are deleted here to restore the six-folder
        // tree the other tests expect.
        TestGame.click("Cancel");
        for (String name : List.of("Zeta", "Eta")) {
            Path folder = dir.toPath().resolve("anchorpoint/singleplayer/" + name);
            Files.delete(folder.resolve("coords.txt"));
            Files.delete(folder);
        }
    }

    @Test
    void starTogglesFavouriteAndTheFavouritesOnlyToggleFilters() {
        File alpha = new File(dir, "anchorpoint/singleplayer/Alpha");
        // Index 1 is Alpha, the first row after the favourite. The star is 12 px in from the
        // list's left edge, and clicking it creates favourite.txt in the folder.
        AnchorPointFolderListWidget.Entry entry = list().method_25396().get(1);
        assertEquals(alpha, entry.getFolder());
        TestGame.click(list().method_25342() + 12, entry.method_46427() + 10);
        assertTrue(new File(alpha, "favourite.txt").exists());

        TestGame.click("Show Favorites Only");
        assertEquals(Set.of("Alpha", "beta Base"), nameSet());
        TestGame.click("Show All");
        assertEquals(6, names().size());

        // Alpha's row moves once it is a favourite, so it is found by folder again; the second
        // click removes favourite.txt and restores the tree.
        entry = list().method_25396().stream().filter(e -> e.getFolder().equals(alpha)).findFirst().orElseThrow();
        TestGame.click(list().method_25342() + 12, entry.method_46427() + 10);
        assertFalse(new File(alpha, "favourite.txt").exists());
    }

    @Test
    void keywordFilterIncludesCaseInsensitivelyAndExcludeWins() {
        // Included keywords match anywhere in a name, ignoring case: BASE hits beta Base and lph
        // hits Alpha. Refresh picks up the config change.
        AnchorPointConfig.setIncludedKeywords(List.of("BASE", "lph"));
        TestGame.click("Refresh");
        assertEquals(Set.of("Alpha", "beta Base"), nameSet());
        // Beta also hits beta Base, and exclusion beats the inclusion.
        AnchorPointConfig.setExcludedKeywords(List.of("Beta"));
        TestGame.click("Refresh");
        assertEquals(Set.of("Alpha"), nameSet());
        // The config is static, so both lists are emptied for the other tests.
        AnchorPointConfig.setIncludedKeywords(List.of());
        AnchorPointConfig.setExcludedKeywords(List.of());
    }

    @Test
    void clickShiftAndCtrlSelectionThenClearHistoryAsksFirst() throws Exception {
        // With nothing selected, the clear button's flag is false.
        assertFalse(TestGame.button("Clear World History").field_22763);
        clickRow("Alpha");
        assertTrue(TestGame.button("Clear World History").field_22763);
        // 341 is GLFW left control and adds Epsilon; 340 is left shift and extends the selection
        // to Delta; a plain click on Gamma then replaces it all.
        TestGame.client.method_22683().setKeyPressed(341, true);
        clickRow("Epsilon");
        TestGame.client.method_22683().setKeyPressed(341, false);
        assertEquals(Set.of("Alpha", "Epsilon"), selected());
        TestGame.client.method_22683().setKeyPressed(340, true);
        clickRow("Delta");
        TestGame.client.method_22683().setKeyPressed(340, false);
        assertEquals(Set.of("Alpha", "Delta", "Epsilon"), selected());
        clickRow("Gamma");
        assertEquals(Set.of("Gamma"), selected());
        TestGame.client.method_22683().setKeyPressed(340, true);
        clickRow("Incomplete");
        TestGame.client.method_22683().setKeyPressed(340, false);

        // With Gamma and Incomplete selected, Clear asks first, and Cancel deletes nothing.
        TestGame.click("Clear World History");
        assertInstanceOf(ConfirmDeletionScreen.class, TestGame.client.field_1755);
        TestGame.click("Cancel");
        assertTrue(new File(dir, "anchorpoint/singleplayer/Gamma").exists());

        clickRow("Gamma");
        TestGame.client.method_22683().setKeyPressed(340, true);
        clickRow("Incomplete");
        TestGame.client.method_22683().setKeyPressed(340, false);
        TestGame.click("Clear World History");
        // Confirm deletes both folders, the dateless one included, returns to the list and leaves
        // four rows in the usual order.
        TestGame.click("Confirm");
        assertInstanceOf(AnchorPointListScreen.class, TestGame.client.field_1755);
        assertFalse(new File(dir, "anchorpoint/singleplayer/Gamma").exists());
        assertFalse(new File(dir, "anchorpoint/singleplayer/Incomplete").exists());
        assertEquals(List.of("beta Base", "Alpha", "Delta", "Epsilon"), names());
        // Both folders are recreated as they were for the remaining tests.
        record("singleplayer/Gamma", 20);
        Files.createDirectories(dir.toPath().resolve("anchorpoint/singleplayer/Incomplete"));
    }

    static Set<String> selected() {
        return screen().getMultiSelectedEntries().stream().map(e -> e.getFolder().getName()).collect(Collectors.toSet());
    }

    @Test
    void doubleClickOpensTheDetailScreen() {
        // Two clicks on the same row act as a double-click.
        clickRow("Delta");
        clickRow("Delta");
        assertInstanceOf(AnchorPointDetailScreen.class, TestGame.client.field_1755);
    }

    @Test
    void multiplayerTabShowsServersWithTheirAddress() {
        // The Multiplayer tab lists the two server folders. The address comes from server.dat, and
        // the folder without server.dat counts as incomplete even though it has a coords.txt.
        TestGame.click("Multiplayer");
        assertEquals(AnchorPointListScreen.Mode.MULTIPLAYER, screen().getCurrentMode());
        assertEquals(List.of("My Server - mc.example.org_25565", "No Dat - host_1"), names());
        assertEquals("mc.example.org:25565", screen().getServerIpForFolder(list().method_25396().get(0).getFolder()));
        assertFalse(screen().isIncompleteFolder(list().method_25396().get(0).getFolder()));
        assertTrue(screen().isIncompleteFolder(list().method_25396().get(1).getFolder()));
        // On this tab the clear button is looked up by its server label.
        TestGame.button("Clear Server History");
        // Back leaves to a class_442 screen.
        TestGame.click("Back");
        assertInstanceOf(class_442.class, TestGame.client.field_1755);
    }
}
