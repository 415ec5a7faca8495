// Stand-in for the host (Minecraft): the status effect column right of a menu, drawn as text (EffectsMixin's target).
package net.minecraft.client.gui.screens.inventory;

import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.effect.MobEffectInstance;

public class EffectsInInventory {
    private final AbstractContainerScreen<?> screen;
    private final Minecraft minecraft = Minecraft.getInstance();

    public EffectsInInventory(AbstractContainerScreen<?> screen) {
        this.screen = screen;
    }

    /** Wide (120 px) with the room for it, else narrow (32 px); nothing with less than 32 px. */
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        Collection<MobEffectInstance> effects = minecraft.player.getActiveEffects();
        int x = screen.leftPos + screen.imageWidth + 2;
        int room = screen.width - x;
        if (effects.isEmpty() || room < 32) return;
        // Past five effects the step shrinks so the column stays 132 px tall.
        int step = effects.size() > 5 ? 132 / (effects.size() - 1) : 33;
        extractEffects(g, effects, x, step, mouseX, mouseY, room >= 120 ? 120 : 32);
    }

    /** Each effect's name and time, cut to the column's width. */
    private void extractEffects(GuiGraphicsExtractor g, Collection<MobEffectInstance> activeEffects, int x0, int yStep, int mouseX, int mouseY, int maxWidth) {
        int y = screen.topPos;
        for (MobEffectInstance effect : activeEffects) {
            g.text(minecraft.font, minecraft.font.plainSubstrByWidth(effect.toString(), maxWidth - 8), x0 + 4, y + 12, 0xFFFFFFFF);
            y += yStep;
        }
    }
}
