/*
 * Loads version and project-page metadata once, when the class is first initialised, from the
 * anchorpoint_version.json resource, and exposes it through static getters. load fills the four
 * fields through getOr with per-key defaults, asks FabricLoader for the "minecraft" container when
 * minecraft_version is absent or blank, and on any exception resets all four fields to fixed
 * defaults.
 */
package com.dalvovo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;

import net.fabricmc.loader.api.FabricLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Version and build metadata read from anchorpoint_version.json.
 */
public final class Version {
    private static final Logger LOGGER = LogManager.getLogger("AnchorPoint");
    private static final Gson GSON = new Gson();

    /**
     * Assigned only by load from the static initialiser; every path gives each of the four a
     * non-null value.
     */
    private static String version;
    private static String minecraftVersion;
    private static String modrinthSlug;
    private static String modrinthUrl;

    static {
        load();
    }

    private static void load() {
        // The stream is closed on every path; a null stream is skipped by the close.
        try (InputStream stream = Version.class.getResourceAsStream("/anchorpoint_version.json")) {
            if (stream == null) {
                // Thrown inside the try so the catch below applies the defaults.
                throw new IllegalStateException("version.json not found in resources");
            }

            // An empty resource makes fromJson return null, so the first getOr throws and the
            // defaults apply too.
            JsonObject json = GSON.fromJson(new InputStreamReader(stream), JsonObject.class);

            version = getOr(json, "version", "0.0.0");
            minecraftVersion = getOr(json, "minecraft_version", null);
            String fabricLoader = getOr(json, "fabric_loader", "unknown");
            String modId = getOr(json, "mod_id", "anchorpoint");

            // The slug defaults to mod_id, itself defaulting to "anchorpoint", and the URL default
            // uses the resolved slug, so a file with only mod_id "foo" gives slug "foo" and a URL
            // ending in /mod/foo.
            modrinthSlug = getOr(json, "modrinth_slug", modId);
            modrinthUrl = getOr(json, "modrinth_url",
                    "https://modrinth.com/mod/" + modrinthSlug);

            // Fallback if minecraft_version missing
            if (minecraftVersion == null || minecraftVersion.isBlank()) {
                minecraftVersion = FabricLoader.getInstance()
                        .getModContainer("minecraft")
                        .flatMap(c -> c.getMetadata().getVersion().getFriendlyString() != null
                                ? java.util.Optional.of(c.getMetadata().getVersion().getFriendlyString())
                                : java.util.Optional.empty())
                        .orElse("unknown");

                LOGGER.warn("minecraft_version missing in version.json, using detected version: {}", minecraftVersion);
            }

            LOGGER.info(
                    "AnchorPoint loaded | version={} mc={} loader={}",
                    version,
                    minecraftVersion,
                    fabricLoader
            );

        } catch (Exception e) {
            // Overwrites all four fields, including any set before the failure, so partial values
            // never mix with defaults.
            LOGGER.error("Failed to load version information", e);
            version = "0.0.0";
            minecraftVersion = "unknown";
            modrinthSlug = "anchorpoint";
            modrinthUrl = "https://modrinth.com/mod/anchorpoint";
        }
    }

    /**
     * Missing keys and JSON null give the fallback; any other value goes through getAsString,
     * which throws for an object, sending load to its catch.
     */
    private static String getOr(JsonObject json, String key, String fallback) {
        return json.has(key) && !json.get(key).isJsonNull()
                ? json.get(key).getAsString()
                : fallback;
    }

    public static String getVersion() {
        return version;
    }

    public static String getMinecraftVersion() {
        return minecraftVersion;
    }

    public static String getModrinthSlug() {
        return modrinthSlug;
    }

    public static String getModrinthUrl() {
        return modrinthUrl;
    }

    /**
     * Built from the slug alone, not from modrinthUrl; e.g. versionNumber "1.2.0" gives a path
     * ending in /version/1.2.0.
     */
    public static String getModrinthVersionUrl(String versionNumber) {
        return "https://modrinth.com/mod/" + modrinthSlug + "/version/" + versionNumber;
    }

    /**
     * Private and empty so the class is used only through its static members.
     */
    private Version() {}
}
