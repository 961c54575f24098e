/*
 * Starts the game over a config set to 1_hours with Keep as an included keyword, and over world
 * and server histories holding entries of different ages. It then checks three things: the
 * clearing done at start, the settings screen's auto-clear button with its Confirm and Cancel, and
 * the keyword filter editor. The period is read right after start, before any test can change it.
 * Each settings test reaches the screen through the AnchorPoint and Settings buttons.
 */
package com.dalvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvovo.config.AnchorPointConfig;
import com.dalvovo.gui.AnchorPointListScreen;
import com.dalvovo.gui.AnchorPointSettingsScreen;
import com.dalvovo.gui.KeywordFilterScreen;
import com.dalvovo.gui.widget.AnchorPointFolderListWidget;
import com.dalvovo.manager.CoordCleaner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    @TempDir
    static File dir;
    static Path config;
    /**
     * Captured in start, so the first test sees the period as loaded whichever test ran before it.
     */
    static CoordCleaner.ClearPeriod periodAtStart;

    /**
     * One coords block hoursAgo hours old that names the given screenshot, followed by a blank
     * line.
     */
    static String entry(long hoursAgo, String screenshot) {
        return "[" + LocalDateTime.now().minusHours(hoursAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                + "]\nDimension: Overworld\nLocation: X 1.0 Y 2.0 Z 3.0\nWorld version: 1.21.10\nScreenshot: " + screenshot + "\n\n";
    }

    @BeforeAll
    static void start() throws Exception {
        config = dir.toPath().resolve("config/anchorpoint-config.json");
        Files.createDirectories(config.getParent());
        // 1_hours is the config value for ONE_HOUR, and Keep as an included keyword narrows the
        // list to matching folders.
        Files.writeString(config, "{\"auto_clear_period\": \"1_hours\", \"included_keywords\": [\"Keep\"], \"excluded_keywords\": []}");
        Path keep = dir.toPath().resolve("anchorpoint/singleplayer/Keep Me");
        Files.createDirectories(keep.resolve("screenshots"));
        Files.writeString(keep.resolve("screenshots/old.png"), "png");
        // With a one-hour period, the 3-hour entry and its old.png are removed at start while the
        // current entry stays; the server's 48-hour entry goes too, leaving an empty file.
        Files.writeString(keep.resolve("coords.txt"), entry(3, "old.png") + entry(0, "new.png"));
        Path server = dir.toPath().resolve("anchorpoint/multiplayer/S - h");
        Files.createDirectories(server);
        Files.writeString(server.resolve("coords.txt"), entry(48, "s.png"));
        // Other starts with no coords.txt; a test writes one later.
        Files.createDirectories(dir.toPath().resolve("anchorpoint/singleplayer/Other"));
        TestGame.start(dir, "World", null, null, "overworld");
        periodAtStart = AnchorPointConfig.getAutoClearPeriod();
    }

    @Test
    void configIsReadAndOldEntriesClearedAtStart() throws Exception {
        assertEquals(CoordCleaner.ClearPeriod.ONE_HOUR, periodAtStart);
        Path keep = dir.toPath().resolve("anchorpoint/singleplayer/Keep Me");
        String coords = Files.readString(keep.resolve("coords.txt"));
        assertFalse(coords.contains("old.png"));
        assertTrue(coords.contains("new.png"));
        assertFalse(Files.exists(keep.resolve("screenshots/old.png")));
        assertEquals("", Files.readString(dir.toPath().resolve("anchorpoint/multiplayer/S - h/coords.txt")));
    }

    static void openSettings() {
        TestGame.client.method_1507(null);
        TestGame.ticks(1);
        TestGame.click("AnchorPoint");
        TestGame.click("Settings");
        assertInstanceOf(AnchorPointSettingsScreen.class, TestGame.client.field_1755);
    }

    @Test
    void autoClearCyclesAndOnlyConfirmSavesAndClears() throws Exception {
        openSettings();
        // The button label moves from 1 Hour to 6 Hours, and Cancel discards the change both in
        // memory and on disk.
        TestGame.click("1 Hour");
        TestGame.click("6 Hours");
        TestGame.click("Cancel");
        assertEquals(CoordCleaner.ClearPeriod.ONE_HOUR, AnchorPointConfig.getAutoClearPeriod());
        assertTrue(Files.readString(config).contains("\"1_hours\""));

        Path folder = dir.toPath().resolve("anchorpoint/singleplayer/Other");
        // Entries 50 and 20 hours old. Cycling to 1 Day and confirming saves 1_days and clears at
        // once, so only the 20-hour entry is left.
        String kept = entry(20, "b.png");
        Files.writeString(folder.resolve("coords.txt"), entry(50, "a.png") + kept);
        openSettings();
        TestGame.click("1 Hour");
        TestGame.click("6 Hours");
        TestGame.click("12 Hours");
        TestGame.click("Confirm");
        assertTrue(Files.readString(config).contains("\"1_days\""));
        assertEquals(kept.trim(), Files.readString(folder.resolve("coords.txt")).trim());
        // Confirm returns to the list, and Settings reopens there with the button showing 1 Day.
        TestGame.click("Settings");
        TestGame.button("1 Day");
        TestGame.click("Cancel");
    }

    @Test
    void keywordFiltersAddRemoveScrollAndSave() throws Exception {
        openSettings();
        TestGame.click("Manage Keywords");
        KeywordFilterScreen screen = assertInstanceOf(KeywordFilterScreen.class, TestGame.client.field_1755);
        // 480 is the screen's horizontal centre. The include field is at y 110 with its add button
        // at centre + 105; the exclude field and its button are at y 290.
        int center = 480;
        // A repeated or empty keyword is not added, and stays in the field.
        for (String keyword : List.of("  me  ", "Me", "me\b\b", " \b", "a", "b", "c", "d")) {
            TestGame.click(center - 25, 110);
            // Each keyword is split before every backspace character. A part starting with one
            // presses key 259 and then types the rest, so "me\b\b" types me and erases it, and "
            // \b" leaves nothing.
            for (String part : keyword.split("(?=\b)")) {
                if (part.startsWith("\b")) TestGame.client.keyPressed(259);
                TestGame.type(part.replace("\b", ""));
            }
            TestGame.click(center + 105, 110);
        }
        // Other goes into the excluded list.
        TestGame.click(center - 25, 290);
        TestGame.type("Other");
        TestGame.click(center + 105, 290);

        // Keep, me, Me, a, b, c, d: seven rows, two past the fifth. One notch down hides "Keep", so the
        // first row's [X] removes "me".
        assertTrue(screen.method_25401(center, 150, 0, -1));
        TestGame.click(center + 125, 130 + 15 - 15 + 2);
        TestGame.click("Done");
        // me is gone while Me remains a keyword of its own.
        assertEquals(List.of("Keep", "Me", "a", "b", "c", "d"), AnchorPointConfig.getIncludedKeywords());
        assertEquals(List.of("Other"), AnchorPointConfig.getExcludedKeywords());
        String saved = Files.readString(config);
        assertTrue(saved.contains("\"Other\"") && saved.contains("\"Keep\""), saved);

        // Cancel on the settings screen returns to the list, now filtered: Other is excluded and
        // Keep Me is the only folder left.
        TestGame.click("Cancel");
        AnchorPointListScreen list = assertInstanceOf(AnchorPointListScreen.class, TestGame.client.field_1755);
        AnchorPointFolderListWidget widget = (AnchorPointFolderListWidget) list.method_25396().stream()
                .filter(c -> c instanceof AnchorPointFolderListWidget).findFirst().orElseThrow();
        assertEquals(List.of("Keep Me"), widget.method_25396().stream().map(e -> e.getFolder().getName()).toList());
    }
}
