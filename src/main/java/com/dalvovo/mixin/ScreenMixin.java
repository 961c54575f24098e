/*
 * Draws a 16-pixel texture inside the stored button at the end of each class_437 render pass, and
 * does nothing while that button field is null.
 */
package com.dalvovo.mixin;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_437.class)
public abstract class ScreenMixin {

    @Unique
    private class_4185 anchorpointButton;

    @Unique
    private static final class_2960 ANCHORPOINT_ICON = class_2960.method_60655("anchorpoint", "textures/gui/anchorpoint_icon.png");

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void anchorpoint$renderIcon(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (anchorpointButton == null) return;

        int iconSize = 16;
        // Padding comes from the width alone and is used for both axes, so the icon is centred
        // only on a square button; a 20-wide button gives 2.
        int padding = (anchorpointButton.method_25368() - iconSize) / 2;

        int x = anchorpointButton.method_46426() + padding;
        int y = anchorpointButton.method_46427() + padding;

        // Source UV starts at 0,0 and the texture size equals the drawn size, so the whole image
        // is drawn unscaled.
        context.method_25290(class_10799.field_56883, ANCHORPOINT_ICON, x, y, 0.0f, 0.0f, iconSize, iconSize, iconSize, iconSize);
    }
}
