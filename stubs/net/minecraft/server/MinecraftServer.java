// Stand-in for the host (Minecraft): the server with its world folder, recipes, overworld and players.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldPath;
    private RecipeManager recipes;
    /**
     * Its enabledFeatures always returns an empty flag set, while a game world has at least the
     * vanilla feature enabled.
     */
    private final WorldData worldData = new WorldData();
    private final ServerLevel overworld;
    public final List<ServerPlayer> players = new ArrayList<>();

    public MinecraftServer(Path worldPath, RecipeManager recipes) {
        this.worldPath = worldPath;
        this.recipes = recipes;
        this.overworld = new ServerLevel(this);
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    /** A data reload brings a new recipe manager. */
    public void setRecipeManager(RecipeManager recipes) {
        this.recipes = recipes;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INSTANCE;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id());
    }
}
