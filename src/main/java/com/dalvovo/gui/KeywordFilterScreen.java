/*
 * Lets the player edit two keyword lists, one of keywords a world must contain and one of keywords
 * that hide a world, and writes both back to AnchorPointConfig when Done is pressed. The
 * constructor copies the config lists into local working lists; the two Add buttons append to
 * them, and clicks on a row's [X] remove from them. Scrolling, drawing and click hit-testing each
 * recompute the same fixed layout (section top at y 70, lists 60 below each section header,
 * exclude section 180 below the include one, lists 300 wide around the center), so a layout change
 * must be made in all three methods together. Each list keeps its own scroll offset in pixels,
 * clamped so that at the farthest position the last five keywords fill the window.
 */
package com.dalvovo.gui;

import com.dalvovo.config.AnchorPointConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * GUI for managing keyword filters (include/exclude).
 * Supports scrolling for long keyword lists.
 */
public class KeywordFilterScreen extends class_437 {
    private final class_437 parent;
    private class_342 includeField;
    private class_342 excludeField;
    /**
     * Working copies edited by this screen; the config only sees the changes when the Done button
     * hands these lists to it.
     */
    private final List<String> includedKeywords = new ArrayList<>();
    private final List<String> excludedKeywords = new ArrayList<>();

    /**
     * Scroll positions in pixels, from 0 to (size - 5) * 15; with 8 keywords the maximum is 45,
     * three rows.
     */
    private double includeScrollOffset = 0;
    private double excludeScrollOffset = 0;
    private static final int MAX_VISIBLE_KEYWORDS = 5;
    private static final int KEYWORD_LINE_HEIGHT = 15;

