/*
 * Mixin adds these getters to AbstractContainerScreen, so any container screen can be cast to this
 * interface, as EffectsMixin does to place its effect column.
 */
package com.renretra.itemwise.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read-only access to the menu screen's layout and hovered slot. */
@Mixin(AbstractContainerScreen.class)
public interface ContainerScreenAccess {

    @Accessor("leftPos") int itemwise$left();

    @Accessor("topPos") int itemwise$top();

    @Accessor("imageWidth") int itemwise$width();

    @Accessor("imageHeight") int itemwise$height();

    /**
     * May return null when no slot is hovered.
     */
    @Accessor("hoveredSlot") @Nullable Slot itemwise$hovered();
}
