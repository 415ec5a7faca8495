// Stand-in for the host (Fabric Loader): the loader's config folder, mods and entrypoints.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.Loader;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Loader.instance;
    }

    Path getConfigDir();

    Optional<ModContainer> getModContainer(String id);

    <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type);
}
