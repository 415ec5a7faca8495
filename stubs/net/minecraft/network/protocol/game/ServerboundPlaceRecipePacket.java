// Stand-in for the host (Minecraft): the recipe book's ask to place a recipe in the open menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

/** The stand-in has no packet listeners, hence `Void`. */
public record ServerboundPlaceRecipePacket(int containerId, RecipeDisplayId recipe, boolean useMaxItems)
        implements Packet<Void> {
}
