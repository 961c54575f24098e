/*
 * Draws an update popup over a parent screen and lets the player open the update link or put it
 * off. Version numbers, the changelog and the link all come from UpdateChecker's static getters.
 * Both buttons call UpdateChecker.dismiss before switching back to the parent. Each frame paints
 * the parent first, then the popup, then the buttons. renderPopup measures the wrapped changelog
 * into changelogContentHeight, and the scroll handler reads that field to clamp scrollOffset, so
 * scrolling has no range until the popup has been drawn at least once.
 */
package com.dalvovo.gui.screen;

import com.dalvovo.manager.UpdateChecker;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * A notification screen that appears when a new update is available.
 * This is rendered as a popup over the parent screen until dismissed.
 */
public class UpdateNotificationScreen extends class_437 {
    /**
     * Screen that is drawn underneath every frame and that every exit path switches back to.
     */
    private final class_437 parent;
    /**
     * Pixels the changelog text is shifted up inside its box; the scroll handler keeps it between
     * 0 and the overflow height.
     */
    private int scrollOffset = 0;
    /**
     * Height of the changelog as last drawn, wrapped rows and blank lines included.
     */
    private int changelogContentHeight = 0;

    public UpdateNotificationScreen(class_437 parent) {
        super(class_2561.method_43473());
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Must equal h in renderPopup so the buttons land inside the drawn panel. They sit 60 and
        // 35 px above its bottom edge, below the changelog box, which ends 80 px above it.
        int panelHeight = 300;
        int centerX = this.field_22789 / 2;
        int panelY = (this.field_22790 - panelHeight) / 2;

        // Buttons at the bottom
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Download Update"), btn -> {
            class_156.method_668().method_670(UpdateChecker.getUpdateUrl());
            // Both buttons call dismiss before switching to parent; only the close path at the end
            // of the class skips it.
            UpdateChecker.dismiss();
            this.field_22787.method_1507(parent);
        }).method_46434(centerX - 100, panelY + panelHeight - 60, 200, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Later"), btn -> {
            UpdateChecker.dismiss();
            this.field_22787.method_1507(parent);
        }).method_46434(centerX - 75, panelY + panelHeight - 35, 150, 20).method_46431());
    }

    /**
     * Order matters: the popup's translucent overlay covers the parent, and super runs last so the
     * buttons are painted on top of the popup.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw parent screen behind
        parent.method_25394(context, mouseX, mouseY, delta);

        // Draw overlay
        renderPopup(context);

        super.method_25394(context, mouseX, mouseY, delta); // Render buttons
    }

    /**
     * Lays the popup out top to bottom by advancing contentY. The changelog box begins 92 px below
     * the panel top (15+25+12+15+10+15), and the scroll handler depends on that offset.
     */
    public void renderPopup(class_332 context) {
        // Draw overlay background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);

        // Draw popup box
        int w = 360;
        int h = 300;
        int x = (this.field_22789 - w) / 2;
        int y = (this.field_22790 - h) / 2;

        context.method_25294(x, y, x + w, y + h, 0xF0101010);
        context.method_25294(x, y, x + w, y + 2, 0xFF373737); // Top border
        context.method_25294(x, y + h - 2, x + w, y + h, 0xFF373737); // Bottom
        context.method_25294(x, y, x + 2, y + h, 0xFF373737); // Left
        context.method_25294(x + w - 2, y, x + w, y + h, 0xFF373737); // Right

        // Vertical positions - continuous flow
        int contentY = y + 15;

        // Title
        context.method_25300(field_22793, "Update Available for AnchorPoint", this.field_22789 / 2, contentY,
                0xFFFFFFFF);
        contentY += 25;

        // Version info
        context.method_25303(field_22793, "Current: v" + UpdateChecker.getCurrentVersion(), x + 15, contentY,
                0xFFAAAAAA);
        contentY += 12;

        context.method_25303(field_22793, "Latest: v" + UpdateChecker.getLatestVersion(), x + 15, contentY,
                0xFF55FF55);
        contentY += 15;

        // Separator
        context.method_25294(x + 10, contentY, x + w - 10, contentY + 1, 0xFF373737);
        contentY += 10;

        // Changelog title
        context.method_25303(field_22793, "Changelog:", x + 15, contentY, 0xFFFFFFFF);
        contentY += 15;

        // Changelog box
        int changelogY = contentY;
        // With h = 300 and changelogY - y = 92 this gives 128 px. The scroll handler hard-codes
        // the same 128, so changing any offset above means changing it there too.
        int changelogHeight = h - (changelogY - y) - 80; // Give room for buttons at bottom
        int changelogX = x + 15;
        int changelogWidth = w - 30;

        // Draw changelog background with border
        context.method_25294(changelogX - 3, changelogY - 3, changelogX + changelogWidth + 3,
                changelogY + changelogHeight + 3, 0xE0181818);
        // Border
        context.method_25294(changelogX - 3, changelogY - 3, changelogX + changelogWidth + 3, changelogY - 2,
                0xFF2A2A2A); // Top
        context.method_25294(changelogX - 3, changelogY + changelogHeight + 2, changelogX + changelogWidth + 3,
                changelogY + changelogHeight + 3, 0xFF2A2A2A); // Bottom
        context.method_25294(changelogX - 3, changelogY - 3, changelogX - 2, changelogY + changelogHeight + 3,
                0xFF2A2A2A); // Left
        context.method_25294(changelogX + changelogWidth + 2, changelogY - 3, changelogX + changelogWidth + 3,
                changelogY + changelogHeight + 3, 0xFF2A2A2A); // Right

        // Enable scissor to clip content
        context.method_44379(changelogX, changelogY, changelogX + changelogWidth, changelogY + changelogHeight);

        // Changelog text with word wrapping
        String changelog = UpdateChecker.getChangelog();
        if (changelog != null && !changelog.isEmpty()) {
            String[] lines = changelog.split("\n");
            // Starting scrollOffset pixels higher moves text out of the top of the clipped box;
            // the 2 px is top padding that is also counted in changelogContentHeight.
            int lineY = changelogY + 2 - scrollOffset;

            for (String line : lines) {
                line = line.trim();
                // Blank lines, after trimming, add a 5 px gap instead of a full 10 px row.
                if (line.isEmpty()) {
                    lineY += 5;
                    continue;
                }

                // Check if line is too long and needs wrapping
                if (field_22793.method_1727(line) > changelogWidth - 10) {
                    // Word wrap this line
                    String[] words = line.split(" ");
                    // Greedy wrap against 320 px (changelogWidth 330 minus 10). Words are added
                    // while the joined text fits; otherwise the built row is drawn and the word
                    // starts a new one.
                    StringBuilder currentLine = new StringBuilder();

                    for (String word : words) {
                        String testLine = currentLine.isEmpty() ? word : currentLine + " " + word;
                        if (field_22793.method_1727(testLine) <= changelogWidth - 10) {
                            currentLine = new StringBuilder(testLine);
                        } else {
                            // A single word wider than 320 px arrives here with an empty row, so
                            // nothing is drawn yet and the word becomes a row of its own, later
                            // drawn at full width and cut off by the clip region.
                            if (!currentLine.isEmpty()) {
                                context.method_25303(field_22793, "§o" + currentLine, changelogX + 2, lineY,
                                        0xFFAAAAAA);
                                lineY += 10;
                            }
                            currentLine = new StringBuilder(word);
                        }
                    }

                    // Flushes the last row. Wrapped rows are always gray, since the colour rules
                    // below apply only to lines that fit.
                    if (!currentLine.isEmpty()) {
                        context.method_25303(field_22793, "§o" + currentLine, changelogX + 2, lineY, 0xFFAAAAAA);
                        lineY += 10;
                    }
                } else {
                    // Line fits, render normally with color coding
                    int color = 0xFFAAAAAA;
                    // First match wins: a line such as "- fixed crash" is white, not green, and a
                    // line containing both "fix" and "add" is green.
                    if (line.startsWith("•") || line.startsWith("-") || line.startsWith("*") || line.startsWith("+")) {
                        color = 0xFFFFFFFF; // Bullet points in white
                    } else if (line.toLowerCase().contains("fix")) {
                        color = 0xFF55FF55; // Fix notes in green
                    } else if (line.toLowerCase().contains("add") || line.toLowerCase().contains("new")) {
                        color = 0xFF55FFFF; // New features in cyan
                    } else if (line.toLowerCase().contains("remov") || line.toLowerCase().contains("deprecat")) {
                        color = 0xFFFF5555; // Removals in red
                    }

                    context.method_25303(field_22793, "§o" + line, changelogX + 2, lineY, color);
                    lineY += 10;
                }
            }
            // Adds scrollOffset back so the stored height does not depend on scroll position; e.g.
            // three fitting lines and one blank give 2 + 30 + 5 = 37. With a null or empty
            // changelog the previous value is kept.
            changelogContentHeight = lineY + scrollOffset - changelogY;
        }

        context.method_44380();

        // Draw scrollbar if needed
        String changelogText = UpdateChecker.getChangelog();
        if (changelogText != null) {
            if (changelogContentHeight > changelogHeight) {
                // Thumb length is the visible fraction of the box, at least 20 px: content of 256
                // px gives 128*128/256 = 64.
                int scrollbarHeight = Math.max(20, changelogHeight * changelogHeight / changelogContentHeight);
                // At the largest offset, 256 - 128 = 128, this places the thumb 128*128/256 = 64
                // px down, so it ends flush with the box bottom.
                int scrollbarY = changelogY + (scrollOffset * changelogHeight / changelogContentHeight);
                int scrollbarX = changelogX + changelogWidth + 2;

                context.method_25294(scrollbarX, changelogY - 2, scrollbarX + 4, changelogY + changelogHeight + 2,
                        0xFF1A1A1A);
                context.method_25294(scrollbarX, scrollbarY, scrollbarX + 4, scrollbarY + scrollbarHeight,
                        0xFF5A5A5A);
                context.method_25294(scrollbarX, scrollbarY, scrollbarX + 1, scrollbarY + scrollbarHeight,
                        0xFF707070);
            }
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Handle changelog scrolling
        String changelog = UpdateChecker.getChangelog();
        if (changelog != null) {
            // This 300 and the 172 below must track renderPopup's h and its 92 px header plus 80
            // px footer.
            int panelHeight = 300;
            // The changelog box drawn in renderPopup: 300 - 92 - 80 = 128 px.
            int changelogHeight = panelHeight - 172;

            int maxScroll = Math.max(0, changelogContentHeight - changelogHeight);
            // One notch of verticalAmount 1.0 scrolls 15 px toward the top. The result is clamped:
            // content of 200 px gives maxScroll 72, and content shorter than the box gives 0.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (verticalAmount * 15)));
            // The event is consumed whenever a changelog exists, wherever the mouse is.
            return true;
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Returns to parent without calling UpdateChecker.dismiss, unlike the two buttons.
     */
    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }
}
