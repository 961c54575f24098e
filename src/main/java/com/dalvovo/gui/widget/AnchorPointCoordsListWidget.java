/*
 * Shows saved location records as a scrollable list: setCoords splits raw text lines into blocks
 * and builds one Entry per block, and each Entry draws a timestamp, the time elapsed since it,
 * location, dimension, world version and an optional screenshot thumbnail. Selection state lives
 * on the outer widget and is shared with every Entry through inner-class access: lastClickedEntry
 * is the shift-range anchor and gets a white outline, and multiSelectedEntries gets grey outlines.
 * A click goes from method_25402 to each Entry's mouseClicked, which opens a screenshot preview,
 * updates the selection or copies the coordinates to the clipboard. Screenshot textures are cached
 * by filename in a static map shared by all instances.
 */
package com.dalvovo.gui.widget;

import com.dalvovo.gui.ScreenshotPreviewScreen;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_4280;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Entry is a non-static inner class, so each entry reads and writes the selection fields and row
 * geometry of the widget that owns it.
 */
public class AnchorPointCoordsListWidget extends class_4280<AnchorPointCoordsListWidget.Entry> {
    private static final Logger LOGGER = LogManager.getLogger("AnchorPoint");

    /**
     * Passed to the superclass as the fixed row height. Only DRAW_HEIGHT (85 - 12 = 73 px) is
     * painted, which leaves a 12 px gap below each row.
     */
    private static final int ITEM_HEIGHT = 85;
    private static final int GAP = 12;
    private static final int DRAW_HEIGHT = ITEM_HEIGHT - GAP;

    /**
     * Anchor for shift-click ranges. It is null until the first left-click, after setCoords, or
     * after the entry it points at is removed.
     */
    private Entry lastClickedEntry;
    /**
     * Kept in click order. The getter returns this same list, not a copy.
     */
    private final List<Entry> multiSelectedEntries = new ArrayList<>();

    private final Path screenshotPath;
    /**
     * Static, so a texture registered once is reused by every later widget and entry that names
     * the same file. Nothing in this file removes keys.
     */
    private static final Map<String, class_2960> TEXTURE_CACHE = new HashMap<>();

    public AnchorPointCoordsListWidget(class_310 client, int width, int height, int top, Path screenshotPath) {
        super(client, width, height, top, ITEM_HEIGHT);
        field_22744 = false;
        this.screenshotPath = screenshotPath;
    }

    @Override
    protected void method_57715(class_332 context) {

    }

    @Override
    protected void method_57713(class_332 context) {

    }

    /**
     * Removes the given entries from both the rows and the selection, then recomputes every
     * remaining row's highlighted flag. Entries not in the list are ignored, and a null or empty
     * argument changes nothing.
     */
    public void method_73373(List<Entry> entries) {
        if (entries == null || entries.isEmpty()) return;

        // Remove from both children list and internal selection list
        method_25396().removeAll(entries);
        multiSelectedEntries.removeAll(entries);

        // Clear lastClickedEntry if it was removed
        if (entries.contains(lastClickedEntry)) {
            lastClickedEntry = null;
        }

        // Update highlights
        for (Entry e : method_25396()) {
            e.setHighlighted(multiSelectedEntries.contains(e));
        }
    }


    /**
     * A line that is empty or only whitespace ends a block. Consecutive blank lines never produce
     * an empty entry. For example, ["a","b","","","c"] yields the entries [a,b] and [c].
     */
    public void setCoords(List<String> rawLines) {
        this.method_25339();
        // The old entries are gone, so neither the selection nor the shift anchor may point at them.
        multiSelectedEntries.clear();
        lastClickedEntry = null;
        List<String> buffer = new ArrayList<>();

        for (String line : rawLines) {
            if (line.trim().isEmpty()) {
                if (!buffer.isEmpty()) {
                    // A copy is passed because the buffer is cleared and refilled for the next
                    // block.
                    this.method_25321(new Entry(new ArrayList<>(buffer)));
                    buffer.clear();
                }
            } else buffer.add(line);
        }
        // The last block needs no copy, because the buffer is not touched again.
        if (!buffer.isEmpty()) this.method_25321(new Entry(buffer));
    }

    @Override
    public int method_25342() {
        // Row left edge is the widget x plus 6. Together with the width below, this leaves a 6 px
        // margin on each side.
        return this.method_46426() + 6;
    }

