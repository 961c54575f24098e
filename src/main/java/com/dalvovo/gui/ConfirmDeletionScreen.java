/*
 * Confirmation dialog that lists the folders picked for deletion and, on Confirm, recursively
 * deletes each one before returning to the parent screen. Each row shows the folder icon from
 * AnchorPointTextures, a name cut at the last " - ", and a second line. That line is the server
 * address in multiplayer mode and the full folder name otherwise. The row also shows a relative
 * last-modified time and the last "World version:" value in coords.txt. The list box is capped at
 * half the screen height, and method_25426 and render compute the same top and height, so the
 * buttons sit just under the box. The time and version are re-read from disk on every frame.
 */
package com.dalvovo.gui;

import com.dalvovo.gui.widget.AnchorPointFolderListWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfirmDeletionScreen extends class_437 {
    private static final Logger LOGGER = LogManager.getLogger("AnchorPoint");

    private final class_437 parent;
    private final List<AnchorPointFolderListWidget.Entry> entries;
    /**
     * Consulted only for server addresses in multiplayer mode; when it is null, the secondary line
     * falls back to the folder name.
     */
    private final AnchorPointListScreen parentListScreen;
    private final AnchorPointListScreen.Mode mode;

    public ConfirmDeletionScreen(class_437 parent, List<AnchorPointFolderListWidget.Entry> entries, AnchorPointListScreen parentListScreen, AnchorPointListScreen.Mode mode) {
        super(class_2561.method_43470(""));
        this.parent = parent;
        this.entries = entries;
        this.mode = mode;
        this.parentListScreen = parentListScreen;
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        // Each row takes 45 pixels, capped at half the screen; five entries on a 240-high screen
        // give min(225, 120) = 120, so top is 60 and Confirm starts at y 190.
        int listHeight = Math.min(this.entries.size() * 45, this.field_22790 / 2);
        int top = this.field_22790 / 2 - listHeight / 2;

        this.method_37063(class_4185.method_46430(class_2561.method_43471("anchorpoint.button.confirm"), button -> {
            // Every entry is deleted before returning; entries that share a folder cause no error,
            // because deleteFolder returns early once the folder no longer exists.
            for (AnchorPointFolderListWidget.Entry entry : this.entries) {
                deleteFolder(entry.getFolder());
            }
            this.field_22787.method_1507(this.parent);
        }).method_46434(centerX - 100, top + listHeight + 10, 200, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43471("anchorpoint.button.cancel"), button -> this.field_22787.method_1507(this.parent))
                .method_46434(centerX - 100, top + listHeight + 35, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Dims whatever is drawn behind this screen before the list box is painted.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x66000000);

        int listWidth = 420;
        int listInnerPadding = 6;
        int listX0 = (this.field_22789 - listWidth) / 2;

        int itemHeight = 45;
        int contentHeight = this.entries.size() * itemHeight;
        int listHeight = Math.min(contentHeight, this.field_22790 / 2);
        int top = this.field_22790 / 2 - listHeight / 2;

        context.method_27534(this.field_22793, class_2561.method_43471("anchorpoint.title.delete_confirmation"), this.field_22789 / 2, top - 30, 0xFFFFFFFF);
        // Picks the singular warning key only when the list holds exactly one entry; the count
        // uses entries.size(), so duplicate entries still count.
        context.method_27534(this.field_22793, class_2561.method_43471(this.entries.size() == 1 ? "anchorpoint.title.delete_warning" : "anchorpoint.title.delete_multiple_warning")
                .method_27694(s -> s.method_10978(true).method_36139(0xFFDDDDDD)), this.field_22789 / 2, top - 15, 0xFFFFFFFF);

        // The backdrop is one pixel wider on each side than the clip area used for the rows, and
        // it extends listInnerPadding above and below them.
        context.method_25294(listX0 - 1, top - listInnerPadding, listX0 + listWidth + 1, top + listHeight + listInnerPadding, 0x66000000);

        // each folder is drawn only once, even if several entries point to it
        Set<File> addedFolders = new HashSet<>();

        // The first row starts 4 pixels below top; yOffset advances only for folders actually
        // drawn, so skipped duplicates leave no gap.
        int yOffset = 4;
        // Rows past the capped box are clipped, so they can't cover the buttons below it.
        context.method_44379(listX0, top - listInnerPadding, listX0 + listWidth, top + listHeight + listInnerPadding);
        for (AnchorPointFolderListWidget.Entry entry : this.entries) {
            if (addedFolders.contains(entry.getFolder())) continue;
            addedFolders.add(entry.getFolder());

            int entryY = top + yOffset;
            int entryX = listX0 + listInnerPadding;
            int entryW = listWidth - listInnerPadding * 2;
            int entryH = itemHeight - 4;

            // The hover test includes all four edges and only lightens the row background.
            boolean hovered = mouseX >= entryX && mouseX <= entryX + entryW && mouseY >= entryY && mouseY <= entryY + entryH;
            int bgColor = 0x88000000;
            if (hovered) bgColor = 0x55000000;
            context.method_25294(entryX, entryY, entryX + entryW, entryY + entryH, bgColor);

            int iconSize = 32;
            int iconX = entryX + 6;
            int iconY = entryY + (entryH - iconSize) / 2;
            class_2960 icon = AnchorPointTextures.getFolderIcon(entry.getFolder());
            // Falls back to a grey square of the same size when the texture manager returns
            // nothing for the id.
            if (this.field_22787.method_1531().method_4619(icon) != null) {
                context.method_25291(class_10799.field_56883, icon, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize, 0xFFFFFFFF);
            } else {
                context.method_25294(iconX, iconY, iconX + iconSize, iconY + iconSize, 0xFFAAAAAA);
            }

            int textX = iconX + iconSize + 10;
            int primaryY = entryY + 6;
            int secondaryY = primaryY + this.field_22793.field_2000 + 2;

            String primaryName = getPrimaryName(entry.getFolder());
            String secondaryText = getSecondaryText(entry.getFolder());
            // Reserves 218 pixels on the right for the last-saved and version columns; with entryW
            // = 420 - 12 = 408, the left text gets 190 pixels.
            int maxLeftTextWidth = entryW - 218;

            String primaryDisplay = trimToWidthWithEllipsis(this.field_22793, primaryName, maxLeftTextWidth);
            String secondaryDisplay = trimToWidthWithEllipsis(this.field_22793, secondaryText, maxLeftTextWidth);

            context.method_25303(this.field_22793, primaryDisplay, textX, primaryY, 0xFFFFFFFF);
            context.method_25303(this.field_22793, secondaryDisplay, textX, secondaryY, 0xFFBBBBBB);

            String lastSaved = getLastSavedText(entry.getFolder());
            String version = getWorldVersion(entry.getFolder());

            int lastSavedWidth = this.field_22793.method_1727(lastSaved);
            int versionWidth = this.field_22793.method_1727(version);
            // Both right-hand texts are right-aligned to a point 7 pixels inside the row by
            // subtracting their measured widths.
            int rightX = entryX + entryW - 7;
            context.method_25303(this.field_22793, lastSaved, rightX - lastSavedWidth, primaryY, 0xFFAAAAAA);
            context.method_25303(this.field_22793, version, rightX - versionWidth, secondaryY, 0xFFAAAAAA);

            boolean primaryCut = !primaryDisplay.equals(primaryName);
            boolean secondaryCut = !secondaryDisplay.equals(secondaryText);

            // The full text appears in a tooltip only when at least one line was shortened and the
            // mouse is over the text block, from the top of the name line to the bottom of the
            // second line.
            if ((primaryCut || secondaryCut) && mouseX >= textX && mouseX <= textX + maxLeftTextWidth && mouseY >= primaryY && mouseY <= secondaryY + this.field_22793.field_2000) {
                List<class_2561> tooltipLines = new ArrayList<>();
                if (primaryCut) tooltipLines.add(class_2561.method_43470(primaryName));
                if (secondaryCut) tooltipLines.add(class_2561.method_43470(secondaryText));
                context.method_51434(this.field_22793, tooltipLines, mouseX, mouseY);
            }

            yOffset += itemHeight;
        }
        // Ends the clip region before the superclass draws the buttons, so the buttons below the
        // box are not cut off.
        context.method_44380();

        super.method_25394(context, mouseX, mouseY, delta);
    }

    private String getPrimaryName(File folder) {
        String name = folder.getName();
        // Splits at the last " - ", so "A - B - C" gives "A - B"; a name without that separator is
        // returned whole.
        int dashIndex = name.lastIndexOf(" - ");
        if (dashIndex != -1) {
            return name.substring(0, dashIndex);
        }
        return name;
    }

    private String getSecondaryText(File folder) {
        if (mode == AnchorPointListScreen.Mode.MULTIPLAYER && parentListScreen != null) {
            return parentListScreen.getServerIpForFolder(folder);
        }
        return folder.getName();
    }

    private String getLastSavedText(File folder) {
        return "Last Saved: " + formatTime(folder.lastModified());
    }

    private String getWorldVersion(File folder) {
        File coordsFile = new File(folder, "coords.txt");
        if (!coordsFile.exists()) {
            return "Version: N/A";
        }

        // The last matching line wins, so the value nearest the end of coords.txt is shown; a
        // missing file or no matching line gives "Version: N/A".
        String latestVersion = "N/A";
        try (Scanner scanner = new Scanner(coordsFile)) {
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine().trim();
                if (line.startsWith("World version:")) {
                    latestVersion = line.substring("World version:".length()).trim();
                }
            }
        } catch (Exception e) {
            // The exception itself is not logged, and any version found before the error is still
            // returned.
            LOGGER.warn("Failed to read world version from coords.txt for {}", folder.getName());
        }

        return "Version: " + latestVersion;
    }

    /**
     * Picks the largest unit still under its next threshold, with 30-day months and 365-day years;
     * 20 days gives months = 0 and so "2 weeks ago", while 45 days gives months = 1, years = 0 and
     * "1 month ago".
     */
    private String formatTime(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;

        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long weeks = days / 7;
        long months = days / 30;
        long years = days / 365;

        if (seconds < 60) {
            return seconds + (seconds == 1 ? " second ago" : " seconds ago");
        } else if (minutes < 60) {
            return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        } else if (hours < 24) {
            return hours + (hours == 1 ? " hour ago" : " hours ago");
        } else if (days < 7) {
            return days + (days == 1 ? " day ago" : " days ago");
        } else if (months < 1) {
            return weeks + (weeks == 1 ? " week ago" : " weeks ago");
        } else if (years < 1) {
            return months + (months == 1 ? " month ago" : " months ago");
        } else {
            return years + (years == 1 ? " year ago" : " years ago");
        }
    }

    /**
     * Depth-first: files and subfolders are removed before the folder itself, because a directory
     * must be empty before File.delete can remove it; each failure is logged and the walk
     * continues.
     */
    private void deleteFolder(File folder) {
        if (!folder.exists()) return;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) deleteFolder(f);
                else if (!f.delete()) LOGGER.warn("Failed to delete file: {}", f.getAbsolutePath());
            }
        }
        if (!folder.delete()) LOGGER.warn("Failed to delete folder: {}", folder.getAbsolutePath());
    }

    /**
     * Returns the text unchanged if it fits; otherwise it drops one character at a time from the
     * end until the text plus the ellipsis fits. A maxWidth narrower than the ellipsis itself
     * yields the ellipsis alone.
     */
    public static String trimToWidthWithEllipsis(class_327 tr, String text, int maxWidth) {
        if (tr.method_1727(text) <= maxWidth) return text;
        String ellipsis = "\u2026";
        int ellipsisWidth = tr.method_1727(ellipsis);
        String trimmed = text;
        while (tr.method_1727(trimmed) + ellipsisWidth > maxWidth && trimmed.length() > 0) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + ellipsis;
    }
}
