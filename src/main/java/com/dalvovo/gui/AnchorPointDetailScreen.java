/*
 * Shows the coordinate entries of one folder's coords.txt in a list widget beside a sidebar
 * preview of that folder, with buttons to open settings, reload the file, delete selected entries
 * and return to the parent screen. method_25426 computes the layout, reads the file into lines and
 * builds the buttons and the list; method_25394 then draws the panels, the preview, an
 * incomplete-folder warning and an empty-state message. The refresh and remove callbacks keep
 * lines, the list widget and the file in step. The mode picks which text keys are shown and
 * whether server.dat counts as a required file.
 */
package com.dalvovo.gui;

import com.dalvovo.gui.widget.AnchorPointCoordsListWidget;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_9848;

public class AnchorPointDetailScreen extends class_437 {

    private final class_437 parent;
    private final File folder;
    private List<String> lines;
    private final AnchorPointListScreen.Mode mode;

    private class_2960 folderIcon;
    private AnchorPointCoordsListWidget coordsList;

    private File coordsFile;
    private int coordListX;
    private int coordListWidth;

    public AnchorPointDetailScreen(class_437 parent, File folder, AnchorPointListScreen.Mode mode) {
        super(class_2561.method_43470(folder.getName()));
        this.parent = parent;
        this.folder = folder;
        this.mode = mode;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int sidebarWidth = 200;
        int sidebarX = 10;
        // Layout example: the list panel starts at 10 + 200 + 10 = 220, so a field_22789 of 854
        // leaves a panel width of 634.
        coordListX = sidebarX + sidebarWidth + 10;
        coordListWidth = field_22789 - coordListX;
        int panelTop = 31;
        int panelBottom = field_22790 - 65;

        coordsFile = new File(folder, "coords.txt");
        try {
            // A missing file and any read error both yield an empty list, so later code never sees
            // null lines.
            lines = coordsFile.exists() ? Files.readAllLines(coordsFile.toPath()) : List.of();
        } catch (Exception e) {
            lines = List.of();
        }
        int settingsWidth = 60;
        int settingsHeight = 20;
        int settingsX = field_22789 - settingsWidth - 10;
        int settingsY = 6;
        method_37063(class_4185.method_46430(class_2561.method_43470("Settings"), (b) -> field_22787.method_1507(new AnchorPointSettingsScreen(this)))
                .method_46434(settingsX, settingsY, settingsWidth, settingsHeight)
                .method_46431());
        // coordsList is assigned further down in this method, but it is already set before any
        // button callback can run.
        method_37063(class_4185.method_46430(class_2561.method_43471("anchorpoint.button.refresh"), (b) -> {
            try {
                lines = coordsFile.exists() ? Files.readAllLines(coordsFile.toPath()) : List.of();
            } catch (Exception e) {
                lines = List.of();
            }
            coordsList.setCoords(lines);
        }).method_46434(field_22789 / 2 - 120 - 5, field_22790 - 30, 120, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("anchorpoint.button.back"), (b) -> field_22787.method_1507(parent)).method_46434(field_22789 / 2 + 5, field_22790 - 30, 120, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Remove Selected"), (b) -> {
            // The selection is copied because it is cleared after the rewrite and the loop below
            // needs a stable set to test against.
            List<AnchorPointCoordsListWidget.Entry> selected = new ArrayList<>(coordsList.getMultiSelectedEntries());
            if (selected.isEmpty()) return;

            try {
                List<String> updatedLines = new ArrayList<>();
                // Rebuilds the file from the remaining entries in list order, writing each entry's
                // raw lines followed by a blank separator line; two kept entries of two lines each
                // produce six lines.
                for (AnchorPointCoordsListWidget.Entry entry : coordsList.method_25396()) {
                    if (selected.contains(entry)) continue;
                    updatedLines.addAll(entry.getRawLines());
                    updatedLines.add("");
                }

                // This overwrites coords.txt; if the write throws, lines and the widget keep their
                // old contents and the stack trace is printed.
                Files.write(coordsFile.toPath(), updatedLines);
                lines = updatedLines;
                coordsList.setCoords(updatedLines);
                // The removed entries no longer exist in the list, so the selection is emptied.
                coordsList.getMultiSelectedEntries().clear();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).method_46434(field_22789 / 2 + 5, field_22790 - 55, 120, 20).method_46431());
        int padding = 12;
        int listX = coordListX + padding;
        int listY = panelTop + padding;
        int listWidth = coordListWidth - (padding * 2);
        int listHeight = panelBottom - panelTop - (padding * 2);
        // The widget is 250 narrower than the padded area and shifted right by 125, leaving equal
        // margins: with a panel width of 634, listWidth is 610, the widget is 360 wide at x = 220
        // + 12 + 125 = 357, and its right edge at 717 is 125 short of 842.
        coordsList = new AnchorPointCoordsListWidget(field_22787, listWidth - 250, listHeight, listY, folder.toPath());
        coordsList.method_46421(listX + 125);
        coordsList.setCoords(lines);

        folderIcon = AnchorPointTextures.getFolderIcon(folder);
        method_37063(coordsList);
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }

    /**
     * Reads server.dat with class_2507.method_10633 and returns its "ip" string; a missing file, a
     * missing key, an absent value or any exception falls back to the folder name.
     */
    private String getServerIpForFolder(File folder) {
        File serverDat = new File(folder, "server.dat");
        if (!serverDat.exists()) return folder.getName();

        try {
            class_2487 nbt = class_2507.method_10633(serverDat.toPath());
            if (nbt != null && nbt.method_10545("ip")) {
                return nbt.method_10558("ip").orElse(folder.getName());
            }
        } catch (Exception ignored) {}

        return folder.getName();
    }

    private boolean hasRequiredFiles(File folder) {
        File coordsFile = new File(folder, "coords.txt");
        // Multiplayer folders need both coords.txt and server.dat; other modes need only
        // coords.txt.
        if (mode == AnchorPointListScreen.Mode.MULTIPLAYER) {
            File serverDat = new File(folder, "server.dat");
            return coordsFile.exists() && serverDat.exists();
        }
        return coordsFile.exists();
    }

    private boolean isIncompleteFolder() {
        // Called from method_25394, so the file checks run on every frame and the warning follows
        // changes on disk.
        return !hasRequiredFiles(folder);
    }

    /**
     * Draws a 200 by 36 dark box with a one-pixel border outside it, a 32-pixel icon at (x + 4, y
     * + 2), and two text lines starting at x + 51 and 12 pixels apart, each cut to 130 pixels
     * wide.
     */
    private void renderFolderPreview(class_332 context, int x, int y, File folder, class_2960 icon) {
        int entryWidth = 200;
        int entryHeight = 36;
        context.method_25294(x, y, x + entryWidth, y + entryHeight, 0xAA000000);
        context.method_25294(x - 1, y - 1, x + entryWidth + 1, y, 0xFF404040);
        context.method_25294(x - 1, y + entryHeight, x + entryWidth + 1, y + entryHeight + 1, 0xFF404040);
        context.method_25294(x - 1, y, x, y + entryHeight, 0xFF404040);
        context.method_25294(x + entryWidth, y, x + entryWidth + 1, y + entryHeight, 0xFF404040);

        int iconSize = 32;
        int iconX = x + 4;
        int iconY = y + 2;

        // With no icon the box still draws and the text keeps its position.
        if (icon != null) {
            context.method_25291(
                    class_10799.field_56883,
                    icon,
                    iconX, iconY,
                    0.0F, 0.0F,
                    iconSize, iconSize,
                    iconSize, iconSize,
                    class_9848.method_61317(1.0f)
            );
        }

        int textX = iconX + iconSize + 15;
        int folderTextY = iconY + 2;
        int secondaryTextY = iconY + 14;

        String folderDisplayName = trimToWidthWithEllipsis(field_22793, folder.getName(), 130);
        context.method_25303(field_22793, folderDisplayName, textX, folderTextY, 0xFFFFFFFF);

        // In multiplayer the second line shows the server address; otherwise it repeats the folder
        // name in grey.
        String secondaryText = (mode == AnchorPointListScreen.Mode.MULTIPLAYER) ? getServerIpForFolder(folder) : folder.getName();
        String secondaryDisplayName = trimToWidthWithEllipsis(field_22793, secondaryText, 130);

        context.method_25303(field_22793, secondaryDisplayName, textX, secondaryTextY, 0xFF888888);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int panelTop = 31;
        context.method_25294(0, 30, field_22789, 31, 0xFF606060);
        context.method_25294(coordListX - 1, panelTop, coordListX, field_22790 - 65, 0xFF606060);
        context.method_25294(0, field_22790 - 65, field_22789, field_22790 - 64, 0xFF606060);
        // The full-width dim overlay and the second one over the list panel stack, so the list
        // area draws darker than the sidebar.
        context.method_25294(0, panelTop, field_22789, field_22790 - 65, 0x66000000);
        context.method_25294(coordListX, panelTop, coordListX + coordListWidth, field_22790 - 65, 0x66000000);
        context.method_27534(field_22793, class_2561.method_43470("AnchorPoint"), field_22789 / 2, 13, -1);
        context.method_27534(field_22793, class_2561.method_43471(mode == AnchorPointListScreen.Mode.SINGLEPLAYER ? "anchorpoint.text.detail_current_world" : "anchorpoint.text.detail_current_server"), 115, 45, -1);

        int previewX = 9;
        int previewY = 65;
        renderFolderPreview(context, previewX, previewY, folder, folderIcon);

        if (isIncompleteFolder()) {
            // Placed 10 pixels below the 36-pixel preview box, at y = 111 for a preview at 65.
            int warningTextY = previewY + 36 + 10;
            String warningText = "⚠ Incomplete Folder";
            context.method_27535(field_22793, class_2561.method_43470(warningText), previewX + 4, warningTextY, 0xFFFFAA00);

            String suggestionText = "Missing required files";
            context.method_27535(field_22793, class_2561.method_43470(suggestionText), previewX + 4, warningTextY + 12, 0xFF888888);
        }

        context.method_25294(15, field_22790 - 400, 203, field_22790 - 399, 0xFF606060);
        // Called after the custom background so the buttons and the list draw on top of it.
        super.method_25394(context, mouseX, mouseY, delta);

        // The message appears only when both the loaded lines and the widget are empty, centred
        // horizontally over the list widget.
        if ((lines == null || lines.isEmpty()) && coordsList.method_25396().isEmpty()) {
            context.method_27534(field_22793, class_2561.method_43471(mode == AnchorPointListScreen.Mode.SINGLEPLAYER ? "anchorpoint.text.nothing_here_world" : "anchorpoint.text.nothing_here_server"), coordsList.method_46426() + coordsList.method_25368() / 2, panelTop + 30, -1);
        }
    }

    /**
     * Returns text unchanged when it fits; otherwise it drops one trailing character at a time
     * until the remainder plus the ellipsis fits or nothing is left. The ellipsis is always
     * appended, so an ellipsis wider than maxWidth still exceeds it. Widths are measured with
     * font.method_1727.
     */
    public static String trimToWidthWithEllipsis(class_327 font, String text, int maxWidth) {
        if (font.method_1727(text) <= maxWidth) return text;
        String ellipsis = "…";
        int ellipsisWidth = font.method_1727(ellipsis);
        String trimmed = text;
        while (font.method_1727(trimmed) + ellipsisWidth > maxWidth && trimmed.length() > 0) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed + ellipsis;
    }
}
