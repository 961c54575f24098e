/*
 * Tracks which world or server the client is in, captures a screenshot when the screen becomes a
 * class_433, and appends a coordinate entry to a per-world coords.txt when the connection closes.
 * onInitializeClient wires four event handlers; JOIN fills currentWorldName and
 * currentServerAddress, which getLogFolder, saveIcon and formatLogLine use as a fallback when the
 * live lookups return null. onPauseMenuOpening records lastPauseScreenshot and hands off to
 * takeScreenshot, and the tick handler deletes that file once the class_433 screen closes, or
 * flags it in discardedPauseScreenshot if it has not been moved in yet. The disconnect handler
 * writes the entry through getLogFolder and formatLogLine, then clears all tracked state in its
 * finally block.
 */
package com.dalvovo;

import com.dalvovo.config.AnchorPointConfig;
import com.dalvovo.gui.AnchorPointListScreen;
import com.dalvovo.manager.CoordCleaner;
import com.dalvovo.manager.UpdateChecker;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_155;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_642;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AnchorPointClient implements ClientModInitializer {
    private static final Logger LOGGER = LogManager.getLogger("AnchorPoint");
    /**
     * Name recorded on join; getLogFolder, saveIcon and formatLogLine fall back to it when the
     * live lookups give null, and the disconnect handler resets it to null.
     */
    private static String currentWorldName = null;
    /**
     * Address recorded on join; null marks the tracked session as singleplayer in getLogFolder's
     * fallback branch.
     */
    private static String currentServerAddress = null;
    /**
     * Screen state of the previous tick, so the tick handler reacts only to the open-to-closed
     * transition and not to every tick without a menu.
     */
    private static boolean menuWasOpen = false;
    /**
     * Destination path of the latest pause screenshot, set before the file is moved there; null
     * when none is pending or it has already been handled.
     */
    private static File lastPauseScreenshot = null;
    /** A pause screenshot given up before it was written; it is deleted once it is moved in. */
    private static volatile File discardedPauseScreenshot = null;
    
    @Override
    public void onInitializeClient() {
        // Config is initialised first because the CLIENT_STARTED handler reads getAutoClearPeriod
        // from it.
        AnchorPointConfig.init(class_310.method_1551().field_1697);
        
        // Runs once the client has started: the update check, then pruning of old entries under
        // field_1697/anchorpoint with the configured period.
        ClientLifecycleEvents.CLIENT_STARTED.register((client) -> {
            LOGGER.info("Client started, checking for Anchorpoint updates...");
            UpdateChecker.checkForUpdates();
            
            File anchorpointDir = new File(client.field_1697, "anchorpoint");
            CoordCleaner.cleanOldCoords(anchorpointDir, AnchorPointConfig.getAutoClearPeriod());
        });
        
        // Prefers method_1558 over method_1576; if both are null the previously tracked values
        // stay unchanged. Exceptions are logged so a failure here cannot break the join.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            try {
                class_642 serverInfo = client.method_1558();
                if (serverInfo != null) {
                    currentServerAddress = serverInfo.field_3761;
                    currentWorldName = serverInfo.field_3752;
                    LOGGER.info("Joined multiplayer server: {} ({})", currentWorldName, currentServerAddress);
                } else if (client.method_1576() != null) {
                    currentWorldName = client.method_1576().method_27728().method_150();
                    currentServerAddress = null;
                    LOGGER.info("Joined singleplayer world: {}", currentWorldName);
                }
            } catch (Exception e) {
                LOGGER.error("Error tracking world join", e);
            }
        });
        
        // Discard the pause screenshot once the player closes the game menu
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            class_437 currentScreen = client.field_1755;
            boolean menuIsOpen = currentScreen instanceof class_433;
            
            // Acts only on the tick where the screen stops being a class_433 while a screenshot is
            // pending. If the file is there it is deleted; if not, the asynchronous move has not
            // happened yet, so the path goes to discardedPauseScreenshot for the move callback to
            // delete.
            if (!menuIsOpen && menuWasOpen && lastPauseScreenshot != null) {
                if (lastPauseScreenshot.exists()) {
                    if (!lastPauseScreenshot.delete()) {
                        LOGGER.warn("Failed to delete screenshot: {}", lastPauseScreenshot.getAbsolutePath());
                    }
                    LOGGER.info("Screenshot deleted (player resumed game)");
                } else discardedPauseScreenshot = lastPauseScreenshot;
                lastPauseScreenshot = null;
            }
            
            // Updated on every tick, including ones with nothing pending, so the next transition
            // is measured from the current state.
            menuWasOpen = menuIsOpen;
        });
        
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            try {
                // Without field_1724 there are no coordinates to log; the finally block still
                // clears the tracked state.
                if (client.field_1724 == null) {
                    LOGGER.warn("Player is null on disconnect, skipping logout log");
                    return;
                }
                
                if (lastPauseScreenshot != null) {
                    LOGGER.info("Using pause screenshot for disconnect log");
                }
                
                LOGGER.info("Player disconnecting, logging coordinates...");
                
                File folder = getLogFolder(client);
                if (folder == null) {
                    LOGGER.error("Failed to get log folder");
                    return;
                }
                
                File logFile = new File(folder, "coords.txt");
                // formatLogLine returns null when field_1724 or its method_73183 is null.
                String logLine = formatLogLine(client);
                
                if (logLine == null) {
                    LOGGER.warn("Failed to format log line, skipping logout log");
                    return;
                }
                
                // The true flag appends, so each disconnect adds an entry, and the extra "\n\n"
                // leaves a blank line between entries.
                try (FileWriter writer = new FileWriter(logFile, true)) {
                    writer.write(logLine + "\n\n");
                    LOGGER.info("Coordinates written to: {}", logFile.getAbsolutePath());
                } catch (IOException e) {
                    LOGGER.error("Failed to write logout coordinates", e);
                }
                
            } catch (Exception e) {
                LOGGER.error("Error during disconnect handling", e);
            } finally {
                // Runs on every path, including early returns and caught exceptions, so one
                // session's names and screenshot never carry into the next.
                lastPauseScreenshot = null;
                menuWasOpen = false;
                currentWorldName = null;
                currentServerAddress = null;
            }
        });
    }
    
    /**
     * Picks mode and name in order: a non-null method_1558 gives multiplayer as "name - address",
     * then method_1576 gives singleplayer, then the JOIN-tracked values; if all fail both parts
     * stay "Unknown". The folder is field_1697/anchorpoint/<mode>/<name>, created when missing,
     * and saveIcon runs on every call. Returns null when mkdirs fails or anything throws.
     */
    private static File getLogFolder(class_310 client) {
        try {
            String folderName = "Unknown";
            String modeFolder = "Unknown";
        
        class_642 serverInfo = client.method_1558();
        if (serverInfo != null) {
            modeFolder = "multiplayer";
            folderName = serverInfo.field_3752 + " - " + serverInfo.field_3761;
            LOGGER.info("Multiplayer disconnect - Server: {}", folderName);
        } else if (client.method_1576() != null) {
            modeFolder = "singleplayer";
            folderName = client.method_1576().method_27728().method_150();
            LOGGER.info("Singleplayer disconnect - World: {}", folderName);
        } else if (currentWorldName != null) {
            if (currentServerAddress != null) {
                modeFolder = "multiplayer";
                folderName = currentWorldName + " - " + currentServerAddress;
                LOGGER.info("Using tracked multiplayer info: {}", folderName);
            } else {
                modeFolder = "singleplayer";
                folderName = currentWorldName;
                LOGGER.info("Using tracked singleplayer world: {}", folderName);
            }
        } else {
            LOGGER.warn("Could not determine game mode");
        }
        
        // Replaces characters that file names on Windows cannot hold; e.g. "Survival: 1/2" becomes
        // "Survival_ 1_2".
        folderName = folderName.replaceAll("[\\\\/:*?\"<>|]", "_");
        
            File folder = new File(client.field_1697, "anchorpoint/" + modeFolder + "/" + folderName);
            LOGGER.info("Creating/using folder: {}", folder.getAbsolutePath());
            
            if (!folder.exists()) {
                boolean created = folder.mkdirs();
                if (!created) {
                    LOGGER.error("Failed to create folder: {}", folder.getAbsolutePath());
                    return null;
                }
                LOGGER.info("Folder created successfully");
            } else {
                LOGGER.info("Folder already exists");
            }
            
            // saveIcon returns at once when icon.png already exists, so repeat calls cost little
            // for singleplayer folders.
            saveIcon(client, folder, serverInfo);
            
            return folder;
        } catch (Exception e) {
            LOGGER.error("Error in getLogFolder", e);
            return null;
        }
    }
    
    /**
     * Work is queued through client.execute; getLogFolder and the path are resolved in that task,
     * and takeScreenshot queues a second task for the capture itself.
     */
    public static void onPauseMenuOpening() {
        class_310 client = class_310.method_1551();
        
        client.execute(() -> {
            File folder = getLogFolder(client);
            if (folder != null) {
                File screenshotsFolder = new File(folder, "screenshots");
                
                // Second resolution: two pauses within the same second give the same name, and the
                // later Files.move, not told to replace, then fails and is logged.
                String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
                String filename = timestamp + ".png";
                
                // Set before the file exists, so the tick handler may find it missing and pass it
                // to discardedPauseScreenshot instead.
                lastPauseScreenshot = new File(screenshotsFolder, filename);
                
                takeScreenshot(client, folder, filename);
                LOGGER.info("Pre-pause screenshot taken via mixin: {}", filename);
            }
        });
    }
    
    /**
     * method_1659 writes into field_1697/screenshots; its callback finds the newest .png written
     * since beforeTime and moves it to folder/screenshots/filename.
     */
    private static void takeScreenshot(class_310 client, File folder, String filename) {
        client.execute(() -> {
            try {
                File screenshotsFolder = new File(folder, "screenshots");
                // A failed mkdirs is only warned about; the capture still goes ahead.
                if (!screenshotsFolder.exists()) {
                    boolean created = screenshotsFolder.mkdirs();
                    if (!created) {
                        LOGGER.warn("Failed to create screenshots folder: {}", screenshotsFolder.getAbsolutePath());
                    }
                }
                
                class_276 framebuffer = client.method_1522();
                
                File defaultScreenshotDir = new File(client.field_1697, "screenshots");
                File finalScreenshot = new File(screenshotsFolder, filename);
                
                // Taken before the capture so findNewestScreenshot ignores images already in the
                // folder.
                long beforeTime = System.currentTimeMillis();
                
                // The game saves into its default screenshots folder; move the new file afterwards
                class_318.method_1659(client.field_1697, framebuffer, (text) -> {
                    try {
                        File newestFile = findNewestScreenshot(defaultScreenshotDir, beforeTime);
                        if (newestFile != null && newestFile.exists()) {
                            Files.move(newestFile.toPath(), finalScreenshot.toPath());
                            LOGGER.info("Screenshot moved to: {}", finalScreenshot.getAbsolutePath());
                            // Covers the case where the menu closed before the move: the file is
                            // deleted right after it arrives.
                            if (finalScreenshot.equals(discardedPauseScreenshot)) Files.delete(finalScreenshot.toPath());
                        } else {
                            LOGGER.error("Could not find newly created screenshot");
                        }
                    } catch (IOException e1) {
                        LOGGER.error("Failed to move screenshot", e1);
                    }
                });
                
            } catch (Exception e) {
                LOGGER.error("Failed to take screenshot on logout", e);
            }
        });
    }
    
    /**
     * Returns the .png with the latest lastModified among those at or after afterTime, keeping the
     * first listed on ties. Null when the directory cannot be listed, e.g. it does not exist, or
     * when no file qualifies.
     */
    private static File findNewestScreenshot(File screenshotDir, long afterTime) {
        File[] files = screenshotDir.listFiles((dir, name) -> name.endsWith(".png"));
        if (files == null) return null;
        
        File newest = null;
        for (File file : files) {
            if (file.lastModified() >= afterTime) {
                if (newest == null || file.lastModified() > newest.lastModified()) {
                    newest = file;
                }
            }
        }
        return newest;
    }
    
    /**
     * Only singleplayer worlds get an icon, copied from saves/<worldName>/icon.png. For servers
     * server.dat is written with the server's name and "ip", which the screens read. An existing
     * icon is never overwritten.
     */
    private static void saveIcon(class_310 client, File folder, class_642 serverInfo) {
        try {
            File iconFile = new File(folder, "icon.png");
            
            if (iconFile.exists()) {
                return;
            }
            
            // The world name comes from method_1576 first, then from currentWorldName; with
            // neither, nothing is written.
            if (serverInfo == null) {
                String worldName = null;
                if (client.method_1576() != null) {
                    worldName = client.method_1576().method_27728().method_150();
                } else if (currentWorldName != null) {
                    worldName = currentWorldName;
                }
                
                if (worldName != null) {
                    File savesFolder = new File(client.field_1697, "saves");
                    File worldFolder = new File(savesFolder, worldName);
                    File worldIcon = new File(worldFolder, "icon.png");
                    
                    if (worldIcon.exists()) {
                        // REPLACE_EXISTING matters only if icon.png appears between the exists
                        // check above and this copy.
                        Files.copy(worldIcon.toPath(), iconFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        LOGGER.info("Copied world icon for: {}", worldName);
                    } else {
                        LOGGER.info("No icon found for world: {}", worldName);
                    }
                }
            } else {
                // This branch never creates icon.png, so the early return does not apply and
                // server.dat is rewritten each time getLogFolder runs.
                class_2507.method_10630(serverInfo.method_2992(), new File(folder, "server.dat").toPath());
            }
        } catch (IOException e) {
            LOGGER.warn("Failed to save icon: {}", e.getMessage());
        }
    }
    
    /**
     * Returns null without field_1724 or its method_73183; otherwise builds a five-line entry with
     * timestamp, dimension, position, version and screenshot name.
     */
    private String formatLogLine(class_310 client) {
        if (client.field_1724 == null || client.field_1724.method_73183() == null) {
            return null;
        }
        
        double x = client.field_1724.method_23317();
        double y = client.field_1724.method_23318();
        double z = client.field_1724.method_23321();
        
        String dimensionId = client.field_1724.method_73183().method_27983()
                .method_29177().method_12832();
        
        // Known ids get friendly names; any other id, e.g. a custom dimension path, is used as is.
        String dimension = switch (dimensionId) {
            case "overworld" -> "Overworld";
            case "the_nether" -> "Nether";
            case "the_end" -> "End";
            default -> dimensionId;
        };
        
        // The version comes from the server brand or class_155 for servers, from method_3827 for
        // method_1576, from level.dat for a tracked name, and from class_155 otherwise. With
        // method_1558 non-null but method_1562 null it stays "N/A".
        String worldVersion = "N/A";
        class_642 serverInfo = client.method_1558();
        if (serverInfo != null) {
            if (client.method_1562() != null) {
                String serverBrand = client.method_1562().method_52790();
                if (serverBrand != null && !serverBrand.isEmpty() && !serverBrand.equals("N/A")) {
                    worldVersion = serverBrand;
                } else {
                    worldVersion = class_155.method_16673().comp_4025();
                }
            }
        } else if (client.method_1576() != null) {
            worldVersion = client.method_1576().method_3827();
        } else if (currentWorldName != null) {
            File worldFolder = new File(client.field_1697, "saves/" + currentWorldName);
            File levelDat = new File(worldFolder, "level.dat");
            
            if (levelDat.exists()) {
                try {
                    class_2487 rootData = class_2507.method_30613(levelDat.toPath(), class_2505.method_53898());
                    
                    if (rootData.method_10545("Data")) {
                        // A one-element array because the lambdas cannot reassign the local
                        // worldVersion.
                        String[] versionHolder = {worldVersion};
                        rootData.method_10562("Data").ifPresent(data -> {
                            if (data.method_10545("Version")) {
                                data.method_10562("Version").ifPresent(versionData -> {
                                    if (versionData.method_10545("Name")) {
                                        versionData.method_10558("Name").ifPresent(name -> {
                                            versionHolder[0] = name;
                                        });
                                    }
                                });
                            }
                            // Used only when Version.Name gave nothing; e.g. Data holding only
                            // DataVersion 3700 yields "DataVersion 3700".
                            if (versionHolder[0].equals("N/A") && data.method_10545("DataVersion")) {
                                versionHolder[0] = "DataVersion " + data.method_10550("DataVersion");
                            }
                        });
                        worldVersion = versionHolder[0];
                    }
                } catch (Exception e) {
                    LOGGER.warn("Failed to read world version: {}", e.getMessage());
                }
            }
            
            // Also covers an unreadable or incomplete level.dat, since the catch leaves
            // worldVersion at "N/A".
            if (worldVersion.equals("N/A")) {
                worldVersion = class_155.method_16673().comp_4025();
            }
        } else {
            worldVersion = class_155.method_16673().comp_4025();
        }
        
        LocalDateTime now = LocalDateTime.now();
        String timestamp = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // The pause screenshot kept for this entry, named after the time of the pause.
        String screenshotName = lastPauseScreenshot != null ? lastPauseScreenshot.getName()
                : now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")) + ".png";
        
        // %.1f rounds to one decimal in the default locale, so X 12.345 prints as "X 12.3", or
        // "12,3" where a comma is the decimal mark; %n gives the platform line separator inside
        // the entry.
        return String.format("[%s]%nDimension: %s%nLocation: X %.1f Y %.1f Z %.1f%nWorld version: %s%nScreenshot: %s",
                timestamp, dimension, x, y, z, worldVersion, screenshotName);
    }
    
    /**
     * Always opens the list in SINGLEPLAYER mode, passing parentScreen through.
     */
    public static void openListScreen(class_437 parentScreen) {
        class_310 client = class_310.method_1551();
        client.method_1507(new AnchorPointListScreen(parentScreen, AnchorPointListScreen.Mode.SINGLEPLAYER));
    }
}
