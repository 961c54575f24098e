package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Minecraft's Window: its scaled size (GUI scale 1) and the keys held down, which
 * the stand-in game's window reports.
 */
public class class_1041 {
    private final int width;
    private final int height;
    private final Set<Integer> pressedKeys = new HashSet<>();

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4486() { return width; }

    public int method_4502() { return height; }

    public synchronized void setKeyPressed(int key, boolean pressed) {
        if (pressed) pressedKeys.add(key);
        else pressedKeys.remove(key);
    }

    public synchronized boolean isKeyPressed(int key) {
        return pressedKeys.contains(key);
    }
}
