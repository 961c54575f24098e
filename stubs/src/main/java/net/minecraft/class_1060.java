package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for Minecraft's TextureManager: registered textures, and textures read on first use
 * from assets/&lt;namespace&gt;/&lt;path&gt; on the class path.
 */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    /** Null when the id is neither registered nor a resource on the class path. */
    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, key -> {
            try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + key.method_12836() + "/" + key.method_12832())) {
                BufferedImage image = in != null ? ImageIO.read(in) : null;
                return image == null ? null : new class_1043(key::toString, new class_1011(image));
            } catch (Exception e) {
                return null;
            }
        });
    }
}
