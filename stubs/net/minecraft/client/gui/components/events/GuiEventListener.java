// Stand-in for the host (Minecraft): an element of a screen that takes input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
