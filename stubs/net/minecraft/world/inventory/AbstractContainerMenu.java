// Stand-in for the host (Minecraft): a menu of slots with the carried stack and left/right slot clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int LEFT = 1;
    public static final int RIGHT = 3;

    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    public Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The 27 main slots in three rows at `top`, the hotbar 58 below. */
    protected void addInventorySlots(Inventory inv, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inv, 9 + row * 9 + col, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, left + col * 18, top + 58));
    }

    public abstract boolean stillValid(Player player);

    /** Client and server share the same stacks here, so there is nothing to send. */
    public void broadcastChanges() {
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /**
     * Left (1): takes the slot's stack, puts the carried one down, merges it in or swaps the two.
     * Right (3): takes half (rounded up), or puts one down. Other slots and buttons do nothing.
     */
    public void clicked(int slotIndex, int button) {
        if (slotIndex < 0 || slotIndex >= slots.size() || (button != LEFT && button != RIGHT)) return;
        Slot slot = slots.get(slotIndex);
        ItemStack in = slot.getItem();
        if (carried.isEmpty()) {
            if (!in.isEmpty()) carried = slot.remove(button == LEFT ? in.getCount() : (in.getCount() + 1) / 2);
        } else if (in.isEmpty()) {
            int n = button == LEFT ? Math.min(carried.getCount(), slot.getMaxStackSize(carried)) : 1;
            slot.set(carried.split(n));
        } else if (ItemStack.isSameItemSameComponents(in, carried)) {
            int room = slot.getMaxStackSize(in) - in.getCount();
            int n = Math.min(button == LEFT ? carried.getCount() : 1, room);
            if (n > 0) {
                in.grow(n);
                carried.shrink(n);
                slot.setChanged();
            }
        } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
            slot.set(carried);
            carried = in;
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** On close the carried stack goes back to the inventory, or is dropped when it does not fit. */
    public void removed(Player player) {
        if (!carried.isEmpty()) giveBack(player, carried);
        carried = ItemStack.EMPTY;
    }

    /** Closed from the client side, the leftovers are dropped by the linked server player. */
    protected static void giveBack(Player player, ItemStack stack) {
        Player owner = player instanceof ServerPlayer || player.linked == null ? player : player.linked;
        if (!owner.getInventory().add(stack) && owner instanceof ServerPlayer p)
            p.drop(stack, false, Prediction.SERVER_ONLY);
    }
}
