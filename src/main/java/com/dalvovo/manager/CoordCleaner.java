/*
 * Removes timestamped coordinate entries older than a chosen period from each server's coords.txt,
 * and deletes the screenshot that each removed entry names. cleanOldCoords looks in the
 * "singleplayer" and "multiplayer" folders, and cleanDirectory passes each server folder holding a
 * coords.txt to pruneCoordsFile. That method splits the file into blank-line-separated blocks and
 * asks shouldKeepBlock whether each block's bracketed timestamp falls at or after the cutoff. It
 * then rewrites the file with the kept blocks before deleting screenshots for the dropped ones.
 * ClearPeriod turns config strings into the amount and unit that set the cutoff.
 */
package com.dalvovo.manager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CoordCleaner {
    private static final Logger LOGGER = LogManager.getLogger("AnchorPoint");
    /**
     * Must match the block header text between the brackets; times are read in the system time
     * zone.
     */
    private static final DateTimeFormatter TIMESTAMP_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    /**
     * Matched against the start of the untrimmed line, so an indented "Screenshot:" line is
     * ignored.
     */
    private static final String SCREENSHOT_LINE_PREFIX = "Screenshot:";

    public enum ClearPeriod {
        /**
         * The -1 and FOREVER are never used to compute a cutoff, because cleanOldCoords returns
         * before pruning when the period is NEVER.
         */
        NEVER("Never", -1, ChronoUnit.FOREVER),
        ONE_HOUR("1 Hour", 1, ChronoUnit.HOURS),
        SIX_HOURS("6 Hours", 6, ChronoUnit.HOURS),
        TWELVE_HOURS("12 Hours", 12, ChronoUnit.HOURS),
        ONE_DAY("1 Day", 1, ChronoUnit.DAYS),
        THREE_DAYS("3 Days", 3, ChronoUnit.DAYS),
        /**
         * Weeks are given as days because Instant.minus accepts units only up to DAYS; passing
         * WEEKS or MONTHS would throw.
         */
        ONE_WEEK("1 Week", 7, ChronoUnit.DAYS),
        TWO_WEEKS("2 Weeks", 14, ChronoUnit.DAYS),
        /**
         * A fixed 30 days, not a calendar month.
         */
        ONE_MONTH("1 Month", 30, ChronoUnit.DAYS);

        private final String displayName;
        private final long amount;
        private final ChronoUnit unit;

        ClearPeriod(String displayName, long amount, ChronoUnit unit) {
            this.displayName = displayName;
            this.amount = amount;
            this.unit = unit;
        }

        public String getDisplayName() {
            return displayName;
        }

        public long getAmount() {
            return amount;
        }

        public ChronoUnit getUnit() {
            return unit;
        }

        /**
         * Built from the amount and the lowercased unit name, e.g. SIX_HOURS gives "6_hours" and
         * ONE_WEEK gives "7_days".
         */
        public String getConfigValue() {
            if (this == NEVER) return "never";
            return amount + "_" + unit.toString().toLowerCase();
        }

        /**
         * Matching is exact and case-sensitive, so "6_Hours" or any unknown text logs a warning
         * and falls back to NEVER, as null does.
         */
        public static ClearPeriod fromConfigValue(String value) {
            if (value == null || value.equals("never")) return NEVER;

            for (ClearPeriod period : values()) {
                if (period.getConfigValue().equals(value)) {
                    return period;
                }
            }

            LOGGER.warn("Unknown auto-clear period '{}', defaulting to NEVER", value);
            return NEVER;
        }

        public ClearPeriod next() {
            ClearPeriod[] values = values();
            // Cycles in declaration order and wraps from ONE_MONTH back to NEVER.
            return values[(this.ordinal() + 1) % values.length];
        }
    }

    public static void cleanOldCoords(File anchorpointDir, ClearPeriod period) {
        // A null period counts as disabled.
        if (period == null || period == ClearPeriod.NEVER) {
            LOGGER.debug("Auto-clear is disabled");
            return;
        }

        LOGGER.info("Cleaning coords older than {}", period.getDisplayName());

        int removedCount = 0;

        try {
            File singleplayerDir = new File(anchorpointDir, "singleplayer");
            File multiplayerDir = new File(anchorpointDir, "multiplayer");

            removedCount += cleanDirectory(singleplayerDir, period);
            removedCount += cleanDirectory(multiplayerDir, period);

            if (removedCount > 0) {
                LOGGER.info("Cleaned {} old coord entries", removedCount);
            } else {
                LOGGER.debug("No old coords to clean");
            }
        } catch (Exception e) {
            LOGGER.error("Failed to clean old coords", e);
        }
    }

    private static int cleanDirectory(File directory, ClearPeriod period) {
        if (!directory.exists() || !directory.isDirectory()) return 0;

        int removedCount = 0;
        File[] serverFolders = directory.listFiles();
        // listFiles returns null on an I/O error, which is treated like an empty folder.
        if (serverFolders == null) return 0;

        for (File serverFolder : serverFolders) {
            if (!serverFolder.isDirectory()) continue;

            File coordsFile = new File(serverFolder, "coords.txt");
            if (!coordsFile.exists()) continue;

            // Each server folder is pruned on its own; a read or write failure in one yields 0 for
            // it, and the loop goes on.
            int removed = pruneCoordsFile(coordsFile, serverFolder, period);
            if (removed > 0) {
                removedCount += removed;
                LOGGER.debug("Pruned {} old coord entries from: {}", removed, serverFolder.getName());
            }
        }

        return removedCount;
    }

    private static int pruneCoordsFile(File coordsFile, File serverFolder, ClearPeriod period) {
        try {
            // Example: at 12:00 with SIX_HOURS the cutoff is 06:00, so an entry at 05:59:59 is
            // dropped and one at 06:00:00 is kept.
            Instant cutoff = Instant.now().minus(period.getAmount(), period.getUnit());
            List<String> lines = Files.readAllLines(coordsFile.toPath());

            List<String> output = new ArrayList<>();
            List<String> currentBlock = new ArrayList<>();
            // Their screenshots are deleted only once the file no longer lists them.
            List<List<String>> removedBlocks = new ArrayList<>();
            int removedCount = 0;

            for (String line : lines) {
                // Whitespace-only lines also end a block, and runs of blank lines collapse, so the
                // rewritten file has exactly one blank line after each kept block.
                if (line.isBlank()) {
                    // End of block
                    if (!currentBlock.isEmpty()) {
                        if (shouldKeepBlock(currentBlock, cutoff)) {
                            output.addAll(currentBlock);
                            output.add("");
                        } else {
                            removedCount++;
                            // Copied because currentBlock is cleared and reused for the next
                            // block.
                            removedBlocks.add(new ArrayList<>(currentBlock));
                        }
                        currentBlock.clear();
                    }
                } else {
                    currentBlock.add(line);
                }
            }

            // Handles a last block with no trailing blank line; it is written back without a blank
            // line after it.
            if (!currentBlock.isEmpty()) {
                if (shouldKeepBlock(currentBlock, cutoff)) {
                    output.addAll(currentBlock);
                } else {
                    removedCount++;
                    removedBlocks.add(currentBlock);
                }
            }

            // The file is left untouched when nothing was removed, so its original spacing
            // survives.
            if (removedCount > 0) {
                Files.write(coordsFile.toPath(), output);
                // Runs only after the write succeeds; if writing throws, no screenshot is deleted
                // and the method reports 0.
                for (List<String> block : removedBlocks) deleteScreenshotForBlock(block, serverFolder);
                LOGGER.debug("Removed {} blocks from {}", removedCount, coordsFile.getName());
            }

            return removedCount;

        } catch (IOException e) {
            LOGGER.warn("Failed to prune coords file: {}", coordsFile.getName(), e);
            return 0;
        }
    }

    private static boolean shouldKeepBlock(List<String> block, Instant cutoff) {
        try {
            if (block.isEmpty()) return false;

            String firstLine = block.getFirst().trim();
            // A block whose first line is not a bracketed header is kept, so unrecognised content
            // is never deleted.
            if (!firstLine.startsWith("[") || !firstLine.endsWith("]")) {
                LOGGER.debug("Keeping malformed block: {}", firstLine);
                return true;
            }

            String timeText = firstLine.substring(1, firstLine.length() - 1);
            Instant entryTime = LocalDateTime.parse(timeText, TIMESTAMP_FORMAT)
                    .atZone(ZoneId.systemDefault())
                    .toInstant();

            // Equal to the cutoff counts as kept.
            boolean keep = !entryTime.isBefore(cutoff);

            if (!keep) {
                LOGGER.trace("Removing block from {}", timeText);
            }

            return keep;

        } catch (DateTimeParseException e) {
            LOGGER.debug("Error parsing timestamp '{}', keeping block", block.getFirst(), e);
            return true;
        } catch (Exception e) {
            LOGGER.debug("Error processing block, keeping it: {}", e.getMessage());
            return true;
        }
    }

    private static void deleteScreenshotForBlock(List<String> block, File serverFolder) {
        for (String line : block) {
            if (line.startsWith(SCREENSHOT_LINE_PREFIX)) {
                // The name after the prefix is trimmed and looked up in the server folder's
                // "screenshots" subfolder.
                String filename = line.substring(SCREENSHOT_LINE_PREFIX.length()).trim();
                File screenshot = new File(new File(serverFolder, "screenshots"), filename);

                try {
                    // deleteIfExists returns false for an already-missing file, which is silently
                    // accepted.
                    if (Files.deleteIfExists(screenshot.toPath())) {
                        LOGGER.trace("Deleted screenshot: {}", filename);
                    }
                } catch (IOException e) {
                    // A failed delete is only logged and does not stop the other blocks.
                    LOGGER.warn("Failed to delete screenshot: {}", filename, e);
                }
                // Only the first Screenshot line of a block is acted on.
                break;
            }
        }
    }
}
