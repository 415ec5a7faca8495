// Stand-in for the host (Minecraft): a screen with its widgets, input handlers and Fabric's per-screen events.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected final Font font = minecraft.font;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    /** Fabric's events for this screen by name, made anew on each init (see ScreenEvents). */
    public final Map<String, Event<?>> fabricEvents = new HashMap<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        return stack.getTooltipLines();
    }

    /** Sizes the screen and builds its widgets, then fires Fabric's AFTER_INIT. */
    public void init(Minecraft minecraft, int width, int height) {
        this.width = width;
        this.height = height;
        widgets.clear();
        fabricEvents.clear();
        init();
        for (ScreenEvents.AfterInit l : ScreenEvents.AFTER_INIT.listeners()) l.afterInit(minecraft, this, width, height);
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() {
        return widgets;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean isInGameUi() {
        return false;
    }

    public void added() {
    }

    public void removed() {
    }

    public void tick() {
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : widgets) w.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : widgets)
            if (w.isMouseOver(event.x(), event.y()) && w.mouseClicked(event, doubleClick)) return true;
        return false;
    }

    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        return false;
    }

    /** Escape closes the screen. */
    public boolean keyPressed(KeyEvent event) {
        if (!event.isEscape()) return false;
        onClose();
        return true;
    }

    public boolean charTyped(CharacterEvent event) {
        return false;
    }

    // Entry points for the start, as the host's window callbacks: Fabric's allow-events first,
    // then the screen only when every listener allows it.

    /** Draws one frame with the pointer at (x, y); Fabric's afterBackground runs before the screen draws. */
    public void render(GuiGraphicsExtractor g, int x, int y) {
        point(x, y);
        for (ScreenEvents.AfterBackground l : ScreenEvents.afterBackground(this).listeners())
            l.afterBackground(this, g, x, y, 0);
        extractRenderState(g, x, y, 0);
        g.finish();
    }

    /**
     * A press, then the release, which goes to whatever screen the press left open; no screen here
     * acts on a release, so only its allow-event runs. Modifiers 1 shift, 2 ctrl.
     */
    public void click(double x, double y, int button, int modifiers) {
        point(x, y);
        MouseButtonEvent e = new MouseButtonEvent(x, y, button, modifiers);
        if (ScreenMouseEvents.allowMouseClick(this).listeners().stream().allMatch(l -> l.allowMouseClick(this, e)))
            mouseClicked(e, false);
        Screen now = minecraft.gui.screen();
        if (now != null) ScreenMouseEvents.allowMouseRelease(now).listeners().stream().allMatch(l -> l.allowMouseRelease(now, e));
    }

    public void scroll(double x, double y, double delta) {
        point(x, y);
        if (ScreenMouseEvents.allowMouseScroll(this).listeners().stream().allMatch(l -> l.allowMouseScroll(this, x, y, 0, delta)))
            mouseScrolled(x, y, 0, delta);
    }

    public void key(int key, int modifiers) {
        KeyEvent e = new KeyEvent(key, modifiers);
        if (ScreenKeyboardEvents.allowKeyPress(this).listeners().stream().allMatch(l -> l.allowKeyPress(this, e)))
            keyPressed(e);
    }

    public void type(char c) {
        CharacterEvent e = new CharacterEvent(c);
        if (ScreenKeyboardEvents.allowCharType(this).listeners().stream().allMatch(l -> l.allowCharType(this, e)))
            charTyped(e);
    }

    private void point(double x, double y) {
        minecraft.mouseHandler.xpos = x;
        minecraft.mouseHandler.ypos = y;
    }
}