    @Override
    public int method_25322() {
        return this.field_22758 - 12;
    }

    @Override
    protected int method_65507() {
        // Equals method_25342() + method_25322(), that is (x + 6) + (width - 12) = x + width - 6,
        // the right edge of every row.
        return this.method_46426() + this.field_22758 - 6;
    }

    /**
     * Callers that change this list directly do not update the entries' highlighted flags.
     */
    public List<Entry> getMultiSelectedEntries() {
        return multiSelectedEntries;
    }

    @Override
    protected void method_25311(class_332 context, int mouseX, int mouseY, float delta) {
        // Rows lying wholly above method_46427() or below method_55443() are skipped. Visible rows
        // get their outline drawn before their content.
        for (int i = 0; i < this.method_25340(); i++) {
            Entry entry = this.method_25396().get(i);
            int entryTop = this.method_25337(i);
            int entryBottom = this.method_25319(i);
            if (entryBottom < this.method_46427() || entryTop > this.method_55443()) {
                continue;
            }
            boolean isSelected = entry == lastClickedEntry;
            boolean isHighlighted = multiSelectedEntries.contains(entry);
            if (isSelected || isHighlighted) {
                int color = isSelected ? 0xFFFFFFFF : 0xFF888888;
                drawSelectionOutline(context, method_25342(), entryTop, method_25322(), DRAW_HEIGHT, color);
            }
            // The fourth argument is isSelected, so the entry's darker "hovered" colours mark the
            // anchor entry rather than the row under the mouse.
            entry.method_25343(context, mouseX, mouseY, isSelected, 0.0f);
        }
    }

    /**
     * Draws four 1 px filled strips along the inside of the box. With x = 10 and width = 100, the
     * right strip covers x 109 to 110, so the outline never reaches past x + width.
     */
    protected void drawSelectionOutline(class_332 context, int x, int y, int width, int height, int color) {
        int thickness = 1;
        context.method_25294(x, y, x + width, y + thickness, color);
        context.method_25294(x, y + height - thickness, x + width, y + height, color);
        context.method_25294(x, y, x + thickness, y + height, color);
        context.method_25294(x + width - thickness, y, x + width, y + height, color);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean selected) {
        // Only clicks inside the widget's rectangle are offered to entries. Each entry rejects
        // clicks outside its own 73 px band, so the first one to return true is the row under the
        // cursor.
        if (click.comp_4798() >= this.method_46426() && click.comp_4798() <= this.method_46426() + this.method_25368() && click.comp_4799() >= this.method_46427() && click.comp_4799() <= this.method_46427() + this.method_25364()) {
            for (Entry e : method_25396()) {
                if (e.mouseClicked(click.comp_4798(), click.comp_4799(), click.method_74245())) {
                    return true;
                }
            }
        }
        // Reached for clicks outside the widget, for non-left buttons, and for clicks in the gaps
        // between rows.
        return super.method_25402(click, selected);
    }

    @Override
    public @Nullable class_364 method_25399() {
        return super.method_25336();
    }

    // ----------------------------
    // ENTRY CLASS
    // ----------------------------
    public class Entry extends class_4280.class_4281<Entry> {

        /**
         * Holds -1 when the first line does not parse, and getTimeSince then shows "N/A".
         */
        private final long timestampMillis;
        private final String timestamp;
        private final String dimension;
        private final String coords;
        private final String worldVersion;
        private class_2960 screenshotTexture;
        private class_1043 screenshotBackedTexture;
        /**
         * Set by a copy click and cleared by rendering 2000 ms later. It switches the coords
         * tooltip to "Copied!".
         */
        private boolean coordsJustCopied = false;
        private long copiedTimestamp = 0;
        private final List<String> rawLines;
        private boolean highlighted = false;

