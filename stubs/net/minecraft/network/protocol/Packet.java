// Stand-in for the host (Minecraft): a game packet the client sends, such as recipe placement.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
