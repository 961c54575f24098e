/*
 * Keeps the mod's settings (an auto-clear period plus included and excluded keyword lists) in
 * static fields and persists them as a pretty-printed JSON file. init must run first to fix the
 * file path under the given directory's config folder; until then load and save only log and
 * return. load replaces the fields from the file, or writes a default file when none exists. Each
 * setter writes the whole file right away, and the list getters hand out copies, so callers never
 * touch the stored lists.
 */
package com.dalvovo.config;

import com.dalvovo.manager.CoordCleaner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AnchorPointConfig {

    private static final Logger LOGGER = LogManager.getLogger("AnchorPoint");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FILE_NAME = "anchorpoint-config.json";

    /**
     * Defaults to NEVER, and keeps its current value when the file lacks the key or parsing fails
     * before reaching it.
     */
    private static CoordCleaner.ClearPeriod autoClearPeriod = CoordCleaner.ClearPeriod.NEVER;
    private static List<String> includedKeywords = new ArrayList<>();
    private static List<String> excludedKeywords = new ArrayList<>();
    /**
     * Null until init; load and save both check it first.
     */
    private static File configFile;

    public static void init(File minecraftDir) {
        configFile = new File(minecraftDir, "config/" + CONFIG_FILE_NAME);
        load();
    }

    public static void load() {
        if (configFile == null) {
            LOGGER.warn("Config file not initialized");
            // Only the period is reset here; the keyword lists keep whatever they held.
            autoClearPeriod = CoordCleaner.ClearPeriod.NEVER;
            return;
        }

        if (!configFile.exists()) {
            LOGGER.info("Config file not found, creating default config");
            autoClearPeriod = CoordCleaner.ClearPeriod.NEVER;
            // Writes NEVER and the current, possibly empty, keyword lists, so the next load finds
            // a complete file.
            save();
            return;
        }

        try (FileReader reader = new FileReader(configFile)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

            if (json.has("auto_clear_period")) {
                String periodValue = json.get("auto_clear_period").getAsString();
                autoClearPeriod = CoordCleaner.ClearPeriod.fromConfigValue(periodValue);
                LOGGER.info("Loaded config: Auto-clear period = {}", autoClearPeriod.getDisplayName());
            } else {
                LOGGER.warn("Config missing 'auto_clear_period', using default: {}", autoClearPeriod.getDisplayName());
            }

            if (json.has("included_keywords")) {
                JsonArray array = json.getAsJsonArray("included_keywords");
                // Clearing first makes a reload replace the list instead of appending to it; an
                // absent key leaves the previous list untouched, and a failure partway leaves the
                // elements read so far.
                includedKeywords.clear();
                array.forEach(element -> includedKeywords.add(element.getAsString()));
            }

            if (json.has("excluded_keywords")) {
                JsonArray array = json.getAsJsonArray("excluded_keywords");
                excludedKeywords.clear();
                array.forEach(element -> excludedKeywords.add(element.getAsString()));
            }

        } catch (IOException e) {
            LOGGER.error("Failed to load config", e);
        } catch (Exception e) {
            LOGGER.error("Failed to parse config, using defaults", e);
        }
    }

    public static void save() {
        if (configFile == null) {
            LOGGER.error("Cannot save config: config file not initialized");
            return;
        }

        try {
            File parentDir = configFile.getParentFile();
            // Directories are created only when missing; if mkdirs fails the method returns with
            // nothing written.
            if (parentDir != null && !parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    LOGGER.error("Failed to create config directory: {}", parentDir.getAbsolutePath());
                    return;
                }
            }

            JsonObject json = new JsonObject();
            json.addProperty("auto_clear_period", autoClearPeriod.getConfigValue());

            JsonArray includedArray = new JsonArray();
            includedKeywords.forEach(includedArray::add);
            json.add("included_keywords", includedArray);

            JsonArray excludedArray = new JsonArray();
            excludedKeywords.forEach(excludedArray::add);
            json.add("excluded_keywords", excludedArray);

            // FileWriter truncates any existing file, so each save rewrites all three keys.
            try (FileWriter writer = new FileWriter(configFile)) {
                GSON.toJson(json, writer);
            }
            LOGGER.info("Saved config: Auto-clear period = {}", autoClearPeriod.getDisplayName());
        } catch (IOException e) {
            LOGGER.error("Failed to save config", e);
        }
    }

    public static CoordCleaner.ClearPeriod getAutoClearPeriod() {
        return autoClearPeriod;
    }

    public static void setAutoClearPeriod(CoordCleaner.ClearPeriod period) {
        // A null period is rejected without saving, so autoClearPeriod is never null.
        if (period == null) {
            LOGGER.warn("Attempted to set null auto-clear period, ignoring");
            return;
        }
        autoClearPeriod = period;
        save();
    }

    public static List<String> getIncludedKeywords() {
        return new ArrayList<>(includedKeywords);
    }

    public static void setIncludedKeywords(List<String> keywords) {
        // Copies the caller's list so later changes to it are not stored; a null argument fails in
        // the ArrayList constructor before save runs.
        includedKeywords = new ArrayList<>(keywords);
        save();
    }

    public static List<String> getExcludedKeywords() {
        return new ArrayList<>(excludedKeywords);
    }

    public static void setExcludedKeywords(List<String> keywords) {
        excludedKeywords = new ArrayList<>(keywords);
        save();
    }
}
