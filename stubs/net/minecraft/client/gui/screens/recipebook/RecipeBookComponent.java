// Stand-in for the host (Minecraft): the recipe book panel left of a menu, hidden until toggled.
package net.minecraft.client.gui.screens.recipebook;

import com.renretra.itemwise.mixin.RecipeBookAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class RecipeBookComponent<T> implements RecipeBookAccess {
    private static final int WIDTH = 147;
    private boolean visible;
    private int width, height;

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isVisible() {
        return visible;
    }

    public void toggle() {
        visible = !visible;
    }

    protected int getXOrigin() {
        return (width - WIDTH) / 2 - 86;
    }

    /** The menu's left edge: centred, or 2 px right of the open book. */
    public int updateScreenPosition(int imageWidth) {
        return visible ? getXOrigin() + WIDTH + 2 : (width - imageWidth) / 2;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (visible) g.text(Minecraft.getInstance().font, "Recipe Book", getXOrigin() + 8, (height - 166) / 2 + 6, 0xFF404040);
    }

    // What the mod's invoker mixin gives this class in the host.
    @Override
    public int itemwise$left() {
        return getXOrigin();
    }
}
