package net.minecraft;

/**
 * Stand-in for Minecraft's SharedConstants: the stand-in game's version.
 */
public final class class_155 {
    public static final String VERSION = "1.21.10";

    public static class_6489 method_16673() {
        return new class_6489(VERSION);
    }

    /** Stand-in for the game version record; comp_4025 is its name. */
    public record class_6489(String comp_4025) {}
}
