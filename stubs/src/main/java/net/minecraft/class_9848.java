package net.minecraft;

/**
 * Stand-in for Minecraft's ColorHelper.
 */
public final class class_9848 {
    public static int method_61317(float alpha) {
        return Math.round(alpha * 255) << 24 | 0xFFFFFF;
    }
}
