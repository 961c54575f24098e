/*
 * Shows one screenshot texture enlarged in a 16:9 box over a dimmed copy of the screen it was
 * opened from, with timestamp, coordinates, dimension and version stacked in a box at the image's
 * lower-right corner. The constructor stores the texture and the four strings; method_25394 draws
 * the parent first, then the overlay, image and info box, and finally hands off to the super call.
 * The Close button calls method_25419, which switches the client back to the stored parent.
 */
package com.dalvovo.gui;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Fullscreen preview of a world screenshot.
 */
public class ScreenshotPreviewScreen extends class_437 {
    private final class_437 parent;
    private final class_2960 screenshotTexture;
    private final String coords;
    private final String dimension;
    private final String timestamp;
    /**
     * The label strings are fixed at construction; dimension must not be null, since method_25394
     * calls equalsIgnoreCase on it directly.
     */
    private final String worldVersion;

    public ScreenshotPreviewScreen(class_437 parent, class_2960 screenshotTexture,
                                   String coords, String dimension, String timestamp, String worldVersion) {
        super(class_2561.method_43470("Screenshot Preview"));
        this.parent = parent;
        this.screenshotTexture = screenshotTexture;
        this.coords = coords;
        this.dimension = dimension;
        this.timestamp = timestamp;
        this.worldVersion = worldVersion;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Close button
        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("Close"), button -> {
                // The button's right edge sits 117 pixels from the screen's right edge, near the
                // top.
                this.method_25419();
            }).method_46434(this.field_22789 - 110 - 107, 20, 100, 20).method_46431()
        );
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Render parent screen in background
        if (parent != null) {
            // The mouse position passed on is -1,-1, outside the screen, so it never matches the
            // cursor over this screen.
            parent.method_25394(context, -1, -1, delta);
        }

        // Semi-transparent dark overlay
        context.method_25296(0, 0, this.field_22789, this.field_22790, 0xC0000000, 0xC0000000);

        // Render the screenshot fullscreen
        if (screenshotTexture != null) {
            // Calculate size to fit screen while maintaining aspect ratio (16:9)
            int maxWidth = (int)(this.field_22789 * 0.8);
            // Fits a 16:9 box into 80% of the screen. E.g. 640x300 gives a 512x240 limit; 512 wide
            // would need 288 high, so height becomes 240 and width 426.
            int maxHeight = (int)(this.field_22790 * 0.8);

            int imgWidth = maxWidth;
            int imgHeight = (int)(maxWidth * 9.0 / 16.0);

            if (imgHeight > maxHeight) {
                imgHeight = maxHeight;
                imgWidth = (int)(maxHeight * 16.0 / 9.0);
            }

            int x = (this.field_22789 - imgWidth) / 2;
            int y = (this.field_22790 - imgHeight) / 2;

            // Border around image (1 pixel)
            int borderSize = 1;
            // The grey rectangle is one pixel larger on each side, so after the image covers its
            // middle only a one-pixel frame remains.
            context.method_25294(x - borderSize, y - borderSize, x + imgWidth + borderSize, y + imgHeight + borderSize, 0xFF606060);

            // Render image with scaling
            context.method_25290(
                class_10799.field_56883,
                screenshotTexture,
                x, y,
                0.0F, 0.0F,
                imgWidth, imgHeight,
                imgWidth, imgHeight
            );

            // Compact info overlay on bottom-right
            int lineHeight = 12;
            int padding = 6;
            // Four 12-pixel lines plus 6 pixels of padding above and below give a 60-pixel box.
            int infoHeight = lineHeight * 4 + padding * 2; // 4 lines: timestamp, coords, dimension, version

            // Build text components for each line
            class_2561 timestampText = class_2561.method_43470("")
                    .method_10852(class_2561.method_43470("⏱ ")
                            .method_27694(style -> style.method_10982(true).method_36139(0xE0E0E0)))
                    .method_10852(class_2561.method_43470(this.timestamp)
                            .method_27694(style -> style.method_36139(0xE0E0E0)));

            class_2561 coordsText = class_2561.method_43470(this.coords)
                    .method_27694(style -> style.method_10982(true).method_36139(0xFFDD88));

            // Dimension color
            int dimensionColor;
            // Both the short and the underscored spellings are matched, ignoring case; any other
            // string gets gray.
            if (this.dimension.equalsIgnoreCase("Nether") || this.dimension.equalsIgnoreCase("the_nether")) {
                dimensionColor = 0xFF8866; // Red-orange
            } else if (this.dimension.equalsIgnoreCase("End") || this.dimension.equalsIgnoreCase("the_end")) {
                dimensionColor = 0xFFCC88; // Light orange
            } else if (this.dimension.equalsIgnoreCase("Overworld")) {
                dimensionColor = 0x88DD99; // Green
            } else {
                dimensionColor = 0xCCCCCC; // Gray for unknown
            }

            class_2561 dimensionText = class_2561.method_43470(this.dimension)
                    .method_27694(style -> style.method_10982(true)
                            .method_36139(dimensionColor));

            // The version is shown with a "v" prefix, bold and italic.
            class_2561 versionText = class_2561.method_43470("v" + this.worldVersion)
                    .method_27694(style -> style.method_10978(true).method_10982(true)
                            .method_36139(0xAABBDD));

            // Calculate max width
            int maxTextWidth = Math.max(
                Math.max(
                    this.field_22793.method_27525(timestampText),
                    this.field_22793.method_27525(coordsText)
                ),
                Math.max(
                    this.field_22793.method_27525(dimensionText),
                    this.field_22793.method_27525(versionText)
                )
            );

            int infoWidth = maxTextWidth + padding * 2;
            // The box sits 10 pixels inside the image's bottom-right corner.
            int infoX = x + imgWidth - infoWidth - 10;
            int infoY = y + imgHeight - infoHeight - 10;

            // Background for info box
            context.method_25294(infoX, infoY, infoX + infoWidth, infoY + infoHeight, 0xAA1A1A1A);

            // Draw text lines
            int textY = infoY + padding;

            // Timestamp
            int timestampWidth = this.field_22793.method_27525(timestampText);
            // Each line is right-aligned within the box, padding pixels from its right edge.
            context.method_27535(this.field_22793, timestampText, infoX + infoWidth - timestampWidth - padding, textY, 0xFFFFFFFF);
            textY += lineHeight;

            // Coords
            int coordsWidth = this.field_22793.method_27525(coordsText);
            context.method_27535(this.field_22793, coordsText, infoX + infoWidth - coordsWidth - padding, textY, 0xFFFFFFFF);
            textY += lineHeight;

            // Dimension
            int dimensionWidth = this.field_22793.method_27525(dimensionText);
            context.method_27535(this.field_22793, dimensionText, infoX + infoWidth - dimensionWidth - padding, textY, 0xFFFFFFFF);
            textY += lineHeight;

            // Version
            int versionWidth = this.field_22793.method_27525(versionText);
            context.method_27535(this.field_22793, versionText, infoX + infoWidth - versionWidth - padding, textY, 0xFFFFFFFF);
        }

        // The super call comes last, so whatever it draws lands above the image and info box.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
