package net.minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for Minecraft's Keyboard: the clipboard, kept in the game and logged.
 */
public class class_309 {
    private static final Logger LOGGER = LogManager.getLogger("Minecraft");
    private String clipboard = "";

    public void method_1455(String text) {
        clipboard = text;
        LOGGER.info("[Clipboard] {}", text);
    }

    public String method_1460() {
        return clipboard;
    }
}
