/*
 * Holds only colour, bold and italic; Minecraft's Style also keeps underline, strikethrough,
 * events and font.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's Style: colour, bold and italic, each unset (null) until given.
 */
public record class_2583(Integer color, Boolean bold, Boolean italic) {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, bold, italic);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, italic);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic);
    }

    public class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic);
    }
}
