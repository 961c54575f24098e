/*
 * Plays through joining, pausing and leaving a world and a server with TestGame, and checks what
 * is written under anchorpoint: the screenshot taken on pause, the copy of the world icon,
 * coords.txt entries and server.dat. The game starts once with a world save holding a three-byte
 * icon, a named server address, a brand and the End dimension. Each test starts by clearing the
 * screen. The world-version test leaves after clearing the client's server field by reflection,
 * and the last test clears field_1724, to reach the fallbacks and the case where no entry is
 * written.
 */
package com.dalvovo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.minecraft.class_2507;
import net.minecraft.class_310;
import net.minecraft.class_433;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordingTest {
    @TempDir
    static File dir;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.toPath().resolve("saves/Test World"));
        // The icon is three arbitrary bytes, so its copy can be compared byte for byte.
        Files.write(dir.toPath().resolve("saves/Test World/icon.png"), new byte[] {1, 2, 3});
        // The server is given as name=address, Paper is the brand recorded as a server's world
        // version, and the_end appears in entries as End.
        TestGame.start(dir, "Test World", "My Server=mc.example.org:25565", "Paper", "the_end");
    }

    private static File[] screenshots(Path folder) {
        // listFiles gives null when the screenshots folder does not exist, which is mapped to an
        // empty array.
        File[] files = folder.resolve("screenshots").toFile().listFiles();
        return files != null ? files : new File[0];
    }

    private static void pause() {
        // Escape, key 256, must open a class_433 screen, and two ticks pass before any file is
        // checked.
        TestGame.client.keyPressed(256);
        assertInstanceOf(class_433.class, TestGame.client.field_1755);
        TestGame.ticks(2);
    }

    @Test
    void joinPauseResumeAndLeaveAWorld() throws Exception {
        Path folder = dir.toPath().resolve("anchorpoint/singleplayer/Test World");
        TestGame.client.method_1507(null);
        TestGame.click("Singleplayer");
        pause();
        File[] first = screenshots(folder);
        // The first pause leaves one screenshot named by date and time.
        assertEquals(1, first.length);
        assertTrue(first[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.png"), first[0].getName());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(folder.resolve("icon.png")));

        TestGame.click("Back to Game");
        assertNull(TestGame.client.field_1755);
        // Resuming deletes the pause screenshot.
        assertFalse(first[0].exists());

        pause();
        File kept = screenshots(folder)[0];
        // Leaving in a later second than the pause: the entry still names the pause screenshot.
        Thread.sleep(1100);
        TestGame.click("Save and Quit to Title");
        // The entry must be exactly a bracketed timestamp, Dimension End, the location, version
        // 1.21.10, the kept screenshot's name with its dot escaped and one blank line; \R accepts
        // any line ending.
        String coords = Files.readString(folder.resolve("coords.txt"));
        assertTrue(coords.matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d]\\R"
                + "Dimension: End\\RLocation: X 12\\.5 Y 64\\.0 Z -5\\.5\\RWorld version: 1\\.21\\.10\\RScreenshot: "
                + kept.getName().replace(".", "\\.") + "\\R\\R"), coords);
        TestGame.ticks(1);
        // After a tick the named screenshot is still on disk, unlike the one removed on resuming.
        assertTrue(kept.exists());
    }

    @Test
    void leaveAServerRecordsItsBrandAndAddress() throws Exception {
        TestGame.client.method_1507(null);
        TestGame.click("Multiplayer");
        pause();
        // Disconnecting from the server records its brand as the world version and writes the
        // address into server.dat.
        TestGame.click("Disconnect");
        Path folder = dir.toPath().resolve("anchorpoint/multiplayer/My Server - mc.example.org_25565");
        assertTrue(Files.readString(folder.resolve("coords.txt")).contains("World version: Paper"));
        assertEquals("mc.example.org:25565", class_2507.method_10633(folder.resolve("server.dat")).method_10558("ip").orElseThrow());
    }

    /** Leaves the world once the integrated server is gone, so the names tracked on join are used. */
    private static String leaveWithoutServer() throws Exception {
        TestGame.client.method_1507(null);
        TestGame.click("Singleplayer");
        // The client's server field is set to null by reflection before leaving.
        Field server = class_310.class.getDeclaredField("server");
        server.setAccessible(true);
        server.set(TestGame.client, null);
        Path coords = dir.toPath().resolve("anchorpoint/singleplayer/Test World/coords.txt");
        // Only text appended by this leave is returned: the earlier length is skipped, and a
        // missing file gives an empty string.
        long before = Files.exists(coords) ? Files.size(coords) : 0;
        TestGame.client.disconnect();
        return Files.exists(coords) ? Files.readString(coords).substring((int) before) : "";
    }

    @Test
    void worldVersionComesFromLevelDatOrTheGame() throws Exception {
        Path levelDat = dir.toPath().resolve("saves/Test World/level.dat");
        // level.dat is written gzip-compressed with Data holding DataVersion 3700 and Version.Name
        // 1.20.4, and the name is what gets recorded.
        CompoundBinaryTag data = CompoundBinaryTag.builder().putInt("DataVersion", 3700)
                .put("Version", CompoundBinaryTag.builder().putString("Name", "1.20.4").build()).build();
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("Data", data).build(), levelDat, BinaryTagIO.Compression.GZIP);
        assertTrue(leaveWithoutServer().contains("World version: 1.20.4\n"));

        // remove yields the Data compound without Version, so the entry falls back to DataVersion
        // 3700.
        BinaryTagIO.writer().write(CompoundBinaryTag.builder().put("Data", data.remove("Version")).build(), levelDat, BinaryTagIO.Compression.GZIP);
        assertTrue(leaveWithoutServer().contains("World version: DataVersion 3700\n"));

        // With no level.dat, the game's own version is used.
        Files.delete(levelDat);
        assertTrue(leaveWithoutServer().contains("World version: 1.21.10\n"));
    }

    @Test
    void noEntryWithoutAPlayer() throws Exception {
        Path coords = dir.toPath().resolve("anchorpoint/multiplayer/My Server - mc.example.org_25565/coords.txt");
        // A missing file counts as size 0, so the before and after sizes compare even when nothing
        // was ever written.
        long before = Files.exists(coords) ? Files.size(coords) : 0;
        TestGame.client.method_1507(null);
        TestGame.click("Multiplayer");
        // With field_1724 cleared, disconnecting must not add anything to the file.
        TestGame.client.field_1724 = null;
        TestGame.client.disconnect();
        assertEquals(before, Files.exists(coords) ? Files.size(coords) : 0);
    }
}
