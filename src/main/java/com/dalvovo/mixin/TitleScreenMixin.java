/*
 * Adds an AnchorPoint button to class_442 and fits it into the existing menu. Each init pass bumps
 * a generation counter and clears the stored buttons, then the first render scans the screen's
 * children and places the button once, guarded by the applied flag. A second render hook draws a
 * badge on the button when UpdateChecker reports an update.
 */
package com.dalvovo.mixin;

import com.dalvovo.AnchorPointClient;
import com.dalvovo.manager.UpdateChecker;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Priority 1100 is above Mixin's default of 1000, which orders this mixin relative to others on
 * the same class.
 */
@Mixin(value = class_442.class, priority = 1100)
public abstract class TitleScreenMixin extends class_437 {
    
    @Unique
    private class_4185 anchorpointButton;
    @Unique
    private class_4185 modsButton;
    @Unique
    private class_4185 realmsButton;
    
    @Unique
    private boolean anchorpoint$applied;

    /**
     * Counts init passes; a layout call carrying an older value returns without changing anything.
     */
    @Unique
    private int anchorpoint$generation = 0;

    protected TitleScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("HEAD"))
    private void anchorpoint$reset(CallbackInfo ci) {
        // Clearing state here makes every re-init rebuild the layout against the new widgets
        // instead of keeping the old ones.
        anchorpoint$generation++;
        anchorpoint$applied = false;
        anchorpointButton = null;
        modsButton = null;
        realmsButton = null;
    }

    @Unique
    private void anchorpoint$applyLayout(int gen) {
        if (gen != anchorpoint$generation) return;
        if (anchorpoint$applied) return;
        anchorpoint$applied = true;

        int gap = 4;
        int fullWidth = 200;
        int halfWidth = 98;
        int height = 20;
        int centeredX = this.field_22789 / 2 - 100; 

        for (class_364 element : this.method_25396()) {
            if (element instanceof class_4185 button) {
                // Matches on displayed text: exactly "Mods", or anything containing "Realms"; if
                // several buttons match, the last one in the list wins.
                String text = button.method_25369().getString();
                if (text.equals("Mods")) modsButton = button;
                else if (text.contains("Realms")) realmsButton = button;
            }
        }

        if (modsButton != null) {

            // Centres two half-width buttons plus the gap: (98*2 + 4) / 2 = 100, so on a 400-wide
            // screen Mods spans 100 to 198 and AnchorPoint starts at 202 on the same row.
            int rowX = (this.field_22789 / 2) - (((halfWidth * 2) + gap) / 2);
            int rowY = modsButton.method_46427();
            
            modsButton.method_46421(rowX);
            modsButton.method_25358(halfWidth);

            anchorpointButton = this.method_37063(
                class_4185.method_46430(class_2561.method_43470("AnchorPoint"), b -> AnchorPointClient.openListScreen((class_442) (Object) this))
                .method_46434(rowX + halfWidth + gap, rowY, halfWidth, height)
                .method_46431()
            );
        } else if (realmsButton != null) {

            int realmsX = realmsButton.method_46426();
            int realmsY = realmsButton.method_46427();

            // Without a Mods button, a full-width button goes one row (20 + 4 = 24 pixels) below
            // Realms.
            int newY = realmsY + height + gap;
            anchorpointButton = this.method_37063(
                class_4185.method_46430(class_2561.method_43470("AnchorPoint"), b -> AnchorPointClient.openListScreen((class_442) (Object) this))
                .method_46434(realmsX, newY, fullWidth, height)
                .method_46431()
            );

            for (class_364 element : this.method_25396()) {
                if (element instanceof class_4185 button) {
                    // Each button already below Realms moves down one row to make room; the new
                    // button also lies below realmsY, so it is excluded by identity.
                    if (button.method_46427() > realmsY && button != anchorpointButton) {
                        button.method_46419(button.method_46427() + height + gap);
                    }
                }
            }
        } else {

            // Fallback when neither button is found: centred horizontally at a quarter of the
            // screen height plus 96.
            anchorpointButton = this.method_37063(
                class_4185.method_46430(class_2561.method_43470("AnchorPoint"), b -> AnchorPointClient.openListScreen((class_442) (Object) this))
                .method_46434(centeredX, this.field_22790 / 4 + 96, fullWidth, height)
                .method_46431()
            );
        }
    }

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void anchorpoint$renderOnce(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Layout waits for the first render so the scan sees every button present once init has
        // finished.
        if (!anchorpoint$applied) anchorpoint$applyLayout(anchorpoint$generation);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void anchorpoint$renderUpdateBadge(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (anchorpointButton == null) return;
        if (!UpdateChecker.hasUpdate()) return;

        class_2960 badge = class_2960.method_60656("icon/trial_available");
        int size = 8;
        // Pins the 8-pixel badge 3 pixels from the button's right edge and 5 from its top; a
        // button at x 202 and 98 wide gives x = 289.
        int x = anchorpointButton.method_46426() + anchorpointButton.method_25368() - size - 3;
        int y = anchorpointButton.method_46427() + 5;

        context.method_52707(class_10799.field_56883, badge, x, y, size, size, 0xFFFFFFFF);
    }
}
