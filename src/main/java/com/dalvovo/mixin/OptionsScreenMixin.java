/*
 * Adds a 20-pixel square icon button to class_429 that opens AnchorPointClient's list screen, and
 * draws a 16-pixel texture over it. The init injection creates the button and stores it in a
 * field, and the render override reads that field, so no icon is drawn until init has run.
 */
package com.dalvovo.mixin;

import com.dalvovo.AnchorPointClient;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_429.class)
public abstract class OptionsScreenMixin extends class_437 {
    
    @Unique
    private class_4185 anchorpointButton;

    @Unique
    private static final class_2960 ANCHORPOINT_ICON = class_2960.method_60655("anchorpoint", "textures/gui/anchorpoint.png");

    protected OptionsScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void anchorpoint$addButton(CallbackInfo ci) {

        int size = 20;
        // Placed 161 pixels right of the horizontal centre at a fixed y of 29, whatever the screen
        // height.
        int x = this.field_22789 / 2 + 161; 
        int y = 29;

        // The label is empty so only the icon shows, and the name appears as a tooltip instead;
        // the cast through Object lets the mixin pass itself as the target screen type.
        anchorpointButton = this.method_37063(
            class_4185.method_46430(
                class_2561.method_43473(),
                b -> AnchorPointClient.openListScreen((class_429) (Object) this)
            )
            .method_46434(x, y, size, size)
            .method_46436(class_7919.method_47407(class_2561.method_43470("AnchorPoint")))
            .method_46431()
        );
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Super runs first so the icon is painted on top of the already drawn button.
        super.method_25394(context, mouseX, mouseY, delta);
        
        if (anchorpointButton == null) return;

        int iconSize = 16;

        // For the 20-pixel button, (20 - 16) / 2 = 2, so the icon sits 2 pixels in from each edge.
        int padding = (anchorpointButton.method_25364() - iconSize) / 2;

        int x = anchorpointButton.method_46426() + (anchorpointButton.method_25368() - iconSize) / 2;
        int y = anchorpointButton.method_46427() + padding;

        context.method_25290(class_10799.field_56883, ANCHORPOINT_ICON, x, y, 0.0f, 0.0f, iconSize, iconSize, iconSize, iconSize);
    }
}
