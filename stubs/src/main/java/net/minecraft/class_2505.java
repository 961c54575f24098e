package net.minecraft;

/**
 * Stand-in for Minecraft's NbtSizeTracker; the stand-in reads without a limit.
 */
public class class_2505 {
    public static class_2505 method_53898() {
        return new class_2505();
    }
}
