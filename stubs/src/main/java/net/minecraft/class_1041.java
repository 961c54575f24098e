package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Minecraft's Window: the keys held down, which the stand-in game's window reports.
 */
public class class_1041 {
    private final Set<Integer> pressedKeys = new HashSet<>();

    public synchronized void setKeyPressed(int key, boolean pressed) {
        if (pressed) pressedKeys.add(key);
        else pressedKeys.remove(key);
    }

    public synchronized boolean isKeyPressed(int key) {
        return pressedKeys.contains(key);
    }
}
