package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

/**
 * Stand-in for Minecraft's NativeImageBackedTexture.
 */
public class class_1043 extends class_1044 {
    private final class_1011 image;

    /**
     * nameSupplier is ignored and nothing is uploaded; Minecraft builds a GPU texture labelled
     * with it.
     */
    public class_1043(Supplier<String> nameSupplier, class_1011 image) {
        this.image = image;
    }

    public class_1011 method_4525() {
        return image;
    }

    @Override
    public BufferedImage image() {
        return image.image();
    }
}
