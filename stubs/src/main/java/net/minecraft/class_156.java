package net.minecraft;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for Minecraft's Util: the operating system's opener, which logs the URL it would open.
 */
public final class class_156 {
    private static final Logger LOGGER = LogManager.getLogger("Minecraft");

    public static class_158 method_668() {
        return new class_158();
    }

    public static class class_158 {
        public void method_670(String url) {
            LOGGER.info("Opening URL: {}", url);
        }
    }
}
