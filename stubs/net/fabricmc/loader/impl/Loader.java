// Stand-in for the host (Fabric Loader): the mods read from fabric.mod.json files and their entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

import org.jspecify.annotations.Nullable;

/**
 * Reads fabric.mod.json from the class path and loose .json files in a folder, where the real
 * loader scans mod jars instead.
 */
public final class Loader implements FabricLoader {
    public static Loader instance;

    /** A mod from its fabric.mod.json: its id, name and entrypoint classes by key. */
    public record Mod(String id, String name, Map<String, List<String>> entrypoints)
            implements ModContainer, ModMetadata {
        public static Mod read(JsonObject json) {
            Map<String, List<String>> entrypoints = new LinkedHashMap<>();
            if (json.has("entrypoints")) {
                for (var e : json.getAsJsonObject("entrypoints").entrySet()) {
                    List<String> classes = new ArrayList<>();
                    // Each entrypoint must be a class-name string here; the real loader also
                    // accepts objects naming a value and an adapter, which make getAsString throw.
                    for (JsonElement c : e.getValue().getAsJsonArray()) {
                        classes.add(c.getAsString());
                    }
                    entrypoints.put(e.getKey(), classes);
                }
            }
            String id = json.get("id").getAsString();
            return new Mod(id, json.has("name") ? json.get("name").getAsString() : id, entrypoints);
        }

        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /** Creates its entrypoint on the first getEntrypoint(), as the host does. */
    private static final class Container<T> implements EntrypointContainer<T> {
        private final String name;
        private final Class<T> type;
        private final ModContainer provider;
        private @Nullable T entrypoint;

        Container(String name, Class<T> type, ModContainer provider) {
            this.name = name;
            this.type = type;
            this.provider = provider;
        }

        @Override
        public T getEntrypoint() {
            if (entrypoint == null) entrypoint = type.cast(make(name));
            return entrypoint;
        }

        @Override
        public ModContainer getProvider() {
            return provider;
        }
    }

    private final Path configDir;
    private final Map<String, Mod> mods = new LinkedHashMap<>();

    /** The mods whose fabric.mod.json is on the class path, then those in modsDir/*.json. */
    public static Loader load(Path configDir, Path modsDir) throws IOException {
        List<Mod> mods = new ArrayList<>();
        for (URL url : Collections.list(Loader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                mods.add(Mod.read(json(in)));
            }
        }
        for (Path file : files(modsDir)) {
            if (!file.toString().endsWith(".json")) continue;
            try (InputStream in = Files.newInputStream(file)) {
                mods.add(Mod.read(json(in)));
            }
        }
        return new Loader(configDir, mods);
    }

    public static JsonObject json(InputStream in) {
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The entries of a folder, sorted; none when it is missing. */
    public static List<Path> files(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> list = Files.list(dir)) {
            return list.sorted().toList();
        }
    }

    private Loader(Path configDir, List<Mod> mods) {
        this.configDir = configDir;
        // A repeated id here replaces the earlier mod, while the real loader refuses to start on
        // duplicate ids.
        for (Mod mod : mods) this.mods.put(mod.id(), mod);
    }

    public List<Mod> mods() {
        return List.copyOf(mods.values());
    }

    @Override
    public Path getConfigDir() {
        return configDir;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    @Override
    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> out = new ArrayList<>();
        for (Mod mod : mods.values()) {
            for (String name : mod.entrypoints().getOrDefault(key, List.of())) {
                out.add(new Container<>(name, type, mod));
            }
        }
        return out;
    }

    private static Object make(String name) {
        try {
            // Only a public no-argument constructor is used; the real default adapter also
            // resolves Class::member references.
            return Class.forName(name).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + name, e);
        }
    }
}
