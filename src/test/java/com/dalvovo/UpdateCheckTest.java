/*
 * Serves a fixed version list through ModrinthStandIn on a free port and points the mod at it with
 * the anchorpoint.modrinthApi property before the game starts. The first test follows the update
 * check's result, 1.2.0, the highest entry that lists 1.21.10 and fabric and is not a pre-release.
 * It traces that result through the badge drawn on the title button, the popup that appears a few
 * ticks after the list opens, the popup's scrolling, and its Later and Download Update buttons.
 * The second test calls UpdateChecker's private version rules by reflection.
 */
package com.dalvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvovo.gui.AnchorPointListScreen;
import com.dalvovo.gui.screen.UpdateNotificationScreen;
import com.dalvovo.manager.UpdateChecker;
import com.modrinth.api.ModrinthStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_4185;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateCheckTest {
    @TempDir
    static File dir;
    /**
     * Kept so that stop can shut the server down after the last test.
     */
    static HttpServer modrinth;

    @BeforeAll
    static void start() throws Exception {
        Path versions = dir.toPath().resolve("versions.json");
        // The \\n in the text block writes a JSON \n escape, so the changelog arrives with real
        // line breaks: markdown marks, many filler lines, a line long enough to wrap, and a last
        // line.
        Files.writeString(versions, """
                {"anchorpoint": [
                  {"version_number": "3.0.0", "changelog": "other game", "game_versions": ["1.22"], "loaders": ["fabric"]},
                  {"version_number": "2.0.0", "changelog": "other loader", "game_versions": ["1.21.10"], "loaders": ["quilt"]},
                  {"version_number": "1.3.0-rc.1", "changelog": "pre-release", "game_versions": ["1.21.10"], "loaders": ["fabric"]},
                  {"version_number": "1.2.0", "changelog": "# New\\n* **Search** for `servers`\\nline\\nline\\nline\\nline\\nline\\nline\\nline\\nline\\nline\\nline\\nline\\nline\\nline\\nline\\nline\\nA line long enough to be wrapped, as the box is only three hundred and thirty pixels wide, so it takes rows\\nfixed last", "game_versions": ["1.21.10"], "loaders": ["fabric"]},
                  {"version_number": "1.1.0", "changelog": "older", "game_versions": ["1.21.10"], "loaders": ["fabric"]}
                ]}""");
        // Port 0 lets the system pick a free port, which is read back on the next line.
        modrinth = ModrinthStandIn.start(0, versions);
        // Set before TestGame.start, which keeps an existing value instead of its localhost:1
        // default.
        System.setProperty("anchorpoint.modrinthApi", "http://localhost:" + modrinth.getAddress().getPort());
        TestGame.start(dir, "World", null, null, "overworld");
    }

    @AfterAll
    static void stop() {
        modrinth.stop(0);
    }

    @Test
    void newerStableVersionIsOfferedOnTheTitleAndListScreens() throws Exception {
        // The check finishes asynchronously, so the test polls for up to 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && !UpdateChecker.hasUpdate(); i++) Thread.sleep(50);
        assertEquals("1.2.0", UpdateChecker.getLatestVersion());
        // Markdown marks are dropped: "# New" becomes " New" and the bold and code marks vanish,
        // so 5 + 20 + 4 = 29 characters cover the first three lines.
        assertEquals(" New\n Search for servers\nline", UpdateChecker.getChangelog().substring(0, 29));

        TestGame.client.method_1507(null);
        TestGame.ticks(1);
        class_4185 button = TestGame.button("AnchorPoint");
        // The badge pixel is 7 px left of the button's right edge and 9 px below its top.
        int badgeX = button.method_46426() + button.method_25368() - 7, badgeY = button.method_46427() + 9;
        // Read from the rendered frame, that pixel must be opaque white.
        assertEquals(0xFFFFFFFF, TestGame.client.method_1522().image.getRGB(badgeX, badgeY));

        TestGame.click(button);
        assertInstanceOf(AnchorPointListScreen.class, TestGame.client.field_1755);
        // button() throws when no such label exists, so this proves the button is there at once.
        TestGame.button("Update Available!");
        // The popup waits: after three ticks the list is still open, and the fourth brings the
        // popup.
        TestGame.ticks(3);
        assertInstanceOf(AnchorPointListScreen.class, TestGame.client.field_1755);
        TestGame.ticks(1);
        UpdateNotificationScreen popup = assertInstanceOf(UpdateNotificationScreen.class, TestGame.client.field_1755);
        // A one-step scroll at the screen centre, inside the popup, is handled.
        assertTrue(popup.method_25401(480, 300, 0, -1));
        // Scrolled to the end, the last row, the only green one, shows whole in the 128 px box
        // that starts at y 212: its glyphs reach above the box's last 4 px.
        popup.method_25401(480, 300, 0, -100);
        // One tick redraws the popup after the scroll to the end.
        TestGame.ticks(1);
        boolean lastRowShown = false;
        // The box spans x 315 to 645 (330 px centred on 480) and y 212 to 340; stopping at 336
        // skips its last 4 px.
        for (int y = 212; y < 336; y++) {
            for (int x = 315; x < 645; x++) {
                int rgb = TestGame.client.method_1522().image.getRGB(x, y);
                // Green is bits 8 to 15, red 16 to 23, blue 0 to 7; a pixel counts when green
                // exceeds 200 and red and blue stay below 150.
                lastRowShown |= (rgb >> 8 & 0xFF) > 200 && (rgb >> 16 & 0xFF) < 150 && (rgb & 0xFF) < 150;
            }
        }
        assertTrue(lastRowShown);
        TestGame.click("Later");
        assertInstanceOf(AnchorPointListScreen.class, TestGame.client.field_1755);
        // Dismissing with Later clears the popup flag.
        assertFalse(UpdateChecker.shouldShowPopup());

        // Once shown and dismissed, the popup stays away; the button still opens the notification.
        TestGame.ticks(6);
        // button() looks only at the current screen, so this lookup would fail if the popup had
        // returned during those six ticks.
        TestGame.click("Update Available!");
        assertInstanceOf(UpdateNotificationScreen.class, TestGame.client.field_1755);
        // The download link is built from the project and the found version.
        assertEquals("https://modrinth.com/mod/anchorpoint/version/1.2.0", UpdateChecker.getUpdateUrl());
        TestGame.click("Download Update");
        assertInstanceOf(AnchorPointListScreen.class, TestGame.client.field_1755);
    }

    /**
     * Looks up a private static UpdateChecker method taking one String for one argument, or two
     * Strings otherwise, and calls it.
     */
    private static Object call(String name, Object... args) throws Exception {
        Method method = UpdateChecker.class.getDeclaredMethod(name, args.length == 1 ? new Class<?>[] {String.class} : new Class<?>[] {String.class, String.class});
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    @Test
    void versionRules() throws Exception {
        // A '-' suffix of any letter case marks a pre-release; a '+' suffix does not.
        assertEquals(true, call("isPreRelease", "1.2.0-BETA.2"));
        assertEquals(true, call("isPreRelease", "1.2.0-rc1"));
        assertEquals(false, call("isPreRelease", "1.2.0+beta"));
        // Parts compare as numbers, so 10 > 9.
        assertTrue((int) call("compareVersions", "1.10", "1.9") > 0);
        // Missing parts count as zero.
        assertEquals(0, call("compareVersions", "1.2", "1.2.0"));
        // A release ranks above its own pre-release.
        assertTrue((int) call("compareVersions", "1.2.0", "1.2.0-beta") > 0);
        assertTrue((int) call("compareVersions", "1.2.0-beta", "1.2.0") < 0);
        // The pre-release labels themselves are not ordered.
        assertEquals(0, call("compareVersions", "1.2.0-alpha", "1.2.0-beta"));
        // A part that is not a number counts as 0.
        assertEquals(0, call("compareVersions", "1.x", "1.0"));
    }
}
