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

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DetailScreenTest {
    @TempDir
    static File dir;
    static Path folder;

    static String at(long hoursAgo) {
        return "[" + LocalDateTime.now().minusHours(hoursAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "]";
    }

    @BeforeAll
    static void start() throws Exception {
        folder = dir.toPath().resolve("anchorpoint/singleplayer/Home");
        Files.createDirectories(folder.resolve("screenshots"));
        ImageIO.write(new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB), "png", folder.resolve("screenshots/shot.png").toFile());
        Files.writeString(folder.resolve("coords.txt"), at(2) + "\nDimension: Overworld\nLocation: X 10.0 Y 64.0 Z -3.5\nWorld version: 1.21.10\nScreenshot: shot.png\n\n"
                + at(30) + "\nDimension: Nether\nLocation: X 1.0 Y 2.0 Z 3.0\nWorld version: 1.21.9\n\n\n"
                + "not a header\nDimension: End\n");
        TestGame.start(dir, "World", null, null, "overworld");
        TestGame.click("AnchorPoint");
        TestGame.click(500, 60);
        TestGame.click(500, 60);
    }

    static AnchorPointCoordsListWidget list() {
        return (AnchorPointCoordsListWidget) TestGame.client.field_1755.method_25396().stream()
                .filter(c -> c instanceof AnchorPointCoordsListWidget).findFirst().orElseThrow();
    }

    @Test
    void showsTheEntriesAndCopiesALocation() {
        assertInstanceOf(AnchorPointDetailScreen.class, TestGame.client.field_1755);
        assertEquals(3, list().method_25396().size());
        AnchorPointCoordsListWidget.Entry first = list().method_25396().get(0);
        int x = list().method_25342() + 12 + TestGame.client.field_1772.method_1727("Location: ") + 4;
        TestGame.click(x, first.method_46427() + 12 + 28 + 4);
        assertEquals("I am at: X 10.0 Y 64.0 Z -3.5 (Overworld)", TestGame.client.field_1774.method_1460());
    }

    @Test
    void thumbnailOpensThePreviewWhichEscAndCloseLeave() {
        AnchorPointCoordsListWidget.Entry first = list().method_25396().get(0);
        int thumbX = list().method_25342() + list().method_25322() - 12 - 65;
        TestGame.click(thumbX, first.method_46427() + 4 + 32);
        assertInstanceOf(ScreenshotPreviewScreen.class, TestGame.client.field_1755);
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
        TestGame.client.method_1507(new AnchorPointDetailScreen(null, folder.toFile(), AnchorPointListScreen.Mode.SINGLEPLAYER));
        TestGame.ticks(1);
        TestGame.click(list().method_25342() + 200, list().method_25396().get(1).method_46427() + 5);
        TestGame.click("Remove Selected");
        String coords = Files.readString(folder.resolve("coords.txt"));
        assertFalse(coords.contains("Nether"), coords);
        assertTrue(coords.contains("Overworld") && coords.contains("not a header"), coords);
        assertEquals(2, list().method_25396().size());

        Files.writeString(folder.resolve("coords.txt"), at(1) + "\nDimension: End\nLocation: X 0.0 Y 0.0 Z 0.0\nWorld version: 1.21.10\n\n",
                java.nio.file.StandardOpenOption.APPEND);
        TestGame.click("Refresh");
        assertEquals(3, list().method_25396().size());
    }
}
