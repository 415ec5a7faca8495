// Stand-in for the host (Minecraft): a menu screen with a recipe book beside it and a button that opens it.
package net.minecraft.client.gui.screens.inventory;

import com.renretra.itemwise.mixin.RecipeBookScreenAccess;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractRecipeBookScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> implements RecipeBookScreenAccess {
    protected final RecipeBookComponent<T> recipeBookComponent;

    protected AbstractRecipeBookScreen(T menu, RecipeBookComponent<T> book, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.recipeBookComponent = book;
    }

    /** The menu moves right of an open book; the button (20x18) sits at the menu's left. */
    @Override
    protected void init() {
        super.init();
        recipeBookComponent.init(width, height);
        leftPos = recipeBookComponent.updateScreenPosition(imageWidth);
        addRenderableWidget(new AbstractWidget(leftPos + 5, height / 2 - 49, 20, 18) {
            @Override
            public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
                g.text(font, "Book", getX(), getY() + 5, 0xFFFFFFFF);
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                recipeBookComponent.toggle();
                leftPos = recipeBookComponent.updateScreenPosition(imageWidth);
                setX(leftPos + 5);
                return true;
            }
        });
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        recipeBookComponent.extractRenderState(g, mouseX, mouseY, partialTick);
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    // What the mod's accessor mixin gives this class in the host.
    @Override
    public RecipeBookComponent<?> itemwise$book() {
        return recipeBookComponent;
    }
}
