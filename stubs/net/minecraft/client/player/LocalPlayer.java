// Stand-in for the host (Minecraft): the client's player, sharing the integrated server player's inventory and menus.
package net.minecraft.client.player;

import java.util.Collection;

import net.minecraft.client.ClientRecipeBook;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Player shared;
    private final ClientRecipeBook recipeBook = new ClientRecipeBook();

    /** One player on both sides, as in singleplayer: the menus stay the same objects. */
    public LocalPlayer(ClientLevel level, Player shared) {
        super(level);
        this.shared = shared;
        inventory = shared.inventory;
        inventoryMenu = shared.inventoryMenu;
        containerMenu = shared.containerMenu;
        linked = shared;
        shared.linked = this;
    }

    public ClientRecipeBook getRecipeBook() {
        return recipeBook;
    }

    public void sendOverlayMessage(Component message) {
        System.out.println("[overlay] " + message.getString());
    }

    // Mode, permissions and effects are the server player's.
    @Override
    public boolean hasInfiniteMaterials() {
        return shared.hasInfiniteMaterials();
    }

    @Override
    public PermissionSet permissions() {
        return shared.permissions();
    }

    @Override
    public boolean canUseGameMasterBlocks() {
        return shared.canUseGameMasterBlocks();
    }

    @Override
    public Collection<MobEffectInstance> getActiveEffects() {
        return shared.getActiveEffects();
    }
}