        /**
         * Expects a block laid out as: a bracketed "yyyy-MM-dd HH:mm:ss" line, then Dimension,
         * Location and World version lines, then an optional Screenshot line. Missing lines become
         * "N/A". A time such as 13:05:09 is shown on the 12-hour clock as 01:05:09 PM.
         */
        public Entry(List<String> lines) {
            long millis = -1;
            String ts = "Unknown";
            if (!lines.isEmpty()) {
                try {
                    // replace strips every bracket in the line, not only the outer ones. Any parse
                    // failure keeps "Unknown" and -1.
                    String raw = lines.getFirst().replace("[", "").replace("]", "");
                    LocalDateTime dt = LocalDateTime.parse(raw, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                    // The stored time has no zone, so it is read as local time of the running
                    // system.
                    millis = dt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                    ts = dt.format(DateTimeFormatter.ofPattern("MMM dd, yyyy (hh:mm:ss a)"));
                } catch (Exception ignored) {}
            }
            this.timestampMillis = millis;
            this.timestamp = ts;

            // replace removes the label wherever it occurs. A line without the label is kept as it
            // is.
            this.dimension = lines.size() > 1 ? lines.get(1).replace("Dimension: ", "") : "N/A";
            this.coords = lines.size() > 2 ? lines.get(2).replace("Location: ", "") : "N/A";
            this.worldVersion = lines.size() > 3 ? lines.get(3).replace("World version: ", "") : "N/A";

            if (lines.size() > 4 && lines.get(4).startsWith("Screenshot: ")) {
                loadScreenshot(lines.get(4).substring("Screenshot: ".length()).trim());
            }
            this.rawLines = new ArrayList<>(lines);
        }

        public void setHighlighted(boolean value) { this.highlighted = value; }
        public List<String> getRawLines() { return rawLines; }

        /**
         * On a cache hit, the stored id is reused and the backing texture is fetched back from the
         * texture manager. On a miss, the file is read from the screenshots folder under
         * screenshotPath, registered and cached. If the file is missing or loading fails,
         * screenshotTexture stays null, so no thumbnail is drawn and clicks on that area do not
         * open a preview.
         */
        private void loadScreenshot(String filename) {
            try {
                if (TEXTURE_CACHE.containsKey(filename)) {
                    screenshotTexture = TEXTURE_CACHE.get(filename);
                    // The registered texture gives the crop the file's real size.
                    if (class_310.method_1551().method_1531().method_4619(screenshotTexture) instanceof class_1043 backed)
                        screenshotBackedTexture = backed;
                    return;
                }

                File file = screenshotPath.resolve("screenshots").resolve(filename).toFile();
                if (!file.exists()) {
                    LOGGER.warn("Screenshot missing: {}", file.getAbsolutePath());
                    return;
                }

                class_310 client = class_310.method_1551();
                // Lowercases the name and replaces every character outside a-z, 0-9, '.', '_' and
                // '-' with '_'. For example, "Shot 1.PNG" becomes "shot_1.png", which is then used
                // as the texture path.
                String safe = filename.toLowerCase().replaceAll("[^a-z0-9._-]", "_");
                class_2960 id = class_2960.method_60655("anchorpoint", "shot/" + safe);

                class_1011 img;
                // try-with-resources closes the stream once the image has been read, even if
                // reading throws.
                try (FileInputStream stream = new FileInputStream(file)) {
                    img = class_1011.method_4309(stream);
                }

                class_1043 texture = new class_1043(() -> "anchorpoint/" + filename, img);

                this.screenshotBackedTexture = texture;  // store for aspect ratio

                client.method_1531().method_4616(id, texture);
                // The key is the raw filename, not the cleaned id path.
                TEXTURE_CACHE.put(filename, id);
                this.screenshotTexture = id;

                LOGGER.info("Loaded screenshot: {}", filename);

            } catch (Exception e) {
                LOGGER.error("Failed loading screenshot: {}", filename, e);
                screenshotTexture = null;
            }
        }

        @Override public class_2561 method_37006() {
            return class_2561.method_43470(timestamp + " " + coords);
        }

        /**
         * Handles left-clicks only. It returns true for any left-click inside this row's band, so
         * such clicks never reach the superclass. The screenshot hit test runs first, then the
         * selection update, then the coords copy check.
         */
        public boolean mouseClicked(double mx, double my, int btn) {
            if (btn != 0) return false;

            int x = method_25342();
            int rowWidth = method_25322();
            int padding = 12;
            int screenshotWidth = 130;
            int screenshotHeight = 65;

            int entryIndex = method_25396().indexOf(this);
            int entryY = method_25337(entryIndex);
            // Uses the row's own index to find its band, so a row no longer in the list gets index
            // -1 from indexOf.
            if (my < entryY || my >= entryY + DRAW_HEIGHT) return false;

            if (screenshotTexture != null) {
                int screenshotX = x + rowWidth - screenshotWidth - padding;
                // The thumbnail is vertically centred in the drawn box: (73 - 65) / 2 = 4 px below
                // the row top. This matches the rendering code.
                int screenshotY = entryY + (DRAW_HEIGHT - screenshotHeight) / 2;
                boolean clickedOnScreenshot = mx >= screenshotX && mx <= screenshotX + screenshotWidth && my >= screenshotY && my <= screenshotY + screenshotHeight;

                if (clickedOnScreenshot) {
                    // Opening the preview moves the anchor but leaves the multi-selection
                    // unchanged.
                    openScreenshotPreview();
                    lastClickedEntry = this;
                    return true;
                }
            }

            boolean shiftDown = class_3675.method_15987(field_22740.method_22683(), GLFW.GLFW_KEY_LEFT_SHIFT) || class_3675.method_15987(field_22740.method_22683(), GLFW.GLFW_KEY_RIGHT_SHIFT);
            boolean ctrlDown = class_3675.method_15987(field_22740.method_22683(), GLFW.GLFW_KEY_LEFT_CONTROL) || class_3675.method_15987(field_22740.method_22683(), GLFW.GLFW_KEY_RIGHT_CONTROL);

            // A shift-click replaces the selection with the inclusive index range between the
            // anchor and this row. With the anchor at 5 and a click on 2, entries 2, 3, 4 and 5
            // are selected. Without an anchor, shift falls through to the ctrl or plain-click
            // branch.
            if (shiftDown && lastClickedEntry != null) {
                int start = Math.min(getIndex(), lastClickedEntry.getIndex());
                int end = Math.max(getIndex(), lastClickedEntry.getIndex());
                multiSelectedEntries.clear();
                for (int i = start; i <= end; i++) {
                    multiSelectedEntries.add(method_25396().get(i));
                }
            } else if (ctrlDown) {
                if (multiSelectedEntries.contains(this)) {
                    multiSelectedEntries.remove(this);
                } else {
                    multiSelectedEntries.add(this);
                }
            } else {
                multiSelectedEntries.clear();
                multiSelectedEntries.add(this);
            }

            lastClickedEntry = this;
            // Highlight flags are recomputed for every row after any selection change, so they
            // mirror multiSelectedEntries.
            for (Entry e : method_25396()) {
                e.setHighlighted(multiSelectedEntries.contains(e));
            }

            class_327 tr = class_310.method_1551().field_1772;
            int lineSpacing = 14;
            int left = x + padding;
            int top = entryY + 12;
            // The coords sit on the third text line, 12 + 2 × 14 = 40 px below the row top. The
            // same position is computed in method_25343.
            int coordsY = top + lineSpacing * 2;

            // The x offset is the width of "Location:" followed by three spaces, the same offset
            // the renderer uses for its hover test.
            int coordsX = left + tr.method_1727("Location:   ");
            int coordsWidth = tr.method_1727(coords);
            int coordsHeight = tr.field_2000;
            boolean hoveringCoords = mx >= coordsX && mx <= coordsX + coordsWidth && my >= coordsY && my <= coordsY + coordsHeight;

            if (hoveringCoords) {
                String copyText = "I am at: " + coords + " (" + dimension + ")";
                class_310.method_1551().field_1774.method_1455(copyText);

                if (class_310.method_1551().field_1724 != null) {
                    class_310.method_1551().field_1724.method_7353(class_2561.method_43470("Copied coords!"), true);
                }

                coordsJustCopied = true;
                copiedTimestamp = System.currentTimeMillis();

                lastClickedEntry = this;
                return true;
            }

            lastClickedEntry = this;
            return true;
        }

        /**
         * A linear search over the rows, returning -1 once the entry has been removed.
         */
        public int getIndex() {
            return method_25396().indexOf(this);
        }


        private void openScreenshotPreview() {
            class_310 client = class_310.method_1551();
            // Passes the client's field_1755 together with this entry's texture, coords,
            // dimension, timestamp and version.
            client.method_1507(new ScreenshotPreviewScreen(client.field_1755, screenshotTexture, coords, dimension, timestamp, worldVersion));
        }

        private String getTimeSince() {
            if (timestampMillis < 0) return "N/A";
            // Each step uses integer division, which truncates. For example, 7,500 s becomes 125
            // m, then 2 h, giving "2 hours ago". 90,000 s becomes 1,500 m, then 25 h, giving "1
            // days ago".
            long s = (System.currentTimeMillis() - timestampMillis) / 1000;
            if (s < 60) return s + " seconds ago";
            long m = s / 60;
            if (m < 60) return m + " minutes ago";
            long h = m / 60;
            if (h < 24) return h + " hours ago";
            return h / 24 + " days ago";
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {
            int x = method_25342();
            int y = this.method_46427();
            class_327 tr = class_310.method_1551().field_1772;

            int rowWidth = method_25322();

            int bgColor = hovered ? 0x55333333 : 0x33000000;
            context.method_25294(x, y, x + rowWidth, y + DRAW_HEIGHT, bgColor);
            int borderColor = hovered ? 0xFF555555 : 0xFF808080;
            drawSelectionOutline(context, x, y, rowWidth, DRAW_HEIGHT, borderColor);

            int padding = 12;
            int left = x + padding;
            int top = y + 12;
            int lineSpacing = 14;

            int screenshotWidth = 130;
            int screenshotHeight = 65;
            // The text column width leaves room for the thumbnail and three paddings. A 400 px row
            // gives 400 - 130 - 36 = 234 px, and the version label is right-aligned to that edge.
            int textAreaWidth = rowWidth - screenshotWidth - padding * 3;

            class_2561 dateText = class_2561.method_43470("⏱ ")
                    .method_27694(style -> style.method_10982(true).method_36139(0xE0E0E0))
                    .method_10852(class_2561.method_43470(timestamp)
                            .method_27694(style -> style.method_10982(false).method_36139(0xE0E0E0)));

            context.method_27535(tr, dateText, left, top, 0xFFFFFFFF);
            top += lineSpacing;

            class_2561 timeSinceText = class_2561.method_43470("Time since: ")
                    .method_27694(style -> style.method_10982(true).method_36139(0xAAAAAA))
                    .method_10852(class_2561.method_43470(getTimeSince())
                            .method_27694(style -> style.method_10982(false).method_36139(0xAAAAAA)));

            context.method_27535(tr, timeSinceText, left, top, 0xFFFFFFFF);
            top += lineSpacing;

            class_2561 coordsText = class_2561.method_43470("Location: ")
                    .method_27694(style -> style.method_10982(true).method_36139(0xFFDD88))
                    .method_10852(class_2561.method_43470(coords)
                            .method_27694(style -> style.method_10982(false).method_36139(0xFFDD88)));

            context.method_27535(tr, coordsText, left, top, 0xFFFFFFFF);

            int coordsX = left + tr.method_1727("Location:   ");
            int coordsY = top;
            boolean hoveringCoords = mouseX >= coordsX && mouseX <= coordsX + tr.method_1727(coords) && mouseY >= coordsY && mouseY <= coordsY + tr.field_2000;

            String tooltipText = "Click to copy coords";
            // The copied state ends lazily: the first frame drawn more than 2000 ms after the copy
            // clears it.
            if (coordsJustCopied) {
                if (System.currentTimeMillis() - copiedTimestamp > 2000) {
                    coordsJustCopied = false;
                } else {
                    tooltipText = "Copied!";
                }
            }

            if (hoveringCoords) {
                context.method_51438(tr, class_2561.method_43470(tooltipText), mouseX, mouseY);
            }

            top += lineSpacing;
            int dimensionColor;
            // Dimension names are matched ignoring case. Any name not listed is drawn in grey.
            if (dimension.equalsIgnoreCase("Nether") || dimension.equalsIgnoreCase("the_nether"))
                dimensionColor = 0xFF8866;
            else if (dimension.equalsIgnoreCase("End") || dimension.equalsIgnoreCase("the_end"))
                dimensionColor = 0xFFCC88;
            else if (dimension.equalsIgnoreCase("Overworld"))
                dimensionColor = 0x88DD99;
            else
                dimensionColor = 0xCCCCCC;

            class_2561 dimensionText = class_2561.method_43470("Dimension: ")
                    .method_27694(style -> style.method_10982(true).method_36139(dimensionColor))
                    .method_10852(class_2561.method_43470(dimension)
                            .method_27694(style -> style.method_10982(false).method_36139(dimensionColor)));

            context.method_27535(tr, dimensionText, left, top, 0xFFFFFFFF);

            class_2561 versionText = class_2561.method_43470("v" + worldVersion)
                    .method_27694(style -> style.method_10978(true).method_36139(0xB3AABBDD));
            int versionX = left + textAreaWidth - tr.method_27525(versionText);
            // The version is drawn on the dimension line, 3 px lower than it.
            context.method_27535(tr, versionText, versionX, top + 3, 0xFFFFFFFF);

            // -------------------------------
            // MAIN SCREENSHOT
            // -------------------------------
            if (screenshotTexture != null) {
                int screenshotX = x + rowWidth - screenshotWidth - padding;
                int screenshotY = y + (DRAW_HEIGHT - screenshotHeight) / 2;
                boolean screenshotHovered = mouseX >= screenshotX && mouseX <= screenshotX + screenshotWidth
                                         && mouseY >= screenshotY && mouseY <= screenshotY + screenshotHeight;

                // Border
                int screenshotBorderColor = screenshotHovered ? 0xFF666666 : 0xFF444444;
                context.method_25294(screenshotX - 1, screenshotY - 1,
                        screenshotX + screenshotWidth + 1, screenshotY + screenshotHeight + 1,screenshotBorderColor);

                // Cropping logic
                int sourceWidth = 1920;
                int sourceHeight = 1080;

                // 1920x1080 is assumed only when the backing texture or its image is missing.
                if (screenshotBackedTexture != null && screenshotBackedTexture.method_4525() != null) {
                    sourceWidth = screenshotBackedTexture.method_4525().method_4307();
                    sourceHeight = screenshotBackedTexture.method_4525().method_4323();
                }

                int cropTop = 60;
                int cropBottom = 60;
                // Removes 60 px from the top and the bottom before fitting the image to the 2:1
                // thumbnail.
                int croppedHeight = sourceHeight - cropTop - cropBottom;

                float sourceAspect = (float) sourceWidth / croppedHeight;
                float targetAspect = (float) screenshotWidth / screenshotHeight;

                int extractWidth, extractHeight;
                int sourceX, sourceY;

                // Fits by aspect ratio. For 1920×1080, the cropped height is 960 and both aspects
                // are 2.0, so the else branch takes the full width, 960 rows, starting at y 60.
                // For 2560×1440, the source aspect is 2560/1320 ≈ 1.94, so 1280 rows are taken
                // starting at y 80. For 2560×1080, the source aspect is ≈ 2.67, so a 1920 px wide
                // strip is taken starting at x 320.
                if (sourceAspect > targetAspect) {
                    // Source too wide → crop LEFT/RIGHT
                    extractHeight = croppedHeight;
                    extractWidth = (int) (croppedHeight * targetAspect);
                    sourceX = (sourceWidth - extractWidth) / 2;
                    sourceY = cropTop;
                } else {
                    // Source too tall → crop TOP/BOTTOM
                    extractWidth = sourceWidth;
                    extractHeight = (int) (sourceWidth / targetAspect);
                    sourceX = 0;
                    sourceY = cropTop + (croppedHeight - extractHeight) / 2;
                }

                // Clip to the thumbnail bounds
                context.method_44379(screenshotX, screenshotY, screenshotX + screenshotWidth, screenshotY + screenshotHeight);

                // Draw the cropped region scaled into the thumbnail
                context.method_25302(
                        class_10799.field_56883,
                        screenshotTexture,
                        screenshotX, screenshotY,
                        sourceX, sourceY,
                        screenshotWidth, screenshotHeight,
                        extractWidth, extractHeight,
                        sourceWidth, sourceHeight
                );

                context.method_44380();

                // Hover overlay
                if (screenshotHovered) context.method_25294(screenshotX, screenshotY, screenshotX + screenshotWidth, screenshotY + screenshotHeight, 0x33FFFFFF);
                // The label is centred horizontally, 16 px above the thumbnail bottom, on a dark
                // backdrop 2 px larger than the text.
                if (screenshotHovered) {
                    String previewText = "Click to Preview";
                    int textWidth = tr.method_1727(previewText);
                    int textX = screenshotX + (screenshotWidth - textWidth) / 2;
                    int textY = screenshotY + screenshotHeight - 16;
                    context.method_25294(textX - 2, textY - 2, textX + textWidth + 2, textY + 10, 0xAA000000);
                    context.method_27535(tr, class_2561.method_43470(previewText), textX, textY,
                            0xFFFFFFFF);
                }
            }
        }
    }
}
