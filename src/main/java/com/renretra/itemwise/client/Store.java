/*
 * Persists the panel's state as JSON under the Fabric config directory. The switches are loaded
 * once when the class initializes and written by saveSwitches. Marks and recent items belong to
 * one world: ensure() loads them when the current world's key changes, and each change rewrites
 * that world's whole file through save(), which does nothing until ensure has loaded a world. Item
 * bookmarks and starred recipes share the marks list, told apart by whether a recipe id is set.
 * Read and write failures are swallowed or logged, leaving defaults or empty lists.
 */
package com.renretra.itemwise.client;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

import org.jspecify.annotations.Nullable;

/**
 * The panel's own memory: the switches, the marks, the stars and the recently viewed items.
 * The switches sit in a single file, the rest per world,
 * under {@code config/itemwise/worlds/}.
 */
public final class Store {
    private Store() {}

    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("itemwise");

    /** The switches of the panel, saved to {@code config/itemwise/switches.json}. */
    public static final class Switches {
        public boolean shown = true;
        public boolean cheat;
        public boolean craftable;
    }

    /**
     * A missing file, bad JSON or a JSON null all fall back to new defaults.
     */
    public static Switches switches = load();

    private static Switches load() {
        try {
            Path file = DIR.resolve("switches.json");
            if (Files.exists(file)) {
                // Gson uses the no-argument constructor, so fields absent from the file keep their
                // defaults, such as shown being true.
                Switches s = new GsonBuilder().create().fromJson(Files.readString(file), Switches.class);
                if (s != null) return s;
            }
        } catch (Exception ignored) {}
        return new Switches();
    }

    public static void saveSwitches() {
        try {
            Files.createDirectories(DIR);
            Files.writeString(DIR.resolve("switches.json"), new GsonBuilder().setPrettyPrinting().create().toJson(switches));
        } catch (Exception ignored) {}
    }

    /**
     * The most recent items kept; older ones are dropped.
     */
    public static final int RECENT = 27;

    /**
     * A null recipe makes an item bookmark; otherwise the mark stars that recipe and the stack is
     * its output.
     */
    public record Mark(ItemStack stack, @Nullable Identifier recipe) {}

    public static final List<Mark> marks = new ArrayList<>();
    public static final List<ItemStack> recent = new ArrayList<>();
    /**
     * Key of the world whose data the lists hold; null until the first load.
     */
    private static String loadedFor;

    /**
     * Single player is keyed by the world folder name, multiplayer by the server address; with
     * neither it returns null.
     */
    private static @Nullable String worldKey() {
        Minecraft mc = Minecraft.getInstance();
        String key;
        if (mc.getSingleplayerServer() != null)
            key = "local-" + mc.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
                .toAbsolutePath().normalize().getFileName();
        else if (mc.getCurrentServer() != null)
            key = "server-" + mc.getCurrentServer().ip;
        else return null;
        // Makes the key usable as a file name. Example: "local-My World" becomes "local-my_world".
        return key.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]", "_");
    }

    private static DynamicOps<JsonElement> ops() {
        // Registry-aware ops are needed to encode and decode item components; this requires a
        // loaded level.
        return Minecraft.getInstance().level.registryAccess().createSerializationContext(JsonOps.INSTANCE);
    }

    /**
     * Loads the marks and recent items of the current world when the world changes.
     * Does nothing without a level.
     */
    public static void ensure() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        String key = worldKey();
        // The same world keeps the lists in memory instead of reloading them.
        if (key == null || key.equals(loadedFor)) return;
        loadedFor = key;
        // Cleared first so a world without a file starts empty rather than showing the previous
        // world's data.
        marks.clear();
        recent.clear();
        try {
            Path file = DIR.resolve("worlds").resolve(key + ".json");
            if (!Files.exists(file)) return;
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("marks")) {
                JsonObject o = e.getAsJsonObject();
                // Stacks that fail to parse are skipped silently.
                ItemStack.CODEC.parse(ops(), o.get("item")).result().ifPresent(s -> marks.add(
                    new Mark(s, o.has("recipe") ? Identifier.tryParse(o.get("recipe").getAsString()) : null)));
            }
            for (JsonElement e : root.getAsJsonArray("recent"))
                ItemStack.CODEC.parse(ops(), e).result().ifPresent(recent::add);
        } catch (Exception e) {
            System.err.println("[Itemwise] Could not read the bookmarks of " + key + ": " + e);
        }
    }

    private static void save() {
        // Writes the whole state, not just the change.
        if (loadedFor == null || Minecraft.getInstance().level == null) return;
        JsonObject root = new JsonObject();
        JsonArray list = new JsonArray();
        for (Mark m : marks) {
            JsonObject o = new JsonObject();
            ItemStack.CODEC.encodeStart(ops(), m.stack()).result().ifPresent(j -> o.add("item", j));
            if (m.recipe() != null) o.addProperty("recipe", m.recipe().toString());
            // Marks whose stack cannot be encoded are left out of the file.
            if (o.has("item")) list.add(o);
        }
        root.add("marks", list);
        JsonArray rec = new JsonArray();
        for (ItemStack s : recent) ItemStack.CODEC.encodeStart(ops(), s).result().ifPresent(rec::add);
        root.add("recent", rec);
        try {
            Path dir = DIR.resolve("worlds");
            Files.createDirectories(dir);
            Files.writeString(dir.resolve(loadedFor + ".json"), new GsonBuilder().setPrettyPrinting().create().toJson(root));
        } catch (Exception e) {
            System.err.println("[Itemwise] Could not save the bookmarks: " + e);
        }
    }

    /**
     * Only item bookmarks match, by item and components; count is ignored.
     */
    private static int find(ItemStack stack) {
        for (int i = 0; i < marks.size(); i++)
            if (marks.get(i).recipe() == null && ItemStack.isSameItemSameComponents(marks.get(i).stack(), stack)) return i;
        return -1;
    }

    public static boolean marked(ItemStack stack) { return find(stack) >= 0; }

    public static void toggleMark(ItemStack stack) {
        if (stack.isEmpty()) return;
        int i = find(stack);
        if (i >= 0) marks.remove(i);
        else marks.add(new Mark(stack.copyWithCount(1), null));
        save();
    }

    public static void removeMark(Mark m) { marks.remove(m); save(); }

    public static boolean starred(Rec r) {
        // Only recipes from the server catalog can be starred.
        if (!r.fromServer()) return false;
        for (Mark m : marks) if (r.e.id().equals(m.recipe())) return true;
        return false;
    }

    public static void toggleStar(Rec r) {
        // Only recipes from the server catalog can be starred.
        if (!r.fromServer()) return;
        // removeIf reports whether a star existed; if none did, a new star is added with the
        // output as its icon.
        if (!marks.removeIf(m -> r.e.id().equals(m.recipe())))
            marks.add(new Mark(r.output().copyWithCount(1), r.e.id()));
        save();
    }

    public static void viewed(ItemStack stack) {
        if (stack.isEmpty()) return;
        // Moves an already viewed stack to the front instead of duplicating it, then trims the
        // list to RECENT entries.
        recent.removeIf(s -> ItemStack.isSameItemSameComponents(s, stack));
        recent.addFirst(stack.copyWithCount(1));
        while (recent.size() > RECENT) recent.removeLast();
        save();
    }
}
