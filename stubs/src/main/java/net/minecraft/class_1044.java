package net.minecraft;

import java.awt.image.BufferedImage;

/**
 * Stand-in for Minecraft's AbstractTexture: what DrawContext draws from.
 */
public abstract class class_1044 {
    public abstract BufferedImage image();
}
