/*
 * Queries the Modrinth API, at most once per run, for this project's versions that match the
 * current Minecraft version and the fabric loader. It records the first non-pre-release entry it
 * finds. checkForUpdates sends the request on a background task. parseModrinthResponse fills
 * latestVersion and changelog, and hasUpdate compares latestVersion with the running version
 * through compareVersions. The popup checks combine that result with the dismissed and popupShown
 * flags, which dismiss and markPopupShown set. Until the background task has stored a version,
 * hasUpdate and both popup checks return false.
 */
package com.dalvovo.manager;

import com.dalvovo.Version;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpdateChecker {
    private static final Logger LOGGER = LogManager.getLogger("AnchorPoint");
    private static final Gson GSON = new Gson();

    /**
     * Stays null until a stable version is parsed, so hasUpdate is false before then and after any
     * failure. These three are volatile: the background check writes them and the client thread
     * reads them.
     */
    private static volatile String latestVersion = null;
    private static volatile String updateUrl = null;
    private static volatile String changelog = null;
    /**
     * Set on the calling thread before the request starts, so a second call returns at once even
     * while the first request is still running.
     */
    private static boolean checkedForUpdate = false;
    /**
     * No method of this class sets these two back to false, so a dismissal or a shown popup holds
     * for the rest of the run.
     */
    private static boolean dismissed = false;
    private static boolean popupShown = false;

    /**
     * Becomes true as soon as a check starts, not when its result arrives.
     */
    public static boolean isChecked() {
        return checkedForUpdate;
    }

    public static boolean canShowPopup() {
        // Adds a once-only condition to shouldShowPopup; it holds only if markPopupShown is called
        // after the popup is shown.
        return shouldShowPopup() && !popupShown;
    }

    public static void markPopupShown() {
        popupShown = true;
    }

    public static boolean shouldShowPopup() {
        return hasUpdate() && !dismissed;
    }

    public static void dismiss() {
        dismissed = true;
    }

    public static void checkForUpdates() {
        if (checkedForUpdate) return;
        checkedForUpdate = true;

        LOGGER.info("Checking for updates on Modrinth... Current version: {}", Version.getVersion());

        // Returns immediately; the future is discarded, so every failure inside surfaces only as a
        // log entry.
        CompletableFuture.runAsync(() -> {
            try {
                HttpClient client = HttpClient.newHttpClient();

                String apiUrl = System.getProperty("anchorpoint.modrinthApi", "https://api.modrinth.com") + "/v2/project/" + Version.getModrinthSlug() + "/version";

                // The percent-encoded query reads game_versions=["<minecraft
                // version>"]&loaders=["fabric"]; the Minecraft version is inserted without further
                // encoding.
                String url = apiUrl + "?game_versions=%5B%22" + Version.getMinecraftVersion() + "%22%5D&loaders=%5B%22fabric%22%5D";

                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(url))
                        .header("Accept", "application/json")
                        .header("User-Agent", "Anchorpoint-Mod/" + Version.getVersion())
                        .timeout(Duration.ofSeconds(10))
                        .build();

                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

                // Any status other than 200 leaves latestVersion null, so no update is reported.
                if (response.statusCode() == 200) {
                    parseModrinthResponse(response.body());
                } else {
                    LOGGER.warn("Update check failed with status code: {}", response.statusCode());
                }
            } catch (Exception e) {
                LOGGER.error("Failed to check for updates", e);
            }
        });
    }

    private static void parseModrinthResponse(String json) {
        try {
            JsonArray versions = GSON.fromJson(json, JsonArray.class);

            if (versions.isEmpty()) {
                LOGGER.info("No versions found for current Minecraft version");
                return;
            }

            // Find the first version that is NOT a pre-release
            JsonObject latestStableVersion = null;

            // The first stable entry in array order is taken as the latest, so the result depends
            // on the order in which the API lists versions.
            for (int i = 0; i < versions.size(); i++) {
                JsonObject versionObj = versions.get(i).getAsJsonObject();
                // An entry without version_number throws here, and the outer catch abandons the
                // whole parse.
                String versionNumber = versionObj.get("version_number").getAsString();

                // Skip pre-release versions (alpha, beta, rc, snapshot, pre, dev)
                if (!isPreRelease(versionNumber)) {
                    latestStableVersion = versionObj;
                    break;
                } else {
                    LOGGER.debug("Skipping pre-release version: {}", versionNumber);
                }
            }

            if (latestStableVersion == null) {
                LOGGER.info("No stable versions found for current Minecraft version");
                return;
            }

            latestVersion = latestStableVersion.get("version_number").getAsString();
            updateUrl = Version.getModrinthUrl();

            if (latestStableVersion.has("changelog")) {
                changelog = latestStableVersion.get("changelog").getAsString();
                // Strips Markdown characters, e.g. "## **Fixes**" becomes " Fixes".
                changelog = changelog.replaceAll("[#*`]", "");
            }

            LOGGER.info("Latest stable version available on Modrinth: {}", latestVersion);

            if (hasUpdate()) {
                LOGGER.info("Update available! {} -> {}", Version.getVersion(), latestVersion);
            } else {
                LOGGER.info("You are running the latest stable version");
            }

        } catch (Exception e) {
            LOGGER.error("Failed to parse Modrinth response", e);
        }
    }

    private static boolean isPreRelease(String version) {
        String lowerVersion = version.toLowerCase();
        // Case-insensitive substring test that needs the hyphen: "1.2.0-Beta.1" is a pre-release,
        // but "1.2.0beta" is not.
        return lowerVersion.contains("-alpha") ||
               lowerVersion.contains("-beta") ||
               lowerVersion.contains("-rc") ||
               lowerVersion.contains("-snapshot") ||
               lowerVersion.contains("-pre") ||
               lowerVersion.contains("-dev");
    }

    public static boolean hasUpdate() {
        if (latestVersion == null) return false;
        // True only when the remote version is strictly newer than the running one.
        return compareVersions(latestVersion, Version.getVersion()) > 0;
    }

    /**
     * Compare two version strings (e.g., "1.1.7" vs "1.1.7-beta")
     * Stable versions are considered newer than pre-release versions of the same base version
     * Returns: positive if v1 > v2, negative if v1 < v2, 0 if equal
     */
    private static int compareVersions(String v1, String v2) {
        try {
            // Split into base version and suffix
            String[] v1Parts = v1.split("-", 2);
            // The limit of 2 keeps later hyphens in the suffix, e.g. "1.2.0-beta-2" splits into
            // "1.2.0" and "beta-2".
            String[] v2Parts = v2.split("-", 2);

            String v1Base = v1Parts[0];
            String v2Base = v2Parts[0];

            boolean v1HasSuffix = v1Parts.length > 1;
            boolean v2HasSuffix = v2Parts.length > 1;

            // Compare base versions first
            String[] baseParts1 = v1Base.split("\\.");
            String[] baseParts2 = v2Base.split("\\.");

            // Missing components count as 0, so "1.2" and "1.2.0" compare equal.
            int length = Math.max(baseParts1.length, baseParts2.length);

            for (int i = 0; i < length; i++) {
                // A non-numeric component such as "2a" throws NumberFormatException, which is
                // caught below and yields 0, so hasUpdate reports no update.
                int num1 = i < baseParts1.length ? Integer.parseInt(baseParts1[i]) : 0;
                int num2 = i < baseParts2.length ? Integer.parseInt(baseParts2[i]) : 0;

                if (num1 != num2) {
                    return Integer.compare(num1, num2);
                }
            }

            // If base versions are equal, stable version is newer than pre-release
            if (!v1HasSuffix && v2HasSuffix) {
                return 1; // v1 is stable, v2 is pre-release
            } else if (v1HasSuffix && !v2HasSuffix) {
                return -1; // v1 is pre-release, v2 is stable
            }

            // Two pre-releases with the same base compare equal whatever their suffixes, e.g.
            // "1.1-beta" and "1.1-rc".
            return 0;
        } catch (Exception e) {
            LOGGER.error("Failed to compare versions: {} vs {}", v1, v2, e);
            return 0;
        }
    }

    public static String getCurrentVersion() {
        return Version.getVersion();
    }

    public static String getLatestVersion() {
        return latestVersion;
    }

    public static String getUpdateUrl() {
        // Links to the page of the found version; before a version is known it falls back to the
        // project page.
        if (latestVersion != null && !latestVersion.isEmpty()) {
            return Version.getModrinthVersionUrl(latestVersion);
        }
        return Version.getModrinthUrl();
    }

    public static String getChangelog() {
        // A fixed placeholder is returned when no changelog has been stored.
        return changelog != null ? changelog : "No changelog available";
    }
}
