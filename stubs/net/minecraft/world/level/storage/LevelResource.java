// Stand-in for the host (Minecraft): a place inside the world folder, for the mod's per-world key.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
