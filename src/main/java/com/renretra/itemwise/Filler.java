/*
 * Serves a request to lay a crafting recipe out in the player's open grid. `fill` resolves the
 * recipe and checks that it fits the grid found by `Grid.of`. It then counts the items available
 * in the inventory, the grid itself and nearby containers, and picks how many crafts to place.
 * Only after the counts succeed does it empty the grid, sending items back to the inventory, then
 * to the containers, then dropping them. Last, `take` moves each ingredient into its slot, drawing
 * from the inventory before the containers. Grid contents are counted before they are cleared
 * because clearing returns them to the same pools.
 */
package com.renretra.itemwise;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.recipebook.PlaceRecipeHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

/// Fills the open crafting grid with a recipe's ingredients, taken from the
/// player's inventory and the chests nearby.
public final class Filler {
    private Filler() {
    }

    /// `max` fills as many crafts as the ingredients allow rather than one.
    public static void fill(ServerPlayer p, Identifier id, boolean max) {
        AbstractContainerMenu menu = p.containerMenu;
        Grid g = Grid.of(menu);
        // Does nothing when the open menu has no usable grid or the player can no longer use it.
        if (g == null || !menu.stillValid(p)) return;
        RecipeHolder<?> holder = p.level().getServer().getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id)).orElse(null);
        if (holder == null || !(holder.value() instanceof CraftingRecipe recipe)) return;
        PlacementInfo info = recipe.placementInfo();
        if (info.isImpossibleToPlace()) return;
        int gw = g.width(), gh = g.height();
        // Shaped recipes are checked by their own width and height; the rest by ingredient count
        // against cells, so five shapeless ingredients are rejected on a 2x2 grid.
        if (recipe instanceof ShapedRecipe s ? s.getWidth() > gw || s.getHeight() > gh
                : info.ingredients().size() > gw * gh) {
            say(p, "This recipe needs a bigger crafting grid");
            return;
        }
        List<Slot> grid = g.slots();
        List<Container> chests = Itemwise.nearby(p);
        StackedItemContents all = new StackedItemContents();
        p.getInventory().fillStackedContents(all);
        for (Slot s : grid) all.accountSimpleStack(s.getItem());
        for (Container c : chests) for (int i = 0; i < c.getContainerSize(); i++) all.accountSimpleStack(c.getItem(i));
        int placed = 0;
        // If the grid already holds this recipe, `placed` becomes the smallest non-empty stack in
        // it, which is the number of crafts already laid out; empty or non-matching grids give 0.
        if (recipe.matches(CraftingInput.of(gw, gh, grid.stream().map(Slot::getItem).toList()), p.level())) {
            placed = Integer.MAX_VALUE;
            for (Slot s : grid) if (s.hasItem()) placed = Math.min(placed, s.getItem().getCount());
            if (placed == Integer.MAX_VALUE) placed = 0;
        }
        int most = all.getBiggestCraftableStack(recipe, null);
        // A single fill adds one craft to what is already laid out: with 3 laid out and 10
        // possible, `amount` is 4. `max` takes all 10.
        int amount = max ? most : Math.min(most, placed + 1);
        List<Holder<Item>> used = new ArrayList<>();
        // `canCraft` reports one chosen item per ingredient into `used`, and the placement
        // callback below looks them up by ingredient index.
        if (amount <= 0 || !all.canCraft(recipe, amount, used::add)) {
            say(p, chests.isEmpty()
                    ? "Not enough ingredients in your inventory"
                    : "Not enough ingredients in your inventory and the chests nearby");
            return;
        }
        // Keep each grid slot within one stack of its ingredient.
        int clamped = amount;
        // Example: 64 crafts where one ingredient stacks to 16 are cut to 16, and `used` is
        // rebuilt for the new amount; if that check fails, the method returns before the grid has
        // been touched.
        for (Holder<Item> item : used) clamped = Math.min(clamped, item.value().getDefaultMaxStackSize());
        if (clamped != amount) {
            amount = clamped;
            used.clear();
            if (!all.canCraft(recipe, amount, used::add)) return;
        }
        // Each stack is removed from its slot before being returned, and any remainder that fits
        // neither the inventory nor the containers is dropped at the player.
        for (Slot s : grid) {
            if (!s.hasItem()) continue;
            ItemStack back = s.getItem().copy();
            s.set(ItemStack.EMPTY);
            p.getInventory().add(back);
            for (Container c : chests) if (!back.isEmpty()) insert(c, back);
            if (!back.isEmpty()) p.drop(back, false, Prediction.SERVER_ONLY);
        }
        int each = amount;
        // Cells with ingredient -1 stay empty; every other cell receives `each` items of the
        // chosen item, from the inventory first and then from each container until filled.
        PlaceRecipeHelper.placeRecipe(gw, gh, recipe, info.slotsToIngredientIndex(), (ingredient, gridIndex, x, y) -> {
            if (ingredient == -1) return;
            Slot slot = grid.get(gridIndex);
            Holder<Item> item = used.get(ingredient);
            int need = take(p.getInventory(), item, each, slot);
            for (Container c : chests) if (need > 0) need = take(c, item, need, slot);
        });
        menu.broadcastChanges();
    }

    /**
     * Returns how much is still needed. With need 5 and stacks of 3 and 4, it takes 3 and then 2
     * and returns 0.
     */
    private static int take(Container from, Holder<Item> item, int need, Slot slot) {
        for (int i = 0; i < from.getContainerSize() && need > 0; i++) {
            ItemStack s = from.getItem(i);
            // Skips other items and stacks not usable for crafting.
            if (!s.is(item) || !Inventory.isUsableForCrafting(s)) continue;
            ItemStack inSlot = slot.getItem();
            // A slot that already holds something only accepts stacks with the same item and
            // components, so one slot never mixes two variants.
            if (!inSlot.isEmpty() && !ItemStack.isSameItemSameComponents(inSlot, s)) continue;
            int n = Math.min(need, s.getCount());
            ItemStack moved = s.split(n);
            if (!inSlot.isEmpty()) moved.grow(inSlot.getCount());
            slot.set(moved);
            from.setChanged();
            need -= n;
        }
        return need;
    }

    /**
     * Walks the slots in order, placing into empty ones up to the container's limit for this stack
     * and topping up matching partial stacks. It shrinks `stack` in place, so the caller sees only
     * the leftover.
     */
    private static void insert(Container into, ItemStack stack) {
        for (int i = 0; i < into.getContainerSize() && !stack.isEmpty(); i++) {
            ItemStack s = into.getItem(i);
            if (s.isEmpty()) into.setItem(i, stack.split(Math.min(stack.getCount(), into.getMaxStackSize(stack))));
            else if (ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n);
                stack.shrink(n);
            }
        }
        into.setChanged();
    }

    private static void say(ServerPlayer p, String text) {
        // Sent as a red overlay message rather than a chat line.
        p.sendSystemMessage(Component.literal(text).withStyle(ChatFormatting.RED), true);
    }
}
