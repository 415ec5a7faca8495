/*
 * Client entry point that registers key bindings, network receivers and connection hooks, and
 * attaches an overlay to every container screen. When a container screen initialises, its
 * background, mouse, keyboard and removal events are routed to Overlay. Each frame it computes a
 * box covering the menu panel, an open recipe book, small nearby widgets and plugin areas, and
 * passes it to Overlay.layout. Static helpers open RecipeScreen or PlannerScreen and send give,
 * trash, fill and stock requests to the server. The Sync and Stock receivers fill RecipeIndex,
 * which those helpers then read.
 */
package com.renretra.itemwise.client;

import com.renretra.itemwise.Itemwise;
import com.renretra.itemwise.mixin.ContainerScreenAccess;
import com.renretra.itemwise.mixin.RecipeBookAccess;
import com.renretra.itemwise.mixin.RecipeBookScreenAccess;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundPlaceRecipePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;

import org.jspecify.annotations.Nullable;

public final class ItemwiseClient implements ClientModInitializer {
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Itemwise.id("main"));

    public static final KeyMapping RECIPES = key("recipes", 21);
    public static final KeyMapping USES = key("uses", 24);
    public static final KeyMapping BOOKMARK = key("bookmark", 4);
    public static final KeyMapping PLAN = key("plan", 14);
    public static final KeyMapping TOGGLE = key("toggle", 18);

    /**
     * Each binding gets the translation key "key.itemwise.<name>" and is registered through Fabric
     * so it appears in the controls menu.
     */
    private static KeyMapping key(String name, int code) {
        return KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.itemwise." + name, code, CATEGORY));
    }

    @Override
    public void onInitializeClient() {
        // Plugins load first, before any network receiver or screen hook is registered.
        Plugins.load();
        ClientPlayNetworking.registerGlobalReceiver(Itemwise.Sync.TYPE, (sync, ctx) ->
                RecipeIndex.receive(sync.data(), sync.cheats(), sync.chestRange()));
        ClientPlayNetworking.registerGlobalReceiver(Itemwise.Stock.TYPE, (stock, ctx) -> {
            // nearbyAt is wall-clock milliseconds, not game ticks.
            RecipeIndex.nearby = stock.counts();
            RecipeIndex.nearbyAt = System.currentTimeMillis();
        });
        // Joining marks the item list dirty so the next lookup rebuilds it. Disconnecting clears
        // the recipe index.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> ItemList.dirty());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> RecipeIndex.reset());

        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> {
            // Screens that are not containers get no overlay.
            if (!(screen instanceof AbstractContainerScreen<?> cs)) return;
            // Bounds are recomputed every frame, so the overlay follows the recipe book opening or
            // closing and widgets moving.
            ScreenEvents.afterBackground(screen).register((s, g, mx, my, a) -> {
                int[] r = bounds(cs);
                Overlay.layout(s, r[0], r[1], r[2], r[3]);
                Overlay.render(s, g, mx, my, a);
            });
            // Fabric's allow* callbacks cancel the event on false. Overlay returns true when it
            // used the event, hence the negation.
            ScreenMouseEvents.allowMouseClick(screen).register((s, e) -> !Overlay.click(s, e));
            ScreenMouseEvents.allowMouseRelease(screen).register((s, e) -> !Overlay.release(s, e));
            ScreenMouseEvents.allowMouseScroll(screen).register((s, x, y, dx, dy) -> !Overlay.scroll(s, x, y, dy));
            // The item under the cursor is resolved fresh on every key press.
            ScreenKeyboardEvents.allowKeyPress(screen).register((s, e) -> !Overlay.key(s, e, under(cs)));
            ScreenKeyboardEvents.allowCharType(screen).register((s, e) -> !Overlay.chr(s, e));
            ScreenEvents.remove(screen).register(s -> Overlay.closed());
        });
    }

    /** Bounding box of the menu panel plus the open recipe book, small visible widgets
     *  sitting next to it, and areas reported by plugins. */
    private static int[] bounds(AbstractContainerScreen<?> cs) {
        // Coordinates are screen pixels, and the result is {left, top, right, bottom} with right
        // and bottom one past the panel. Only left and right ever grow.
        var at = (ContainerScreenAccess) cs;
        int left = at.itemwise$left();
        int top = at.itemwise$top();
        int right = left + at.itemwise$width();
        int bottom = top + at.itemwise$height();
        // An open recipe book sits to the left of the panel.
        if (cs instanceof AbstractRecipeBookScreen<?> rb) {
            var book = ((RecipeBookScreenAccess) rb).itemwise$book();
            // A visible book moves the left edge to 30 pixels past the book's left edge.
            if (book.isVisible())
                left = Math.min(left, ((RecipeBookAccess) book).itemwise$left() - 30);
        }
        // Snapshotting the edges makes every widget be tested against the panel-plus-book box
        // rather than the growing one, so a row of widgets cannot creep outward. With a panel at
        // 100..276, a widget spanning 70..90 passes because 90 > 60, and left becomes 68.
        int panelLeft = left, panelRight = right;
        for (GuiEventListener child : cs.children()) {
            if (!(child instanceof AbstractWidget w)) continue;
            // Only visible widgets narrower than 120px that overlap the panel vertically
            // and lie within 40px of its sides.
            if (w.visible && w.getY() < bottom + 8 && w.getBottom() > top - 8
                    && w.getRight() > panelLeft - 40 && w.getX() < panelRight + 40
                    && w.getWidth() < 120) {
                left = Math.min(left, w.getX() - 2);
                right = Math.max(right, w.getRight() + 2);
            }
        }
        // Plugin areas widen the box horizontally only.
        for (Rect2i r : Plugins.ALL.areasOf(cs)) {
            left = Math.min(left, r.getX());
            right = Math.max(right, r.getX() + r.getWidth());
        }
        return new int[] {left, top, right, bottom};
    }

    /** The item under the cursor: the hovered slot's item, or what a plugin resolves
     *  for its own area. */
    private static ItemStack under(AbstractContainerScreen<?> cs) {
        // A hovered slot with an item wins. An empty or absent slot falls through to plugins,
        // which receive the mouse position in scaled GUI coordinates.
        Slot slot = ((ContainerScreenAccess) cs).itemwise$hovered();
        if (slot != null && slot.hasItem()) return slot.getItem();
        Minecraft mc = Minecraft.getInstance();
        return Plugins.ALL.under(cs, mc.mouseHandler.getScaledXPos(mc.getWindow()),
                mc.mouseHandler.getScaledYPos(mc.getWindow()));
    }

    private static void tell(String message) {
        Minecraft mc = Minecraft.getInstance();
        // Shown above the hotbar, and only when a player exists.
        if (mc.player != null)
            mc.player.sendOverlayMessage(Component.literal(message).withStyle(ChatFormatting.YELLOW));
    }

    /** Open the recipe screen for an item's recipes or its uses. */
    public static void show(ItemStack stack, boolean uses) {
        if (stack.isEmpty()) return;
        List<Rec> recs = uses ? RecipeIndex.using(stack) : RecipeIndex.producing(stack);
        if (recs.isEmpty()) {
            // Without a server index only unlocked recipes are known, so the message says so.
            tell((uses ? "Nothing uses " : "No recipe makes ") + stack.getHoverName().getString()
                    + (RecipeIndex.server ? "" : " (that you have unlocked)"));
            return;
        }
        // Recorded as viewed only when there is something to show.
        Store.viewed(stack);
        Minecraft mc = Minecraft.getInstance();
        // An open RecipeScreen is navigated in place. Otherwise a new one opens with the current
        // screen as its parent.
        if (mc.gui.screen() instanceof RecipeScreen r) r.go(stack, uses, recs);
        else mc.gui.setScreen(new RecipeScreen(mc.gui.screen(), stack, uses, recs));
    }

    /** Open the viewer on one specific recipe. */
    public static void showRecipe(Identifier recipe) {
        Rec r = RecipeIndex.byId(recipe);
        // A null result from byId means the recipe is no longer indexed.
        if (r == null) { tell("That recipe is gone"); return; }
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui.screen() instanceof RecipeScreen screen)
            screen.go(r.output(), false, List.of(r));
        else mc.gui.setScreen(new RecipeScreen(mc.gui.screen(), r.output(), false, List.of(r)));
    }

    /** Open (or re-root) the craft planner. */
    public static void plan(ItemStack stack, @Nullable Rec recipe) {
        if (stack.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        // Re-rooting from a planner reuses that planner's parent, so going back skips the old
        // planner.
        Screen back = mc.gui.screen() instanceof PlannerScreen p ? p.parent : mc.gui.screen();
        mc.gui.setScreen(new PlannerScreen(back, stack, recipe));
    }

    public static void give(ItemStack stack, int count) {
        // The count is raised to at least 1 and sent on a copy of the stack. The click sound plays
        // locally straight away.
        ClientPlayNetworking.send(new Itemwise.Give(stack.copyWithCount(Math.max(1, count))));
        Draw.click();
    }

    public static void trash() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // The carried stack is cleared on the client first, then the server is told to discard it.
        mc.player.containerMenu.setCarried(ItemStack.EMPTY);
        ClientPlayNetworking.send(new Itemwise.Trash());
    }

    /** Transfer a recipe into the open crafting grid. */
    public static void fill(Rec r, boolean max) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.getConnection() == null) return;
        // Recipes from the mod's server index use the mod's Fill packet. Otherwise a recipe with a
        // book id uses the vanilla place-recipe packet, and a recipe with neither does nothing.
        if (r.fromServer() && RecipeIndex.server) {
            ClientPlayNetworking.send(new Itemwise.Fill(r.e.id(), max));
        } else if (r.bookId >= 0) {
            mc.getConnection().send(new ServerboundPlaceRecipePacket(
                    mc.player.containerMenu.containerId, new RecipeDisplayId(r.bookId), max));
        }
    }

    public static void askStock() {
        // Asks only when the server supports the mod, chest scanning has a positive range, and the
        // server accepts the AskStock channel.
        if (RecipeIndex.server && RecipeIndex.chestRange > 0
                && ClientPlayNetworking.canSend(Itemwise.AskStock.TYPE))
            ClientPlayNetworking.send(new Itemwise.AskStock());
    }
}
