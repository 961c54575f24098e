/*
 * Settings screen that edits the auto-clear period on a working copy and writes it to the config
 * only when Confirm is pressed. The constructor seeds tempAutoClearPeriod from AnchorPointConfig.
 * The period button steps that copy with next() and relabels itself, while Cancel returns to the
 * parent and drops the change. Confirm stores and saves the period, runs
 * CoordCleaner.cleanOldCoords on the anchorpoint folder with that period, then goes back. The
 * render pass draws section headings at the same leftColumnX, settingsStartY and keywordFilterY
 * values that method_25426 uses for the buttons, so the two methods must be changed together.
 */
package com.dalvovo.gui;

import com.dalvovo.Version;
import com.dalvovo.config.AnchorPointConfig;
import com.dalvovo.manager.CoordCleaner;

import java.io.File;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class AnchorPointSettingsScreen extends class_437 {
    private final class_437 parent;
    /**
     * Working copy of the period; changes made here are lost unless the Confirm button copies it
     * into AnchorPointConfig.
     */
    private CoordCleaner.ClearPeriod tempAutoClearPeriod;

    public AnchorPointSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Settings"));
        this.parent = parent;
        this.tempAutoClearPeriod = AnchorPointConfig.getAutoClearPeriod();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int center = this.field_22789 / 2;
        // Bottom buttons sit 28 pixels above the lower edge, inside the strip below the separator
        // line that render draws at height - 35.
        int buttonY = this.field_22790 - 28;

        int leftColumnX = 40;
        int settingsStartY = 60;

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470(tempAutoClearPeriod.getDisplayName()),
                b -> {
                    // Steps to the following period and relabels the same button, so the new
                    // choice shows at once without rebuilding the screen.
                    tempAutoClearPeriod = tempAutoClearPeriod.next();
                    b.method_25355(class_2561.method_43470(tempAutoClearPeriod.getDisplayName()));
                }
        ).method_46434(leftColumnX, settingsStartY + 30, 200, 20).method_46431());

        // Kept equal to keywordFilterY in render, so this button lands 30 pixels under its
        // heading, at y 170 (60 + 80 + 30).
        int keywordFilterY = settingsStartY + 80;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Manage Keywords"),
                b -> this.field_22787.method_1507(new KeywordFilterScreen(this))
        ).method_46434(leftColumnX, keywordFilterY + 30, 200, 20).method_46431());

        int websiteButtonWidth = 73;
        int websiteButtonSpacing = 3;
        int websiteButtonY = 6;

        // Two link buttons share the top-right corner; on a 400-pixel-wide screen this one spans x
        // 210 to 280 (width minus 190, 70 wide) and the next spans x 287 to 393 (width minus 113,
        // 106 wide), leaving a 7-pixel gap.
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Website"),
                b -> class_156.method_668().method_670("https://modrinth.com/mod/anchorpoint")
        ).method_46434(this.field_22789 - websiteButtonWidth - websiteButtonSpacing - websiteButtonWidth - websiteButtonSpacing - 38, websiteButtonY, websiteButtonWidth - 3, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Buy Me A Coffee!"),
                b -> class_156.method_668().method_670("https://ko-fi.com/examplecreator")
        ).method_46434(this.field_22789 - websiteButtonWidth - 40, websiteButtonY, websiteButtonWidth + 33, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Cancel"),
                b -> this.field_22787.method_1507(this.parent)
        ).method_46434(center - 100, buttonY, 95, 20).method_46431());

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Confirm"),
                b -> {
                    // The period is stored and saved before the cleanup runs, so the saved setting
                    // matches the period the cleanup uses.
                    AnchorPointConfig.setAutoClearPeriod(tempAutoClearPeriod);
                    AnchorPointConfig.save();

                    if (this.field_22787 != null) {
                        // Cleanup runs immediately on the anchorpoint folder inside the client's
                        // field_1697 directory, using the period just chosen.
                        CoordCleaner.cleanOldCoords(new File(this.field_22787.field_1697, "anchorpoint"), tempAutoClearPeriod);
                    }

                    this.field_22787.method_1507(this.parent);
                }
        ).method_46434(center + 5, buttonY, 95, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        // Two 1-pixel grey lines at y 30 and at height - 35 frame a translucent black panel that
        // fills the rows between them.
        guiGraphics.method_25294(0, 30, this.field_22789, 31, 0xFF606060);
        guiGraphics.method_25294(0, this.field_22790 - 35, this.field_22789, this.field_22790 - 34, 0xFF606060);
        guiGraphics.method_25294(0, 31, this.field_22789, this.field_22790 - 35, 0xCC000000);

        guiGraphics.method_27534(this.field_22793, class_2561.method_43470("AnchorPoint - Settings"), this.field_22789 / 2, 13, 0xFFFFFFFF);

        int leftColumnX = 40;
        int settingsStartY = 60;

        guiGraphics.method_27535(this.field_22793, class_2561.method_43470("Auto-Clear").method_27694(s -> s.method_10982(true)), leftColumnX, settingsStartY, 0xFFFFFFFF);
        guiGraphics.method_27535(this.field_22793, class_2561.method_43470("Delete coordinates older than:"), leftColumnX, settingsStartY + 15, 0xFFAAAAAA);

        int keywordFilterY = settingsStartY + 80;
        guiGraphics.method_27535(this.field_22793, class_2561.method_43470("Keyword Filters").method_27694(s -> s.method_10982(true)), leftColumnX, keywordFilterY, 0xFFFFFFFF);
        guiGraphics.method_27535(this.field_22793, class_2561.method_43470("Filter worlds by keywords:"), leftColumnX, keywordFilterY + 15, 0xFFAAAAAA);

        String watermark = "Current Version: AnchorPoint " + Version.getVersion();
        int watermarkWidth = this.field_22793.method_1727(watermark);
        // The version text is right-aligned from its measured width with an 8-pixel margin, and
        // sits 14 pixels above the bottom edge.
        int watermarkX = this.field_22789 - watermarkWidth - 8;
        int watermarkY = this.field_22790 - 14;
        guiGraphics.method_27535(this.field_22793,
                class_2561.method_43470(watermark).method_27694(s -> s.method_10978(true).method_36139(0x88888888)),
                watermarkX, watermarkY, 0xFFFFFFFF);

        // The superclass call comes after the panel and labels, so the buttons are drawn on top of
        // them.
        super.method_25394(guiGraphics, mouseX, mouseY, delta);
    }
}
