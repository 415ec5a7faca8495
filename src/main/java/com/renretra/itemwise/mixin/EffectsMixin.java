package com.renretra.itemwise.mixin;

import com.renretra.itemwise.client.Overlay;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.EffectsInInventory;
import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When the Itemwise overlay is shown, replaces vanilla's effect column with a compact one drawn
 * just right of the menu, and only if there is enough room for it.
 */
@Mixin(EffectsInInventory.class)
public abstract class EffectsMixin {

    @Shadow @Final private AbstractContainerScreen<?> screen;
    @Shadow @Final private Minecraft minecraft;

    @Shadow
    private void extractEffects(GuiGraphicsExtractor graphics, Collection<MobEffectInstance> activeEffects, int x0, int yStep, int mouseX, int mouseY, int maxWidth) {
        // Never runs; Mixin links calls to the target's own method.
        throw new AssertionError();
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void itemwise$narrow(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo ci) {
        if (!Overlay.shownOn(this.screen)) return;

        // Cancelled before the checks below, so the vanilla column stays hidden even when nothing
        // is drawn.
        ci.cancel();

        Collection<MobEffectInstance> effects = this.minecraft.player.getActiveEffects();

        //start the column just right of the menu
        var at = (ContainerScreenAccess) this.screen;
        int x = at.itemwise$left() + at.itemwise$width() + 2;

        //draw nothing when there are no effects or less than 32 pixels of room
        if (effects.isEmpty() || this.screen.width - x < 32) return;

        // Vertical step per effect: past five effects it shrinks to fit 132 pixels, e.g. six give
        // 132 / 5 = 26; the divisor is never zero.
        int yStep = effects.size() > 5 ? 132 / (effects.size() - 1) : 33;

        // Width 32 matches the minimum room checked above.
        this.extractEffects(graphics, effects, x, yStep, mouseX, mouseY, 32);
    }
}
