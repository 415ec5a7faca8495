package com.renretra.itemwise.mixin;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the recipe book's left edge through `getXOrigin`. */
@Mixin(RecipeBookComponent.class)
public interface RecipeBookAccess {

    /**
     * Calls the protected getXOrigin; the name must match the target method.
     */
    @Invoker("getXOrigin") int itemwise$left();
}
