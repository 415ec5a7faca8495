// Stand-in for the host (Minecraft): a menu's screen, drawing its slots and clicking them (what the mod's accessor reads).
package net.minecraft.client.gui.screens.inventory;

import com.renretra.itemwise.mixin.ContainerScreenAccess;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Centres the menu on init, draws its slot stacks and tooltip, and maps clicks to slots; the
 * accessor methods report its position, size and hovered slot.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements ContainerScreenAccess {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos, topPos;
    /** The slot under the pointer in the last frame. */
    protected @Nullable Slot hoveredSlot;
    private final EffectsInInventory effects = new EffectsInInventory(this);

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** The title, the slots' stacks, the effects, then the carried stack or the hovered stack's tooltip. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.text(font, title.getString(), leftPos + 8, topPos + 6, 0xFF404040);
        hoveredSlot = slotAt(mouseX, mouseY);
        for (Slot slot : menu.slots) {
            if (!slot.hasItem()) continue;
            g.item(slot.getItem(), leftPos + slot.x, topPos + slot.y);
            g.itemDecorations(font, slot.getItem(), leftPos + slot.x, topPos + slot.y);
        }
        effects.extractRenderState(g, mouseX, mouseY);
        ItemStack carried = menu.getCarried();
        if (!carried.isEmpty())
            g.item(carried, mouseX - 8, mouseY - 8);
        else if (hoveredSlot != null && hoveredSlot.hasItem())
            g.setTooltipForNextFrame(font, getTooltipFromItem(minecraft, hoveredSlot.getItem()),
                    hoveredSlot.getItem().getTooltipImage(), mouseX, mouseY);
    }

    /** A slot's 16 px square plus a pixel around it. */
    private @Nullable Slot slotAt(double x, double y) {
        for (Slot slot : menu.slots) {
            int sx = leftPos + slot.x, sy = topPos + slot.y;
            if (x >= sx - 1 && y >= sy - 1 && x < sx + 17 && y < sy + 17) return slot;
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        Slot slot = slotAt(event.x(), event.y());
        if (slot == null) return false;
        // Calls the menu directly with the slot index and button, unlike Minecraft, which sends
        // the click through the game mode with a click type.
        menu.clicked(slot.index, event.button());
        return true;
    }

    /** Escape or the inventory key closes the menu. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        // Only the inventory key is checked here; Minecraft also handles the hotbar number keys
        // and the drop key over a slot.
        if (!minecraft.options.keyInventory.matches(event)) return false;
        onClose();
        return true;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    // What the mod's accessor mixin gives this class in the host.
    @Override
    public int itemwise$left() {
        return leftPos;
    }

    @Override
    public int itemwise$top() {
        return topPos;
    }

    @Override
    public int itemwise$width() {
        return imageWidth;
    }

    @Override
    public int itemwise$height() {
        return imageHeight;
    }

    @Override
    public @Nullable Slot itemwise$hovered() {
        return hoveredSlot;
    }
}