    /**
     * The working lists are filled from the config once, here; method_25426 does not reload them,
     * so building the widgets again keeps the edits.
     */
    public KeywordFilterScreen(class_437 parent) {
        super(class_2561.method_43470("Keyword Filters"));
        this.parent = parent;
        this.includedKeywords.addAll(AnchorPointConfig.getIncludedKeywords());
        this.excludedKeywords.addAll(AnchorPointConfig.getExcludedKeywords());
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Widgets are laid out around the horizontal center: the 200-wide field starts 125 left of
        // it and the 40-wide Add button at +85, so together they span centerX-125 to centerX+125
        // with a 10-pixel gap.
        int centerX = this.field_22789 / 2;
        int startY = 70;

        // Include field
        this.includeField = new class_342(this.field_22793, centerX - 125, startY + 30, 200, 20,
            class_2561.method_43470("Include"));
        this.method_25429(includeField);

        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("Add"), button -> {
                // Input is trimmed; blank input or an exact, case-sensitive duplicate is ignored
                // and the field keeps its text, otherwise the keyword is appended and the field
                // cleared.
                String keyword = includeField.method_1882().trim();
                if (!keyword.isEmpty() && !includedKeywords.contains(keyword)) {
                    includedKeywords.add(keyword);
                    includeField.method_1852("");
                }
            })
            .method_46434(centerX + 85, startY + 30, 40, 20)
            .method_46431()
        );

        // Exclude field
        int excludeY = startY + 180;
        // The exclude section sits 180 pixels below the include one, leaving room for the 75-pixel
        // include list under its header.
        this.excludeField = new class_342(this.field_22793, centerX - 125, excludeY + 30, 200, 20,
            class_2561.method_43470("Exclude"));
        this.method_25429(excludeField);

        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("Add"), button -> {
                String keyword = excludeField.method_1882().trim();
                if (!keyword.isEmpty() && !excludedKeywords.contains(keyword)) {
                    excludedKeywords.add(keyword);
                    excludeField.method_1852("");
                }
            })
            .method_46434(centerX + 85, excludeY + 30, 40, 20)
            .method_46431()
        );

        // Done button
        this.method_37063(
            class_4185.method_46430(class_2561.method_43470("Done"), button -> {
                // Both working lists go to the config before the client switches back to the
                // parent screen.
                AnchorPointConfig.setIncludedKeywords(includedKeywords);
                AnchorPointConfig.setExcludedKeywords(excludedKeywords);
                this.field_22787.method_1507(parent);
            })
            .method_46434(centerX - 100, this.field_22790 - 35, 200, 20)
            .method_46431()
        );
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Handle scrolling for include list
        int centerX = this.field_22789 / 2;
        // Same layout numbers as method_25394: the include list window spans y 130 to 205 and x
        // centerX-150 to centerX+150.
        int startY = 70;
        int keywordListY = startY + 60;
        int keywordListHeight = MAX_VISIBLE_KEYWORDS * KEYWORD_LINE_HEIGHT;

        if (mouseX >= centerX - 150 && mouseX <= centerX + 150 &&
            mouseY >= keywordListY && mouseY <= keywordListY + keywordListHeight) {

            // Example: 8 keywords give a limit of 45; verticalAmount 1 subtracts 15 and -1 adds
            // 15, with the result held in 0..45. Returning true stops the event from reaching the
            // superclass.
            int maxIncludeScroll = Math.max(0, (includedKeywords.size() - MAX_VISIBLE_KEYWORDS) * KEYWORD_LINE_HEIGHT);
            includeScrollOffset = Math.max(0, Math.min(maxIncludeScroll,
                includeScrollOffset - verticalAmount * KEYWORD_LINE_HEIGHT));
            return true;
        }

        // Handle scrolling for exclude list
        int excludeY = startY + 180;
        // The exclude window spans y 310 to 385.
        int excludeKeywordListY = excludeY + 60;

        if (mouseX >= centerX - 150 && mouseX <= centerX + 150 &&
            mouseY >= excludeKeywordListY && mouseY <= excludeKeywordListY + keywordListHeight) {

            int maxExcludeScroll = Math.max(0, (excludedKeywords.size() - MAX_VISIBLE_KEYWORDS) * KEYWORD_LINE_HEIGHT);
            excludeScrollOffset = Math.max(0, Math.min(maxExcludeScroll,
                excludeScrollOffset - verticalAmount * KEYWORD_LINE_HEIGHT));
            return true;
        }

        // Scrolls outside both list windows go to the superclass.
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Translucent black fill over the whole screen, drawn first so everything else lies on
        // top.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);

        int centerX = this.field_22789 / 2;
        int startY = 70;

        // Title
        context.method_27534(this.field_22793,
            class_2561.method_43470("Keyword Filters"),
            centerX, 20, 0xFFFFFFFF);

        // Include section
        context.method_27534(this.field_22793,
            class_2561.method_43470("Show ONLY worlds with these keywords:")
                .method_27694(style -> style.method_10982(true)),
            centerX, startY, 0xFFFFFFFF);
        context.method_27534(this.field_22793,
            class_2561.method_43470("(Leave empty to show all)"),
            centerX, startY + 12, 0xFF888888);

        // Render include list with scrolling
        renderKeywordList(context, includedKeywords, centerX, startY + 60, includeScrollOffset, mouseX, mouseY);

        // Exclude section
        int excludeY = startY + 180;
        context.method_27534(this.field_22793,
            class_2561.method_43470("Hide worlds with these keywords:")
                .method_27694(style -> style.method_10982(true)),
            centerX, excludeY, 0xFFFFFFFF);

        // Render exclude list with scrolling
        renderKeywordList(context, excludedKeywords, centerX, excludeY + 60, excludeScrollOffset, mouseX, mouseY);

        // The text fields are drawn explicitly here; the buttons added through method_37063 are
        // left to the super call that follows.
        includeField.method_25394(context, mouseX, mouseY, delta);
        excludeField.method_25394(context, mouseX, mouseY, delta);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void renderKeywordList(class_332 context, List<String> keywords, int centerX, int listY,
                                   double scrollOffset, int mouseX, int mouseY) {
        // An empty list draws only a placeholder, with no background, clipping or scrollbar;
        // scrolling over it still lands in method_25401, but its limit is 0 so the offset stays 0.
        if (keywords.isEmpty()) {
            context.method_27534(this.field_22793,
                class_2561.method_43470("No keywords added"),
                centerX, listY + 10, 0xFF666666);
            return;
        }

        int listHeight = MAX_VISIBLE_KEYWORDS * KEYWORD_LINE_HEIGHT;

        // Draw background for list
        context.method_25294(centerX - 150, listY - 5, centerX + 150, listY + listHeight + 5, 0x88000000);

        // Enable scissor test for clipping
        context.method_44379(centerX - 150, listY, centerX + 150, listY + listHeight);

        // Calculate visible range
        int startIndex = (int) (scrollOffset / KEYWORD_LINE_HEIGHT);
        // The first row is the one at or above the top edge, and one row past five is included
        // because an offset that is not a multiple of 15 shows parts of six rows. E.g. offset 20
        // gives start 1 and rows 1 to 6 at listY-5 through listY+70.
        int endIndex = Math.min(keywords.size(), startIndex + MAX_VISIBLE_KEYWORDS + 1);

        // Render visible keywords
        for (int i = startIndex; i < endIndex; i++) {
            String keyword = keywords.get(i);
            int keywordY = listY + (i * KEYWORD_LINE_HEIGHT) - (int)scrollOffset;

            context.method_27535(this.field_22793,
                class_2561.method_43470("• " + keyword),
                centerX - 140, keywordY, 0xFFFFFFFF);

            // Remove button
            int removeX = centerX + 120;
            // The [X] hover box is 20 wide and runs from 2 above the row's text position to 10
            // below it; method_25402 tests the same box, so both must change together.
            boolean hovered = mouseX >= removeX && mouseX <= removeX + 20 &&
                            mouseY >= keywordY - 2 && mouseY <= keywordY + 10;

            context.method_27535(this.field_22793,
                class_2561.method_43470("[X]"),
                removeX, keywordY, hovered ? 0xFFFF5555 : 0xFF888888);
        }

        // Disable scissor test
        context.method_44380();

        // Draw scrollbar if needed
        if (keywords.size() > MAX_VISIBLE_KEYWORDS) {
            int scrollbarX = centerX + 145;
            int maxScroll = (keywords.size() - MAX_VISIBLE_KEYWORDS) * KEYWORD_LINE_HEIGHT;

            context.method_25294(scrollbarX, listY, scrollbarX + 3, listY + listHeight, 0x66FFFFFF);

            // Example: 8 keywords in the 75-pixel window give a thumb of max(20, 5/8*75) = 46; at
            // offset 45 of 45 it sits at listY + 29, flush with the bottom.
            int thumbHeight = Math.max(20, (int)((float)MAX_VISIBLE_KEYWORDS / keywords.size() * listHeight));
            int thumbY = listY + (int)((scrollOffset / maxScroll) * (listHeight - thumbHeight));

            context.method_25294(scrollbarX, thumbY, scrollbarX + 3, thumbY + thumbHeight, 0xFFFFFFFF);
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean selected) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();

        // Only the primary button (0) is handled; any other returns false without reaching the
        // superclass.
        if (button != 0) return false;

        int centerX = this.field_22789 / 2;
        int startY = 70;

        // Check include list remove buttons
        int keywordListY = startY + 60;
        int listHeight = MAX_VISIBLE_KEYWORDS * KEYWORD_LINE_HEIGHT;

        // Rows are matched only inside the list window, so the clipped part of the sixth row
        // cannot be clicked.
        if (mouseX >= centerX - 150 && mouseX <= centerX + 150 &&
            mouseY >= keywordListY && mouseY <= keywordListY + listHeight) {

            int removeX = centerX + 120;
            int startIndex = (int) (includeScrollOffset / KEYWORD_LINE_HEIGHT);
            int endIndex = Math.min(includedKeywords.size(), startIndex + MAX_VISIBLE_KEYWORDS + 1);

            for (int i = startIndex; i < endIndex; i++) {
                int keywordY = keywordListY + (i * KEYWORD_LINE_HEIGHT) - (int)includeScrollOffset;

                if (mouseX >= removeX && mouseX <= removeX + 20 &&
                    mouseY >= keywordY - 2 && mouseY <= keywordY + 10) {
                    // After removal the offset is pulled down to the new limit; e.g. 8 keywords at
                    // offset 45 become 7 with limit 30, so the offset drops to 30 and no blank row
                    // shows at the bottom.
                    includedKeywords.remove(i);
                    // Adjust scroll if needed
                    int maxScroll = Math.max(0, (includedKeywords.size() - MAX_VISIBLE_KEYWORDS) * KEYWORD_LINE_HEIGHT);
                    includeScrollOffset = Math.min(includeScrollOffset, maxScroll);
                    return true;
                }
            }
        }

        // Check exclude list remove buttons
        int excludeY = startY + 180;
        int excludeKeywordListY = excludeY + 60;

        if (mouseX >= centerX - 150 && mouseX <= centerX + 150 &&
            mouseY >= excludeKeywordListY && mouseY <= excludeKeywordListY + listHeight) {

            int removeX = centerX + 120;
            int startIndex = (int) (excludeScrollOffset / KEYWORD_LINE_HEIGHT);
            int endIndex = Math.min(excludedKeywords.size(), startIndex + MAX_VISIBLE_KEYWORDS + 1);

            for (int i = startIndex; i < endIndex; i++) {
                int keywordY = excludeKeywordListY + (i * KEYWORD_LINE_HEIGHT) - (int)excludeScrollOffset;

                if (mouseX >= removeX && mouseX <= removeX + 20 &&
                    mouseY >= keywordY - 2 && mouseY <= keywordY + 10) {
                    excludedKeywords.remove(i);
                    // Adjust scroll if needed
                    int maxScroll = Math.max(0, (excludedKeywords.size() - MAX_VISIBLE_KEYWORDS) * KEYWORD_LINE_HEIGHT);
                    excludeScrollOffset = Math.min(excludeScrollOffset, maxScroll);
                    return true;
                }
            }
        }

        // Clicks that hit no [X], including those on the buttons and text fields, are passed to
        // the superclass.
        return super.method_25402(click, selected);
    }
}
