package net.minecraft;

import java.awt.image.BufferedImage;

/**
 * Stand-in for Minecraft's Framebuffer: the image each frame is drawn into.
 */
public class class_276 {
    public final BufferedImage image;

    public class_276(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }
}
