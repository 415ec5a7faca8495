// Stand-in for the host (Minecraft): what the mod reads of a player (inventory, open menu, mode, permissions, effects).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class Player {
    private final Level level;
    public Inventory inventory = new Inventory();
    public InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public boolean creative;
    public int permissionLevel;
    public List<MobEffectInstance> effects = new ArrayList<>();
    public BlockPos position = BlockPos.ZERO;
    /** The other side's player sharing this one's menus (integrated server); kept in step by openMenu/closeContainer. */
    public @Nullable Player linked;
    private int lastContainerId;

    protected Player(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public boolean hasInfiniteMaterials() {
        return creative;
    }

    public PermissionSet permissions() {
        return p -> permissionLevel >= p.level();
    }

    public boolean canUseGameMasterBlocks() {
        return creative && permissionLevel >= 2;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects;
    }

    /** Ids for newly opened menus, 1 to 100 in turn (0 is the inventory menu). */
    public int nextContainerId() {
        lastContainerId = lastContainerId % 100 + 1;
        return lastContainerId;
    }

    public void openMenu(AbstractContainerMenu menu) {
        if (containerMenu != inventoryMenu) closeContainer();
        setMenu(menu);
    }

    /** Returns what the open menu holds back to the inventory and goes back to the inventory menu. */
    public void closeContainer() {
        containerMenu.removed(this);
        setMenu(inventoryMenu);
    }

    private void setMenu(AbstractContainerMenu menu) {
        containerMenu = menu;
        if (linked != null) linked.containerMenu = menu;
    }
}
