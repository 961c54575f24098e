package com.dalvovo;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvovo.gui.AnchorPointListScreen;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    static File dir;

    @BeforeAll
    static void start() {
        TestGame.start(dir, "World", null, null, "overworld");
    }

    @Test
    void startsThroughFabricModJsonWithItsMixins() throws Exception {
        assertTrue(new File(dir, "config/anchorpoint-config.json").exists());
        assertTrue(Files.readString(new File(dir, "config/anchorpoint-config.json").toPath()).contains("\"never\""));
        assertInstanceOf(class_442.class, TestGame.client.field_1755);
        TestGame.click("AnchorPoint");
        assertInstanceOf(AnchorPointListScreen.class, TestGame.client.field_1755);
    }
}
