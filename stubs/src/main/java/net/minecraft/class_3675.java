package net.minecraft;

/**
 * Stand-in for Minecraft's InputUtil.
 */
public final class class_3675 {
    public static boolean method_15987(class_1041 window, int key) {
        return window.isKeyPressed(key);
    }
}
