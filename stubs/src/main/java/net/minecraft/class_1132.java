package net.minecraft;

/**
 * Stand-in for Minecraft's IntegratedServer: the singleplayer world's save properties and the
 * game's version.
 */
public class class_1132 {
    private final class_5219 saveProperties;

    public class_1132(String levelName) {
        this.saveProperties = new class_5219(levelName);
    }

    public class_5219 method_27728() {
        return saveProperties;
    }

    public String method_3827() {
        return class_155.VERSION;
    }
}
