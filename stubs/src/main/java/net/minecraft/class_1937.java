package net.minecraft;

/**
 * Stand-in for Minecraft's World: only its registry key (minecraft:&lt;dimension&gt;).
 */
public class class_1937 {
    private final class_5321<class_1937> key;

    public class_1937(String dimension) {
        this.key = new class_5321<>(class_2960.method_60656(dimension));
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }
}
