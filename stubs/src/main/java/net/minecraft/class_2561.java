package net.minecraft;

import java.util.function.BiConsumer;

/**
 * Stand-in for Minecraft's Text: literal or translated (through the mods' en_us.json) content
 * with a style and appended siblings.
 */
public interface class_2561 {
    String getString();

    /** Hands each piece of text to out with its style, the parent's filling what it leaves unset. */
    void visit(class_2583 parent, BiConsumer<String, class_2583> out);

    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    static class_2561 method_30163(String text) {
        return method_43470(text);
    }
}
