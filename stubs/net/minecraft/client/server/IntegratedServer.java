// Stand-in for the host (Minecraft): the server running inside the client (singleplayer).
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldPath, RecipeManager recipes) {
        super(worldPath, recipes);
    }
}
