/*
 * Builds and caches one texture id per folder so list rows can draw the folder's icon.
 * getFolderIcon keys a static map by absolute path. On a miss it derives an id from the folder
 * name, reads icon.png from the folder or paints a grey 64×64 placeholder, registers the image
 * with the client's texture manager and caches the id. Any exception is logged and yields null
 * without caching, so a later call for the same folder tries again.
 */
package com.dalvovo.gui;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class AnchorPointTextures {
    /**
     * Only ever added to, never evicted: it keeps one entry per distinct folder path for as long
     * as the class is loaded.
     */
    private static final Map<String, class_2960> CACHE = new HashMap<>();
    private static final Logger LOGGER = LogManager.getLogger("AnchorPoint");

    private AnchorPointTextures() {}

    public static class_2960 getFolderIcon(File folder) {
        String key = "folder:" + folder.getAbsolutePath();
        if (CACHE.containsKey(key)) return CACHE.get(key);

        try {
            class_310 client = class_310.method_1551();
            // Lowercases the name and replaces each character outside a-z, 0-9 and underscore with
            // _, so "My World!" becomes "my_world_".
            String safeName = folder.getName().toLowerCase().replaceAll("[^a-z0-9_]", "_");
            // The cache's size keeps ids apart for folders whose names reduce to the same safeName.
            class_2960 id = class_2960.method_60655("anchorpoint", "folder/" + safeName + "_" + CACHE.size());

            File iconFile = new File(folder, "icon.png");

            class_1011 image;
            if (iconFile.exists()) {
                try (FileInputStream in = new FileInputStream(iconFile)) {
                    image = class_1011.method_4309(in);
                }
            } else {
                image = createPlaceholder(64, 64);
            }

            client.method_1531().method_4616(id, new class_1043(() -> "anchorpoint/folder/" + safeName, image));
            CACHE.put(key, id);
            return id;
        } catch (Exception e) {
            LOGGER.error("Failed to get folder icon", e);
            return null;
        }
    }

    /**
     * Fills every pixel with opaque grey 0xFFAAAAAA, the same colour ConfirmDeletionScreen paints
     * when it finds no texture for an id.
     */
    private static class_1011 createPlaceholder(int w, int h) {
        class_1011 img = new class_1011(w, h, true);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.method_4305(x, y, 0xFFAAAAAA);
            }
        }
        return img;
    }
}
