// Stand-in for the host (Minecraft): an item that places a block (its block has the same id).
package net.minecraft.world.item;

public class BlockItem extends Item {
}
