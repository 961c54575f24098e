package com.dalvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvovo.gui.AnchorPointListScreen;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    static File dir;

    @BeforeAll
    static void start() {
        // No server and no brand; the client then lives for every test in this class.
        TestGame.start(dir, "World", null, null, "overworld");
    }

    @Test
    void startsThroughFabricModJsonWithItsMixinsAndDefaultConfig() throws Exception {
        // The test only reads this file, so its presence proves the mod wrote its defaults at
        // start-up.
        String config = Files.readString(new File(dir, "config/anchorpoint-config.json").toPath());
        assertTrue(config.contains("\"auto_clear_period\": \"never\""), config);
        // A null screen followed by one tick leaves class_442 open, as the next assertion
        // requires.
        TestGame.client.method_1507(null);
        TestGame.ticks(1);
        assertInstanceOf(class_442.class, TestGame.client.field_1755);
        // Below Realms, with Options and Quit moved down a row.
        class_4185 realms = TestGame.button("Minecraft Realms");
        class_4185 anchorPoint = TestGame.button("AnchorPoint");
        // AnchorPoint takes the row one 24 px step below Realms, at the same x.
        assertEquals(realms.method_46427() + 24, anchorPoint.method_46427());
        assertEquals(realms.method_46426(), anchorPoint.method_46426());
        // 36 px is the 24 px inserted row plus a 12 px gap kept above Options.
        assertEquals(anchorPoint.method_46427() + 36, TestGame.button("Options...").method_46427());
    }

    @Test
    void titleButtonOpensTheListAndBackReturns() {
        TestGame.client.method_1507(null);
        TestGame.ticks(1);
        TestGame.click("AnchorPoint");
        AnchorPointListScreen list = assertInstanceOf(AnchorPointListScreen.class, TestGame.client.field_1755);
        // Opened from class_442, the list starts in SINGLEPLAYER mode.
        assertEquals(AnchorPointListScreen.Mode.SINGLEPLAYER, list.getCurrentMode());
        TestGame.click("Back");
        assertInstanceOf(class_442.class, TestGame.client.field_1755);
    }

    @Test
    void optionsIconButtonOpensTheList() {
        TestGame.client.method_1507(null);
        TestGame.ticks(1);
        TestGame.click("Options...");
        assertInstanceOf(class_429.class, TestGame.client.field_1755);
        // The icon is the first button whose label text is empty.
        class_4185 icon = TestGame.buttons().stream().filter(b -> b.method_25369().getString().isEmpty()).findFirst().orElseThrow();
        // The test screen is 960 px wide, so 480 is its centre and the 20 by 20 icon sits 161 px
        // right of it, at y 29.
        assertEquals(List.of(480 + 161, 29, 20, 20), List.of(icon.method_46426(), icon.method_46427(), icon.method_25368(), icon.method_25364()));
        TestGame.click(icon);
        assertInstanceOf(AnchorPointListScreen.class, TestGame.client.field_1755);
        TestGame.click("Back");
        // Back returns to the screen the list was opened from, here class_429.
        assertInstanceOf(class_429.class, TestGame.client.field_1755);
    }

    @SuppressWarnings("unchecked")
    @Test
    void titleButtonSharesTheModsRowOrFallsBackBelowTheMenu() {
        class_442 title = new class_442();
        TestGame.client.method_1507(title);
        class_4185 mods = class_4185.method_46430(class_2561.method_43470("Mods"), b -> {}).method_46434(380, 207, 200, 20).method_46431();
        ((List<class_364>) title.method_25396()).add(mods);
        TestGame.ticks(1);
        class_4185 anchorPoint = TestGame.button("AnchorPoint");
        // Mods is narrowed to 98 px, which is (200 - 4) / 2, so AnchorPoint fits beside it at 380
        // + 98 + 4 = 482 on the same y 207.
        assertEquals(List.of(380, 98), List.of(mods.method_46426(), mods.method_25368()));
        assertEquals(List.of(380 + 98 + 4, 207, 98), List.of(anchorPoint.method_46426(), anchorPoint.method_46427(), anchorPoint.method_25368()));

        title = new class_442();
        TestGame.client.method_1507(title);
        // Without Realms there is no row to place AnchorPoint under.
        title.method_25396().remove(TestGame.button("Minecraft Realms"));
        TestGame.ticks(1);
        anchorPoint = TestGame.button("AnchorPoint");
        // Fallback is a full-width 200 px button at x 380 and y 540 / 4 + 96 = 231 on the 540 px
        // tall screen.
        assertEquals(List.of(380, 540 / 4 + 96, 200), List.of(anchorPoint.method_46426(), anchorPoint.method_46427(), anchorPoint.method_25368()));
    }
}
