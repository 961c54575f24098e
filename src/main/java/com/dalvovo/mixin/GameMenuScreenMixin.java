/*
 * Calls AnchorPointClient.onPauseMenuOpening each time a class_433 is constructed, injected at the
 * constructor's return so the screen's own setup has already finished.
 */
package com.dalvovo.mixin;

import com.dalvovo.AnchorPointClient;

import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public class GameMenuScreenMixin {

    @Inject(method = "<init>", at = @At("RETURN"))
    private void onGameMenuOpen(boolean showMenu, CallbackInfo ci) {

        AnchorPointClient.onPauseMenuOpening();
    }
}
