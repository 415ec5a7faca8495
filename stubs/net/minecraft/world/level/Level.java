// Stand-in for the host (Minecraft): a level with its game time, base of the server and client levels.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public abstract class Level {
    private long gameTime;

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }
}
