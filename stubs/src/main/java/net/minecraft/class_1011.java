package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for Minecraft's NativeImage over a BufferedImage.
 */
public class class_1011 {
    private final BufferedImage image;

    /**
     * useStb is ignored, and the pixels sit in a Java image, not in native memory as in Minecraft.
     */
    public class_1011(int width, int height, boolean useStb) {
        this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("Not an image");
        return new class_1011(read);
    }

    public void method_4305(int x, int y, int argb) {
        image.setRGB(x, y, argb);
    }

    public int method_4307() {
        return image.getWidth();
    }

    public int method_4323() {
        return image.getHeight();
    }

    public BufferedImage image() {
        return image;
    }
}
