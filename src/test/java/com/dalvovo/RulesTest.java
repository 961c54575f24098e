/*
 * Checks three things without starting the game: how CoordCleaner prunes coords.txt files by age,
 * how AnchorPointConfig loads and saves its JSON file, and how ClearPeriod cycles and maps to
 * config strings. AnchorPointConfig is used only through static methods, so its values carry from
 * one call to the next within a test.
 */
package com.dalvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvovo.config.AnchorPointConfig;
import com.dalvovo.manager.CoordCleaner;
import com.dalvovo.manager.CoordCleaner.ClearPeriod;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, without the game. */
class RulesTest {
    /**
     * Not static, so each test gets a fresh directory.
     */
    @TempDir
    File dir;

    static String stamp(long daysAgo) {
        return "[" + LocalDateTime.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "]";
    }

    @Test
    void coordCleanerPrunesOldBlocksAndTheirScreenshotsOnly() throws Exception {
        Path world = dir.toPath().resolve("singleplayer/W");
        Files.createDirectories(world.resolve("screenshots"));
        Files.writeString(world.resolve("screenshots/old.png"), "x");
        Files.writeString(world.resolve("screenshots/other.png"), "x");
        // Blocks separated by blank lines: one 10 days old naming old.png, a whitespace-only gap,
        // a header-less block naming other.png, a block with an unparseable header, one from now,
        // and one 9 days old with no trailing newline.
        Files.writeString(world.resolve("coords.txt"), stamp(10) + "\nDimension: End\nScreenshot: old.png\n\n  \n\n"
                + "garbage\nScreenshot: other.png\n\n[not a date]\n\n" + stamp(0) + "\nDimension: Nether\n\n" + stamp(9) + "\nDimension: End");
        Path server = dir.toPath().resolve("multiplayer/S - h");
        Files.createDirectories(server);
        // The server file holds only recent blocks, extra blank lines and a bare header, and must
        // come back byte for byte.
        String untouched = stamp(1) + "\nDimension: End\n\n\n\n" + stamp(0) + "\n";
        Files.writeString(server.resolve("coords.txt"), untouched);

        // With ONE_WEEK, the 10- and 9-day blocks and old.png are removed. Blocks whose header is
        // missing or not a date are kept, along with other.png, and the whitespace gap collapses
        // into the single blank separators listed.
        CoordCleaner.cleanOldCoords(dir, ClearPeriod.ONE_WEEK);

        assertEquals(List.of("garbage", "Screenshot: other.png", "", "[not a date]", "", stamp(0), "Dimension: Nether", ""),
                Files.readAllLines(world.resolve("coords.txt")));
        assertFalse(Files.exists(world.resolve("screenshots/old.png")));
        assertTrue(Files.exists(world.resolve("screenshots/other.png")));
        assertEquals(untouched, Files.readString(server.resolve("coords.txt")));

        // NEVER removes nothing, so all eight lines stay.
        CoordCleaner.cleanOldCoords(dir, ClearPeriod.NEVER);
        assertEquals(8, Files.readAllLines(world.resolve("coords.txt")).size());
    }

    @Test
    void configLoadAndSaveFallBackToDefaults() throws Exception {
        File config = new File(dir, "config/anchorpoint-config.json");
        // init creates the file, and NEVER is the period it starts with.
        AnchorPointConfig.init(dir);
        assertTrue(config.exists());
        assertEquals(ClearPeriod.NEVER, AnchorPointConfig.getAutoClearPeriod());

        // 2_weeks is not a known value, so the period does not become TWO_WEEKS, yet the keyword
        // list in the same file is still read.
        Files.writeString(config.toPath(), "{\"auto_clear_period\": \"2_weeks\", \"included_keywords\": [\"a\"]}");
        AnchorPointConfig.load();
        assertEquals(ClearPeriod.NEVER, AnchorPointConfig.getAutoClearPeriod());
        assertEquals(List.of("a"), AnchorPointConfig.getIncludedKeywords());

        // 14_days maps to TWO_WEEKS, and a missing included_keywords key keeps the list already
        // loaded.
        Files.writeString(config.toPath(), "{\"auto_clear_period\": \"14_days\"}");
        AnchorPointConfig.load();
        assertEquals(ClearPeriod.TWO_WEEKS, AnchorPointConfig.getAutoClearPeriod());
        assertEquals(List.of("a"), AnchorPointConfig.getIncludedKeywords());

        // Unreadable JSON keeps the previous settings.
        Files.writeString(config.toPath(), "{not json");
        AnchorPointConfig.load();
        assertEquals(ClearPeriod.TWO_WEEKS, AnchorPointConfig.getAutoClearPeriod());

        // A null period is ignored, and saving after a keyword change writes the period out as
        // 14_days.
        AnchorPointConfig.setAutoClearPeriod(null);
        assertEquals(ClearPeriod.TWO_WEEKS, AnchorPointConfig.getAutoClearPeriod());
        AnchorPointConfig.setExcludedKeywords(List.of("b"));
        assertTrue(Files.readString(config.toPath()).contains("\"14_days\""));
    }

    @Test
    void periodsCycleAndMapToConfigValues() {
        // next steps through the periods in order and wraps from ONE_MONTH back to NEVER; every
        // value round-trips through its config string, and null reads as NEVER.
        assertEquals(ClearPeriod.ONE_HOUR, ClearPeriod.NEVER.next());
        assertEquals(ClearPeriod.NEVER, ClearPeriod.ONE_MONTH.next());
        assertEquals("6_hours", ClearPeriod.SIX_HOURS.getConfigValue());
        assertEquals("7_days", ClearPeriod.ONE_WEEK.getConfigValue());
        assertEquals("never", ClearPeriod.NEVER.getConfigValue());
        for (ClearPeriod period : ClearPeriod.values()) {
            assertEquals(period, ClearPeriod.fromConfigValue(period.getConfigValue()));
        }
        assertEquals(ClearPeriod.NEVER, ClearPeriod.fromConfigValue(null));
    }
}
