/*
 * Drives the per-world detail screen through TestGame against one coords.txt, written before all
 * tests, that holds three blocks: an Overworld entry with a screenshot, a Nether entry without
 * one, and a trailing block with no timestamp header. The setup opens the AnchorPoint list and
 * double-clicks the world's row. Each call to list() looks the coordinate widget up again on
 * whatever screen is current, so tests that reopen or refresh still reach the live one. Click and
 * pixel positions are worked out from the widget's left edge, its width and each entry's top, not
 * from fixed pixels.
 */
package com.dalvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvovo.gui.AnchorPointDetailScreen;
import com.dalvovo.gui.AnchorPointListScreen;
import com.dalvovo.gui.ScreenshotPreviewScreen;
import com.dalvovo.gui.widget.AnchorPointCoordsListWidget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DetailScreenTest {
    /**
     * Shared by every test in the class as the game's data root.
     */
    @TempDir
    static File dir;
    static Path folder;

    /**
     * Builds a bracketed header hoursAgo hours before now in the pattern the coords file uses;
     * at(2) and at(30) place the two full entries 2 and 30 hours back.
     */
    static String at(long hoursAgo) {
        return "[" + LocalDateTime.now().minusHours(hoursAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "]";
    }

    @BeforeAll
    static void start() throws Exception {
        // The world folder sits under anchorpoint/singleplayer, so it shows in the singleplayer
        // list as Home.
        folder = dir.toPath().resolve("anchorpoint/singleplayer/Home");
        Files.createDirectories(folder.resolve("screenshots"));
        // Green in the middle 120 px, which the thumbnail's 2:1 crop of a 320x180 image keeps, red beside it.
        BufferedImage shot = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) for (int y = 0; y < 180; y++) shot.setRGB(x, y, x >= 100 && x < 220 ? 0x00FF00 : 0xFF0000);
        ImageIO.write(shot, "png", folder.resolve("screenshots/shot.png").toFile());
        // The header-less last block still counts as an entry: the first test expects three rows,
        // and the removal test expects that block to survive.
        Files.writeString(folder.resolve("coords.txt"), at(2) + "\nDimension: Overworld\nLocation: X 10.0 Y 64.0 Z -3.5\nWorld version: 1.21.10\nScreenshot: shot.png\n\n"
                + at(30) + "\nDimension: Nether\nLocation: X 1.0 Y 2.0 Z 3.0\nWorld version: 1.21.9\n\n\n"
                + "not a header\nDimension: End\n");
        TestGame.start(dir, "World", null, null, "overworld");
        TestGame.click("AnchorPoint");
        // Both clicks land on Home, the only row, and act as a double-click that opens its detail
        // screen, which the first test asserts.
        TestGame.click(500, 60);
        TestGame.click(500, 60);
    }

    static AnchorPointCoordsListWidget list() {
        // Takes the first child of the current screen that is the coordinates widget, and throws
        // if there is none.
        return (AnchorPointCoordsListWidget) TestGame.client.field_1755.method_25396().stream()
                .filter(c -> c instanceof AnchorPointCoordsListWidget).findFirst().orElseThrow();
    }

    @Test
    void showsTheEntriesAndCopiesALocation() {
        assertInstanceOf(AnchorPointDetailScreen.class, TestGame.client.field_1755);
        assertEquals(3, list().method_25396().size());
        AnchorPointCoordsListWidget.Entry first = list().method_25396().get(0);
        // x lands just past the label "Location:   ", measured with the client's font 12 px in
        // from the list's left edge, and y is 12 + 28 + 4 px below the first entry's top; clicking
        // the Overworld location there must yield the line checked next, with the dimension in
        // brackets.
        int x = list().method_25342() + 12 + TestGame.client.field_1772.method_1727("Location:   ") + 4;
        TestGame.click(x, first.method_46427() + 12 + 28 + 4);
        assertEquals("I am at: X 10.0 Y 64.0 Z -3.5 (Overworld)", TestGame.client.field_1774.method_1460());
    }

    @Test
    void reopenedScreenCropsTheThumbnailAsTheFirstDid() {
        // A new detail screen on the same folder, with null as its first argument, checks that a
        // second instance draws the thumbnail the same way; one tick runs before the pixels are
        // read.
        TestGame.client.method_1507(new AnchorPointDetailScreen(null, folder.toFile(), AnchorPointListScreen.Mode.SINGLEPLAYER));
        TestGame.ticks(1);
        // The thumbnail is taken as 130 px wide, ending 12 px inside the widget's right edge.
        int thumbX = list().method_25342() + list().method_25322() - 12 - 130;
        int thumbY = list().method_25396().get(0).method_46427() + 4;
        // Columns 3 and 126 px into the thumbnail, 30 px down, lie near both of its edges; each
        // must read green (red under 100, green over 150), so neither edge shows the red bands
        // beside the cropped middle.
        for (int x : new int[] {thumbX + 3, thumbX + 126}) {
            int rgb = TestGame.client.method_1522().image.getRGB(x, thumbY + 30);
            assertTrue((rgb >> 16 & 0xFF) < 100 && (rgb >> 8 & 0xFF) > 150, Integer.toHexString(rgb));
        }
    }

    @Test
    void shiftClickAfterARefreshSelectsOnlyTheClickedEntry() {
        // Clicking 200 px into the first row selects it and sets the point a later shift-click
        // would range from.
        TestGame.click(list().method_25342() + 200, list().method_25396().get(0).method_46427() + 5);
        TestGame.click("Refresh");
        // 340 is the GLFW code for left shift; after the refresh, a shift-click on the second row
        // must select only that row, not a range from row 0.
        TestGame.client.method_22683().setKeyPressed(340, true);
        TestGame.click(list().method_25342() + 200, list().method_25396().get(1).method_46427() + 5);
        TestGame.client.method_22683().setKeyPressed(340, false);
        assertEquals(List.of(list().method_25396().get(1)), list().getMultiSelectedEntries());
    }

    @Test
    void thumbnailOpensThePreviewWhichEscAndCloseLeave() {
        AnchorPointCoordsListWidget.Entry first = list().method_25396().get(0);
        // 65 px back from the thumbnail's right end is the middle of a 130 px thumbnail, and 4 +
        // 32 px below the entry top is inside it.
        int thumbX = list().method_25342() + list().method_25322() - 12 - 65;
        TestGame.click(thumbX, first.method_46427() + 4 + 32);
        assertInstanceOf(ScreenshotPreviewScreen.class, TestGame.client.field_1755);
        // 256 is the GLFW escape key, which must lead back to the detail screen.
        TestGame.client.keyPressed(256);
        assertInstanceOf(AnchorPointDetailScreen.class, TestGame.client.field_1755);
        TestGame.click(thumbX, list().method_25396().get(0).method_46427() + 4 + 32);
        TestGame.click("Close");
        assertInstanceOf(AnchorPointDetailScreen.class, TestGame.client.field_1755);
        // The entry without a screenshot line has no thumbnail to open.
        TestGame.click(thumbX, list().method_25396().get(1).method_46427() + 4 + 32);
        assertInstanceOf(AnchorPointDetailScreen.class, TestGame.client.field_1755);
    }

    @Test
    void removeSelectedRewritesCoordsWithoutThemAndRefreshRereads() throws Exception {
        // A fresh screen gives the removal a clean start, with the Nether entry as the second row.
        TestGame.client.method_1507(new AnchorPointDetailScreen(null, folder.toFile(), AnchorPointListScreen.Mode.SINGLEPLAYER));
        TestGame.ticks(1);
        TestGame.click(list().method_25342() + 200, list().method_25396().get(1).method_46427() + 5);
        TestGame.click("Remove Selected");
        // Removing rewrites the file: the Nether block is gone, while the Overworld block and the
        // header-less block remain, leaving two entries.
        String coords = Files.readString(folder.resolve("coords.txt"));
        assertFalse(coords.contains("Nether"), coords);
        assertTrue(coords.contains("Overworld") && coords.contains("not a header"), coords);
        assertEquals(2, list().method_25396().size());

        // An End block one hour old is appended straight to the file; Refresh rereads coords.txt
        // and the count returns to three.
        Files.writeString(folder.resolve("coords.txt"), at(1) + "\nDimension: End\nLocation: X 0.0 Y 0.0 Z 0.0\nWorld version: 1.21.10\n\n",
                java.nio.file.StandardOpenOption.APPEND);
        TestGame.click("Refresh");
        assertEquals(3, list().method_25396().size());
    }
}
