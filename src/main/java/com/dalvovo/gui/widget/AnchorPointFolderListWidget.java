/*
 * Shows one row per folder, built as an inner Entry that draws an icon, a name line, a secondary
 * line, right-aligned last-saved and version text, an incomplete-folder badge and a favourite
 * star. Selection state lives partly in the owning AnchorPointListScreen: the widget forwards
 * selection changes to it, and entries read favourites, mode, server IP and incompleteness from
 * it. A left click goes through method_25402, which tests the star hit boxes first, then finds the
 * row with getEntryAtPos, tracks double-clicks, and updates the screen's multi-selection set. Each
 * entry's highlight flag is then rebuilt from that set, and Entry.method_25343 reads the flag on
 * the next draw. method_25311 walks only the rows that are at least partly visible, draws the
 * selection outline, and then has each entry draw itself.
 */
package com.dalvovo.gui.widget;

import com.dalvovo.gui.AnchorPointDetailScreen;
import com.dalvovo.gui.AnchorPointListScreen;
import com.dalvovo.gui.AnchorPointTextures;
import com.dalvovo.gui.ConfirmDeletionScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_4280;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class AnchorPointFolderListWidget extends class_4280<AnchorPointFolderListWidget.Entry> {
    private static final Logger LOGGER = LogManager.getLogger("AnchorPoint");
    private final AnchorPointListScreen screen;
    private static final int ITEM_HEIGHT = 45;
    /**
     * Used only for double-click detection inside this widget, kept apart from the screen's last
     * clicked entry that anchors shift-click ranges.
     */
    private Entry lastClickedEntry;
    private long lastClickTime;
    private static final int ROW_PADDING = 6;

    public AnchorPointFolderListWidget(class_310 client, AnchorPointListScreen screen, int width, int height, int top) {
        super(client, width, height, top, ITEM_HEIGHT);
        this.screen = screen;
        this.field_22744 = false;
    }

    protected void method_57715(class_332 context) {
        // No-op
    }

    protected void method_57713(class_332 context) {
        // No-op
    }

    /**
     * Every call appends a new Entry bound to this widget's screen, with no duplicate check, so
     * adding the same folder twice gives two rows.
     */
    public void addFolder(File folder) {
        this.method_25321(new Entry(folder, screen));
    }

    /**
     * The screen is given the same entry as the superclass, null included, so both always hold the
     * same selection after this call.
     */
    @Override
    public void method_25313(@Nullable Entry entry) {
        super.method_25313(entry);
        screen.setSelectedEntry(entry);
    }

    /**
     * Compares by folder equality rather than Entry identity, so another Entry object wrapping an
     * equal File still counts as selected; it gives false for a bad index or when nothing is
     * selected.
     */
    protected boolean isSelectedEntry(int index) {
        Entry selected = this.method_25334();
        Entry entry = this.getEntry(index);
        return selected != null && entry != null && selected.folder.equals(entry.folder);
    }


    /**
     * Gives null instead of throwing for any index outside 0 to size - 1, which lets callers probe
     * indices freely.
     */
    @Nullable
    public Entry getEntry(int index) {
        return index >= 0 && index < this.method_25396().size() ? this.method_25396().get(index) : null;
    }

    /**
     * With zero or one entries this always gives 0; any larger count defers to the superclass.
     */
    @Override
    public int method_44390() {
        if (this.method_25340() <= 1) {
            return 0;
        }
        return super.method_44390();
    }

    /**
     * Rows start ROW_PADDING (6 px) right of method_46426; getEntryAtPos, the click handler and
     * the entry renderer all use this value.
     */
    public int method_25342() {
        return this.method_46426() + ROW_PADDING;
    }

    public int method_25322() {
        // ROW_PADDING on each side, matching the left offset in method_25342.
        return this.field_22758 - 2 * ROW_PADDING;
    }

    protected int method_65507() {
        return this.method_46426() + this.method_25368() - 2;
    }

    /**
     * Rows are drawn 41 px tall (ITEM_HEIGHT - 4) and 2 px below their slot top, which leaves a 4
     * px gap between rows; the outline is drawn at the unshifted top.
     */
    protected void method_25311(class_332 context, int mouseX, int mouseY, float delta) {
        int entryLeft = this.method_25342();
        int entryWidth = this.method_25322();
        int entryHeight = ITEM_HEIGHT - 4;

        for (int index = 0; index < this.method_25340(); ++index) {
            int entryTop = this.method_25337(index) + 2;
            int entryBottom = this.method_25319(index);
            // A row is drawn when its bottom is at or below method_46427 and its top at or above
            // method_55443, so rows that are only partly visible still render.
            if (entryBottom >= this.method_46427() && entryTop <= this.method_55443()) {
                Entry entry = this.getEntry(index);
                if (entry != null) {
                    if (isSelectedEntry(index)) {
                        drawSelectionOutline(context, entryLeft, entryTop - 2, entryWidth, entryHeight, this.method_25370() ? 0xFFFFFFFF : 0xFF808080);
                    }
                    // The hover flag is true only when the mouse is inside the widget and
                    // getEntryAtPos resolves to this same entry.
                    entry.method_25343(context, mouseX, mouseY, this.method_25405(mouseX, mouseY) && Objects.equals(this.getEntryAtPos(mouseX, mouseY), entry), delta);
                }
            }
        }
    }

    /**
     * The four bars lie inside the box, so the 2 px frame never grows past x + width or y +
     * height; for x = 10 and width = 100, the right bar covers 108 to 110.
     */
    protected void drawSelectionOutline(class_332 context, int x, int y, int width, int height, int color) {
        int thickness = 2;
        context.method_25294(x, y, x + width, y + thickness, color);                // Top
        context.method_25294(x, y + height - thickness, x + width, y + height, color); // Bottom
        context.method_25294(x, y, x + thickness, y + height, color);              // Left
        context.method_25294(x + width - thickness, y, x + width, y + height, color); // Right
    }

    public Entry getEntryAtPos(double x, double y) {
        // The mouse Y is turned into a content offset: distance below the widget top, plus
        // method_44387, minus 4. With the top at 40, the mouse at 100 and method_44387 at 0, this
        // gives 56, which is row 1 if field_62109 is 45.
        int relativeY = class_3532.method_15357(y - this.method_46427()) + (int)this.method_44387() - 4;
        int index = relativeY / this.field_62109;
        // Beyond the index range check, x must lie within the padded row span, so clicks in the
        // side margins find no entry.
        return x >= this.method_25342() && x <= this.method_25342() + this.method_25322() && index >= 0 && index < this.method_25340() ? this.method_25396().get(index) : null;
    }

    public void clear() {
        this.method_25339();
    }

    @Override
    public boolean method_25402(class_11909 click, boolean selected) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        if (button != 0) return false;

        // The live keyboard state is polled through GLFW key codes, and either shift key or either
        // control key counts.
        boolean shiftDown = class_3675.method_15987(field_22740.method_22683(), GLFW.GLFW_KEY_LEFT_SHIFT) ||
                class_3675.method_15987(field_22740.method_22683(), GLFW.GLFW_KEY_RIGHT_SHIFT);
        boolean ctrlDown = class_3675.method_15987(field_22740.method_22683(), GLFW.GLFW_KEY_LEFT_CONTROL) ||
                class_3675.method_15987(field_22740.method_22683(), GLFW.GLFW_KEY_RIGHT_CONTROL);

        // Favourite toggle click First Priority
        for (Entry entry : this.method_25396()) {
            int x = this.method_25342();
            int iconX = x + 6;
            int iconSize = 32;
            // This is x + 6 + 32 - 30 = x + 8, the same origin the renderer uses for the star. The
            // fixed 18 px hit box here must stay in step with the star drawn in Entry.method_25343.
            int starX = iconX + iconSize - 30;
            int starY = entry.method_46427() + 6;
            if (mouseX >= starX && mouseX <= starX + 18 &&
                    mouseY >= starY && mouseY <= starY + 18) {
                // Only toggle favorite if no modifier keys are pressed
                if (!shiftDown && !ctrlDown) {
                    screen.toggleFavourite(entry.getFolder());
                    // The folder list is refreshed right after the favourite state changes.
                    screen.refreshFolders();
                }
                return true;
            }
        }

        Entry clickedEntry = getEntryAtPos(mouseX, mouseY);
        if (clickedEntry != null) {
            // Double-click handling
            long now = System.currentTimeMillis();
            // Two clicks on the same Entry object within 250 ms open the detail screen. The code
            // then goes on to run the selection logic below for this click as well.
            if (clickedEntry == lastClickedEntry && (now - lastClickTime) < 250) {
                class_310.method_1551().method_1507(
                        new AnchorPointDetailScreen(screen, clickedEntry.getFolder(), screen.getCurrentMode())
                );
            }
            // Updated on every row click, so a third click within 250 ms of the second also counts
            // as a double-click.
            lastClickTime = now;
            lastClickedEntry = clickedEntry;

            // Multi-select logic
            if (shiftDown && screen.getLastClickedEntry() != null) {
                // The range runs from the screen's anchor row to the clicked row, swapped into
                // ascending order; entries are only ever added, so earlier selections outside the
                // range stay.
                int start = screen.getLastClickedEntry().getIndex();
                int end = clickedEntry.getIndex();
                if (start > end) { int tmp = start; start = end; end = tmp; }
                List<Entry> all = this.method_25396();
                for (int i = start; i <= end; i++) {
                    screen.getMultiSelectedEntries().add(all.get(i));
                }
            } else if (ctrlDown) {
                // Control toggles membership of the clicked entry alone and leaves the rest of the
                // set untouched.
                if (screen.getMultiSelectedEntries().contains(clickedEntry)) {
                    screen.getMultiSelectedEntries().remove(clickedEntry);
                } else {
                    screen.getMultiSelectedEntries().add(clickedEntry);
                }
            } else {
                // A plain click resets the set to just the clicked entry.
                screen.getMultiSelectedEntries().clear();
                screen.getMultiSelectedEntries().add(clickedEntry);
            }
            // The anchor is moved on every row click, including shift-clicks, so the next shift
            // range starts from here.
            screen.setLastClickedEntry(clickedEntry);
            screen.setSelectedEntry(clickedEntry);
            // Highlight flags are rebuilt for every entry, so each one matches the set after any
            // of the three branches.
            for (Entry e : this.method_25396()) {
                e.setHighlighted(screen.getMultiSelectedEntries().contains(e));
            }
            return true;
        }
        // Clicks that hit no star and no row fall through to the superclass.
        return super.method_25402(click, selected);
    }

    public @org.jspecify.annotations.Nullable class_364 method_25399() {
        return super.method_25336();
    }

    /**
     * Declared as an inner class so getIndex and the layout math can read the enclosing widget's
     * list and row bounds.
     */
    public class Entry extends class_4280.class_4281<Entry> {
        private final File folder;
        private final AnchorPointListScreen screen;

        public Entry(File folder, AnchorPointListScreen screen) {
            this.folder = folder;
            this.screen = screen;
        }

        /**
         * Only the widget's click handler sets this flag; method_25343 reads it to draw the outer
         * outline.
         */
        private boolean highlighted = false;

        public boolean isHighlighted() { return highlighted; }

        public void setHighlighted(boolean value) { highlighted = value; }

        /**
         * A linear search of the widget's list; it gives -1 if this entry is not in it.
         */
        public int getIndex() {
            return AnchorPointFolderListWidget.this.method_25396().indexOf(this);
        }

        public File getFolder() {
            return folder;
        }

        public class_2561 method_37006() {
            return class_2561.method_43470(folder.getName());
        }

        public static String trimToWidthWithEllipsis(class_327 tr, String text, int maxWidth) {
            return ConfirmDeletionScreen.trimToWidthWithEllipsis(tr, text, maxWidth);
        }

        /**
         * Unlike the widget's 2 px selection outline, this draws a 1 px frame just outside the
         * box, from x - 1 to x + width + 1.
         */
        private void drawHighlightOutline(class_332 context, int x, int y, int width, int height, int color) {
            // Draw top and bottom lines
            context.method_25294(x - 1, y - 1, x + width + 1, y, color);
            context.method_25294(x - 1, y + height, x + width + 1, y + height + 1, color);
            // Draw left and right lines
            context.method_25294(x - 1, y, x, y + height, color);
            context.method_25294(x + width, y, x + width + 1, y + height, color);
        }

        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {
            int x = AnchorPointFolderListWidget.this.method_25342();
            int y = this.method_46427();
            int rowWidth = AnchorPointFolderListWidget.this.method_25322();
            int rowHeight = ITEM_HEIGHT - 4;

            // Selection is tested by identity against the screen's entry, whereas the widget's
            // outline compares folders.
            boolean selected = this == screen.getSelectedEntry();
            if (isHighlighted()) {
                int outlineColor = selected ? 0xFFFFFFFF : 0xFF888888;
                drawHighlightOutline(context, x, y, rowWidth, rowHeight, outlineColor);
            }

            // Background highlight for hovered/selected
            int bgColor = 0x88000000;
            if (selected && hovered) {
                bgColor = 0xCC000000;
            } else if (selected) {
                bgColor = 0xAA000000;
            } else if (hovered) {
                bgColor = 0x55000000;
            }
            context.method_25294(x, y, x + rowWidth, y + rowHeight, bgColor);

            int iconSize = 32;
            int iconX = x + 6;
            // The icon is centred vertically: (41 - 32) / 2 = 4 px below the row top.
            int iconY = y + (rowHeight - iconSize) / 2;
            int primaryY = y + 6;
            // Folder icon or placeholder
            class_2960 icon = AnchorPointTextures.getFolderIcon(folder);
            // If the texture lookup gives null for the folder's icon, a grey 32 px square is drawn
            // in its place.
            if (class_310.method_1551().method_1531().method_4619(icon) != null) {
                context.method_25291(class_10799.field_56883, icon, iconX, iconY, 0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize, 0xFFFFFFFF);
            } else {
                context.method_25294(iconX, iconY, iconX + iconSize, iconY + iconSize, 0xFFAAAAAA);
            }

            int textX = iconX + iconSize + 10;
            // The second line sits one font height plus 2 px below the first.
            int secondaryY = primaryY + class_310.method_1551().field_1772.field_2000 + 2; // Gap between lines
            String primaryName = getPrimaryName(folder);
            String secondaryText = getSecondaryText();

            // Reserve space for the right text block (Last Saved and Version)
            int maxLeftTextWidth = rowWidth - 218;

            // Ellipsize both lines to the reduced max width
            String primaryDisplay = trimToWidthWithEllipsis(class_310.method_1551().field_1772, primaryName, maxLeftTextWidth);
            String secondaryDisplay = trimToWidthWithEllipsis(class_310.method_1551().field_1772, secondaryText, maxLeftTextWidth);

            // Render the possibly ellipsized text
            context.method_25303(class_310.method_1551().field_1772, primaryDisplay, textX, primaryY, 0xFFFFFFFF);
            context.method_25303(class_310.method_1551().field_1772, secondaryDisplay, textX, secondaryY, 0xFFBBBBBB);

            // Right-aligned text
            String lastSaved = getLastSavedText(folder);
            String version = getWorldVersion(folder);
            int lastSavedWidth = class_310.method_1551().field_1772.method_1727(lastSaved);
            int versionWidth = class_310.method_1551().field_1772.method_1727(version);
            // The right-hand strings are right-aligned so they end 7 px inside the row's right
            // edge.
            int rightEdge = AnchorPointFolderListWidget.this.method_25342() + AnchorPointFolderListWidget.this.method_25322() - 7;
            context.method_25303(class_310.method_1551().field_1772, lastSaved, rightEdge - lastSavedWidth, primaryY, 0xFFAAAAAA);
            context.method_25303(class_310.method_1551().field_1772, version, rightEdge - versionWidth, secondaryY, 0xFFAAAAAA);

            // A line counts as cut when the trimmed string differs from the full one, and only cut
            // lines go into the tooltip.
            boolean primaryCut = !primaryDisplay.equals(primaryName);
            boolean secondaryCut = !secondaryDisplay.equals(secondaryText);
            // The hover area is a fixed 150 px wide from textX, whatever the drawn text width, and
            // spans both lines.
            if ((primaryCut || secondaryCut) && mouseX >= textX && mouseX <= textX + 150 && mouseY >= primaryY && mouseY <= secondaryY + class_310.method_1551().field_1772.field_2000) {
                List<class_2561> tooltipLines = new ArrayList<>();
                if (primaryCut) tooltipLines.add(class_2561.method_43470(primaryName));
                if (secondaryCut) tooltipLines.add(class_2561.method_43470(secondaryText));
                context.method_51434(class_310.method_1551().field_1772, tooltipLines, mouseX, mouseY);
            }

            // --- Incomplete folder warning badge ---
            boolean isIncomplete = screen.isIncompleteFolder(folder);
            if (isIncomplete) {
                class_327 tr = class_310.method_1551().field_1772;
                String warningIcon = "\u26A0";
                int warningColor = 0xFFFFAA00;
                // The badge sits 14 px in from the icon's bottom-right corner.
                int warningX = iconX + iconSize - 14;
                int warningY = iconY + iconSize - 14;
                float warningScale = 1.2f;
                // Pushing and popping keeps the 1.2 scale and translation from affecting anything
                // drawn after the badge.
                context.method_51448().pushMatrix();
                context.method_51448().translate(warningX, warningY);
                context.method_51448().scale(warningScale, warningScale);
                context.method_27535(tr, class_2561.method_43470(warningIcon), 0, 0, warningColor);
                context.method_51448().popMatrix();
                // The hover box uses the scaled glyph size plus 4 px of slack on the right and
                // bottom.
                int scaledWidth = (int)(tr.method_1727(warningIcon) * warningScale);
                int scaledHeight = (int)(tr.field_2000 * warningScale);
                // Tooltip hover
                if (mouseX >= warningX && mouseX <= warningX + scaledWidth + 4 && mouseY >= warningY && mouseY <= warningY + scaledHeight + 4) {
                    List<class_2561> tooltip = new ArrayList<>();
                    tooltip.add(class_2561.method_43471("anchorpoint.text.incomplete_folder_tooltip_title"));
                    tooltip.add(class_2561.method_43471("anchorpoint.text.incomplete_folder_tooltip_hint").method_27694(style -> style.method_36139(0xFFAAAAAA)));
                    context.method_51434(tr, tooltip, mouseX, mouseY);
                }
            }

            // Favourite star
            boolean fav = screen.isFavourite(folder);
            // The star is drawn only on hovered rows or favourite folders; the widget still tests
            // the click box for every row.
            if (hovered || fav) {
                class_327 tr = class_310.method_1551().field_1772;
                String star = fav ? "\u2605" : "\u2606";
                int color = fav ? 0xFFFFD700 : 0xFF888888; // Yellow if favourite, gray if not
                // This gives x + 8, the same origin as the click handler. The tooltip box here
                // uses the scaled glyph size, while the click box is a fixed 18 px.
                int starX = iconX + iconSize - 30;
                int starY = this.method_46427() + 6;
                float starScale = 1.5f;
                context.method_51448().pushMatrix();
                context.method_51448().translate(starX, starY);         // Move the origin and scale
                context.method_51448().scale(starScale, starScale);

                // Now draw the icon at (0,0) because the matrix handles the real position and scale
                context.method_27535(tr, class_2561.method_43470(star), 0, 0, color);

                context.method_51448().popMatrix();
                int scaledStarWidth = (int)(tr.method_1727(star) * starScale);
                int scaledStarHeight = (int)(tr.field_2000 * starScale);
                if (mouseX >= starX && mouseX <= starX + scaledStarWidth && mouseY >= starY && mouseY <= starY + scaledStarHeight) {
                    List<class_2561> tooltip = new ArrayList<>();
                    tooltip.add(fav
                            ? class_2561.method_43471("anchorpoint.text.favorited")
                            : class_2561.method_43471("anchorpoint.text.toggle_favorite"));
                    context.method_51434(tr, tooltip, mouseX, mouseY);
                }
            }
        }

        /**
         * The name is cut at the last " - ", so "Base - Survival - 2" shows as "Base - Survival";
         * names without that separator are kept whole.
         */
        private String getPrimaryName(File folder) {
            String name = folder.getName();
            int dashIndex = name.lastIndexOf(" - ");
            if (dashIndex != -1) {
                return name.substring(0, dashIndex);
            } else {
                return name;
            }
        }

        // Secondary line logic: In multiplayer mode, it shows the IP.
        private String getSecondaryText() {
            if (screen.getCurrentMode() == AnchorPointListScreen.Mode.MULTIPLAYER) {
                return screen.getServerIpForFolder(folder);
            } else {
                // Otherwise, the secondary text shows the full folder name.
                return folder.getName();
            }
        }

        /**
         * For a missing folder, File.lastModified gives 0, so formatTime counts from 1970 and
         * shows a value in years.
         */
        private String getLastSavedText(File folder) {
            return "Last Saved: " + formatTime(folder.lastModified());
        }

        /**
         * Called from method_25343, so coords.txt is read again each time the row is drawn. The
         * value after the last "World version:" line wins, so "World version: 1.20" followed later
         * by "World version: 1.21" shows "Version: 1.21".
         */
        private String getWorldVersion(File folder) {
            File coordsFile = new File(folder, "coords.txt");
            if (!coordsFile.exists()) return "Version: N/A";
            String latestVersion = "N/A";
            try (Scanner scanner = new Scanner(coordsFile)) {
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine().trim();
                    if (line.startsWith("World version:")) {
                        latestVersion = line.substring("World version:".length()).trim();
                        // Do not break; keep scanning for the last occurrence
                    }
                }
            } catch (Exception e) {
                // The exception is only logged, and any version found before the failure is still
                // returned.
                LOGGER.warn("Failed to read world version from coords.txt for {}", folder.getName());
            }
            return "Version: " + latestVersion;
        }

        /**
         * Each unit is derived from whole seconds, with truncating division. Ten days gives days =
         * 10 and months = 0, so it prints "1 week ago"; forty days gives months = 1 and years = 0,
         * so it prints "1 month ago".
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
            // A timestamp in the future makes diff negative, which passes this check and prints a
            // negative count of seconds.
            if (seconds < 60) return seconds + (seconds == 1 ? " second ago" : " seconds ago");
            if (minutes < 60) return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
            if (hours < 24) return hours + (hours == 1 ? " hour ago" : " hours ago");
            if (days < 7) return days + (days == 1 ? " day ago" : " days ago");
            if (months < 1) return weeks + (weeks == 1 ? " week ago" : " weeks ago");
            if (years < 1) return months + (months == 1 ? " month ago" : " months ago");
            return years + (years == 1 ? " year ago" : " years ago");
        }
    }
}
