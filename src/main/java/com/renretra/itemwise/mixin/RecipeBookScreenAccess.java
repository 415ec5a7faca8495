/*
 * Mixin adds this getter to AbstractRecipeBookScreen, so such a screen can be cast to this
 * interface to reach its recipe book component.
 */
package com.renretra.itemwise.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the screen's recipe book component. */
@Mixin(AbstractRecipeBookScreen.class)
public interface RecipeBookScreenAccess {

    @Accessor("recipeBookComponent") RecipeBookComponent<?> itemwise$book();
}
