// Stand-in for the host (Fabric Loader): the start; loads a world folder, runs the mods, plays one player from stdin.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;
import net.minecraft.world.item.crafting.display.RecipeDisplayId;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.material.Fluid;

import org.jspecify.annotations.Nullable;

/**
 * Args: [world folder, default stubs/world] [--game DIR, default run/] [--vanilla-server].
 * Then one command a line on stdin; see the README's list of commands under "The start".
 */
public final class Launch {
    private static final Minecraft mc = Minecraft.getInstance();
    private static Path world = Path.of("stubs/world");
    private static boolean vanilla;
    private static MinecraftServer server;
    private static ServerPlayer player;
    /** The last chest placed, which `open chest` opens. */
    private static @Nullable Container chest;
    private static int bookIds;

    public static void main(String[] args) throws IOException {
        start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** Loads the world and the mods and starts the server; tests call this and then run(). */
    public static void start(String... args) throws IOException {
        Path game = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--game" -> game = Path.of(args[++i]);
                case "--vanilla-server" -> vanilla = true;
                default -> world = Path.of(args[i]);
            }
        }
        Files.createDirectories(game.resolve("config"));
        Loader loader = Loader.instance = Loader.load(game.resolve("config"), world.resolve("mods"));
        loadItems(json(world.resolve("items.json")));
        loadLanguage();
        // A vanilla server has none of the mods' server parts: no `main` entrypoint runs.
        if (!vanilla) loader.getEntrypointContainers("main", ModInitializer.class).forEach(c -> c.getEntrypoint().onInitialize());
        loader.getEntrypointContainers("client", ClientModInitializer.class).forEach(c -> c.getEntrypoint().onInitializeClient());
        // Data packs load when the server starts, after the mods.
        RecipeManager recipes = loadData();
        server = vanilla ? new MinecraftServer(world, recipes) : new IntegratedServer(world, recipes);
        player = new ServerPlayer(server.overworld());
        System.out.println("started" + (vanilla ? " (vanilla server)" : "") + ": mods "
                + loader.mods().stream().map(Loader.Mod::id).toList() + ", " + recipes.getRecipes().size() + " recipes");
    }

    /** Runs one command, as read from a line of standard input. */
    public static void run(String line) {
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "join" -> join();
            case "leave" -> leave();
            case "reload" -> {
                server.setRecipeManager(loadData());
                System.out.println("reloaded " + server.getRecipeManager().getRecipes().size() + " recipes");
                for (ServerPlayer p : server.players) sync(p, false);
            }
            case "give" -> {
                // The game's /give drops what does not fit as an item at the player's feet. Here
                // the leftover is only counted in the printed line and then discarded.
                ItemStack stack = new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                String what = stack.toString();
                boolean all = player.getInventory().add(stack);
                System.out.println("gave " + what + (all ? "" : ", " + stack.getCount() + " did not fit"));
            }
            case "chest" -> {
                BlockPos pos = at(a);
                ChestBlockEntity be = new ChestBlockEntity(pos, Blocks.CHEST.defaultBlockState());
                for (int i = 4, slot = 0; i + 1 < a.length; i += 2) {
                    be.setItem(slot++, new ItemStack(item(a[i]), Integer.parseInt(a[i + 1])));
                }
                server.overworld().setBlockEntity(be);
                chest = be;
                System.out.println("chest at " + pos.x() + " " + pos.y() + " " + pos.z() + ": " + contents(be));
            }
            case "enderchest" -> {
                BlockPos pos = at(a);
                server.overworld().setBlockEntity(new EnderChestBlockEntity(pos, Blocks.ENDER_CHEST.defaultBlockState()));
                System.out.println("ender chest at " + pos.x() + " " + pos.y() + " " + pos.z() + ": " + contents(player.getEnderChestInventory()));
            }
            case "mode" -> {
                // Any word but "creative" means survival here, while the game also has adventure
                // and spectator modes.
                player.creative = a[1].equals("creative");
                System.out.println("mode " + (player.creative ? "creative" : "survival"));
            }
            case "op" -> {
                player.permissionLevel = a[1].equals("on") ? 4 : 0;
                System.out.println("permission level " + player.permissionLevel);
            }
            case "effect" -> {
                player.effects.add(new MobEffectInstance("Speed", 1800));
                System.out.println("effects " + player.effects);
            }
            case "unlock" -> unlock(Identifier.parse(a[1]));
            case "open" -> open(a[1]);
            case "close" -> {
                client().gui.setScreen(null);
                player.closeContainer();
                System.out.println("closed");
            }
            case "size" -> {
                mc.getWindow().width = Integer.parseInt(a[1]);
                mc.getWindow().height = Integer.parseInt(a[2]);
                Screen s = mc.gui.screen();
                if (s != null) s.init(mc, mc.getWindow().width, mc.getWindow().height);
                System.out.println("window " + a[1] + "x" + a[2]);
            }
            case "frame" -> {
                // Without X Y the pointer stays where the last frame, click or scroll left it.
                GuiGraphicsExtractor g = new GuiGraphicsExtractor();
                boolean at = a.length > 2;
                mc.shiftDown = line.endsWith(" shift"); // `frame [X Y] shift` draws with Shift held
                screen().render(g, at ? Integer.parseInt(a[1]) : (int) mc.mouseHandler.xpos,
                        at ? Integer.parseInt(a[2]) : (int) mc.mouseHandler.ypos);
                mc.shiftDown = false;
                g.lines.forEach(System.out::println);
            }
            case "click" -> {
                List<String> flags = Arrays.asList(a).subList(3, a.length);
                int x = Integer.parseInt(a[1]), y = Integer.parseInt(a[2]);
                input(flags, x, y, s -> s.click(x, y, flags.contains("right") ? 3 : 1, modifiers(flags)));
            }
            case "scroll" -> {
                int x = Integer.parseInt(a[1]), y = Integer.parseInt(a[2]);
                input(List.of(), x, y, s -> s.scroll(x, y, Double.parseDouble(a[3])));
            }
            case "key" -> key(a[1], Arrays.asList(a).subList(2, a.length));
            case "type" -> {
                String text = line.substring(line.indexOf(' ') + 1);
                input(List.of(), (int) mc.mouseHandler.xpos, (int) mc.mouseHandler.ypos, s -> text.chars().forEach(c -> s.type((char) c)));
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.overworld().tick();
                    if (mc.level != null) mc.level.tick();
                    if (mc.gui.screen() != null) mc.gui.screen().tick();
                }
                System.out.println("game time " + server.overworld().getGameTime());
            }
            case "inv" -> inv();
            default -> System.out.println("unknown command " + a[0]);
        }
    }

    private static void join() {
        if (mc.player != null) throw new IllegalStateException("already joined");
        server.players.add(player);
        ClientLevel level = new ClientLevel();
        mc.level = level;
        mc.player = new LocalPlayer(level, player);
        mc.connection = new ClientPacketListener();
        if (vanilla) mc.currentServer = new ServerData("localhost:25565");
        else mc.singleplayerServer = (IntegratedServer) server;
        ClientPlayNetworking.serverPlayer = player;
        System.out.println("joined " + (vanilla ? "a vanilla server" : "the integrated server") + " on " + world);
        ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(mc.connection, ClientPlayNetworking::send, mc));
        sync(player, true);
    }

    private static void leave() {
        ClientPacketListener connection = client().connection;
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(connection, mc));
        mc.gui.setScreen(null);
        player.closeContainer();
        mc.player = null;
        mc.level = null;
        mc.connection = null;
        mc.singleplayerServer = null;
        mc.currentServer = null;
        ClientPlayNetworking.serverPlayer = null;
        server.players.remove(player);
        System.out.println("left");
    }

    private static void sync(ServerPlayer p, boolean joined) {
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.listeners().forEach(l -> l.onSyncDataPackContents(p, joined));
    }

    /** Puts each display of the recipe in the client's recipe book under a new numeric id. */
    private static void unlock(Identifier id) {
        List<RecipeDisplay> displays = server.getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, id))
                .orElseThrow(() -> new IllegalArgumentException("unknown recipe " + id)).value().display();
        for (RecipeDisplay d : displays) {
            client().player.getRecipeBook().add(new RecipeDisplayEntry(new RecipeDisplayId(bookIds++), d));
        }
        System.out.println("unlocked " + id + ": " + displays.size() + " displays");
    }

    private static void open(String what) {
        LocalPlayer p = client().player;
        switch (what) {
            case "inventory" -> {
                if (player.containerMenu != player.inventoryMenu) player.closeContainer();
                mc.gui.setScreen(new InventoryScreen(p));
            }
            case "crafting" -> {
                CraftingMenu menu = new CraftingMenu(player.nextContainerId(), player.getInventory());
                player.openMenu(menu);
                mc.gui.setScreen(new CraftingScreen(menu, p.getInventory(), Component.translatable("container.crafting")));
            }
            case "chest" -> {
                if (chest == null) throw new IllegalStateException("no chest placed");
                ChestMenu menu = new ChestMenu(player.nextContainerId(), player.getInventory(), chest);
                player.openMenu(menu);
                mc.gui.setScreen(new ContainerScreen(menu, p.getInventory(), Component.translatable("container.chest")));
            }
            default -> throw new IllegalArgumentException("open inventory|crafting|chest");
        }
        System.out.println("opened " + mc.gui.screen().getClass().getSimpleName());
    }

    /** Letters are SDL scancodes from 4 (A); E with no screen open opens the inventory, as in the host. */
    private static void key(String name, List<String> flags) {
        int code = switch (name.toLowerCase()) {
            case "escape" -> 41;
            case "enter" -> 40;
            case "backspace" -> 42;
            default -> {
                if (name.length() != 1 || !Character.isLetter(name.charAt(0))) throw new IllegalArgumentException("unknown key " + name);
                yield 4 + Character.toLowerCase(name.charAt(0)) - 'a';
            }
        };
        // The game opens the inventory through a rebindable key mapping that defaults to E. Here
        // the letter E is fixed: its code is 4 + ('e' - 'a') = 4 + 4 = 8.
        if (mc.gui.screen() == null && code == 8) {
            open("inventory");
            return;
        }
        input(flags, (int) mc.mouseHandler.xpos, (int) mc.mouseHandler.ypos, s -> s.key(code, modifiers(flags)));
    }

    /**
     * Hands input to the open screen with Shift held as the flags say, after a frame drawn (not
     * printed) with the pointer at (x, y), as the host draws one before any input; tells when the
     * screen or the carried stack changed.
     */
    private static void input(List<String> flags, int x, int y, Consumer<Screen> action) {
        Screen before = screen();
        before.render(new GuiGraphicsExtractor(), x, y);
        String carried = client().player.containerMenu.getCarried().toString();
        mc.shiftDown = flags.contains("shift");
        try {
            action.accept(before);
        } finally {
            mc.shiftDown = false;
        }
        Screen after = mc.gui.screen();
        if (after != before) System.out.println("screen " + (after == null ? "closed" : after.getClass().getSimpleName()));
        ItemStack now = mc.player.containerMenu.getCarried();
        if (!now.toString().equals(carried)) System.out.println("carried: " + (now.isEmpty() ? "nothing" : now));
    }

    private static void inv() {
        LocalPlayer p = client().player;
        System.out.println("inventory: " + contents(p.getInventory()));
        if (p.containerMenu instanceof AbstractCraftingMenu m) {
            System.out.println("grid " + m.getGridWidth() + "x" + m.getGridHeight() + ": " + m.getInputGridSlots().stream()
                    .map(s -> s.getItem().isEmpty() ? "-" : s.getItem().toString()).toList());
        }
        ItemStack carried = p.containerMenu.getCarried();
        System.out.println("carried: " + (carried.isEmpty() ? "nothing" : carried));
    }

    private static String contents(Container c) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < c.getContainerSize(); i++) {
            if (!c.getItem(i).isEmpty()) out.add(i + "=" + c.getItem(i));
        }
        return out.isEmpty() ? "empty" : String.join(", ", out);
    }

    private static Minecraft client() {
        if (mc.player == null) throw new IllegalStateException("not joined");
        return mc;
    }

    private static Screen screen() {
        Screen s = mc.gui.screen();
        if (s == null) throw new IllegalStateException("no screen open");
        return s;
    }

    /** Modifier bits as the host's input events carry them: 1 shift, 2 ctrl. */
    private static int modifiers(List<String> flags) {
        return (flags.contains("shift") ? 1 : 0) | (flags.contains("ctrl") ? 2 : 0);
    }

    private static BlockPos at(String[] a) {
        return player.blockPosition().offset(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null || item == Items.AIR) throw new IllegalArgumentException("unknown item " + id);
        return item;
    }

    /** items.json: items with their properties, then fluids (by bucket) and potions. */
    private static void loadItems(JsonObject json) {
        for (JsonElement e : json.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            Items.register(Identifier.parse(o.get("id").getAsString()), o.has("block") && o.get("block").getAsBoolean());
        }
        for (JsonElement e : json.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            Item item = item(o.get("id").getAsString());
            if (o.has("max_stack")) item.maxStackSize = o.get("max_stack").getAsInt();
            if (o.has("durability")) item.maxDamage = o.get("durability").getAsInt();
            if (o.has("fuel")) item.fuelTicks = o.get("fuel").getAsInt();
            if (o.has("compost")) item.compostChance = o.get("compost").getAsFloat();
            if (o.has("repair")) item.repairTag = TagKey.create(Registries.ITEM, Identifier.parse(o.get("repair").getAsString().substring(1)));
            if (o.has("remainder")) item.craftingRemainder = item(o.get("remainder").getAsString());
            if (o.has("tab")) item.tab = o.get("tab").getAsString();
            if (o.has("enabled")) item.enabled = o.get("enabled").getAsBoolean();
        }
        for (JsonElement e : json.getAsJsonArray("fluids")) {
            JsonObject o = e.getAsJsonObject();
            BuiltInRegistries.FLUID.register(Identifier.parse(o.get("id").getAsString()), new Fluid(item(o.get("bucket").getAsString())));
        }
        for (JsonElement e : json.getAsJsonArray("potions")) {
            Identifier id = Identifier.parse(e.getAsString());
            BuiltInRegistries.POTION.register(id, new Potion(id.getPath()));
        }
    }

    /** Every assets/<ns>/lang/en_us.json of the world, then the mod's own from the class path. */
    private static void loadLanguage() throws IOException {
        List<JsonObject> files = new ArrayList<>();
        for (Path ns : Loader.files(world.resolve("assets"))) {
            Path file = ns.resolve("lang/en_us.json");
            if (Files.exists(file)) files.add(json(file));
        }
        try (InputStream in = Launch.class.getClassLoader().getResourceAsStream("assets/itemwise/lang/en_us.json")) {
            files.add(Loader.json(in));
        }
        for (JsonObject file : files) {
            Language.load(file.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getAsString())));
        }
    }

    /** The data pack: tags bound to their registries, and the recipes. */
    private static RecipeManager loadData() {
        bindTags(BuiltInRegistries.ITEM, dataFiles("tags/item"));
        bindTags(BuiltInRegistries.BLOCK, dataFiles("tags/block"));
        bindTags(BuiltInRegistries.FLUID, dataFiles("tags/fluid"));
        return new RecipeManager(dataFiles("recipe"));
    }

    /** Resolves every tag's values, "#ns:tag" entries through the named tag; a tag naming something unknown is left out. */
    private static <T> void bindTags(Registry<T> registry, Map<Identifier, JsonObject> files) {
        Map<Identifier, List<Holder<T>>> bound = new LinkedHashMap<>();
        for (Identifier id : files.keySet()) {
            try {
                resolve(registry, files, id, bound, new HashSet<>());
            } catch (RuntimeException e) {
                System.out.println("[data] tag #" + id + " left out: " + e.getMessage());
            }
        }
        registry.bindTags(bound);
    }

    private static <T> List<Holder<T>> resolve(Registry<T> registry, Map<Identifier, JsonObject> files, Identifier id,
            Map<Identifier, List<Holder<T>>> bound, Set<Identifier> seen) {
        if (bound.containsKey(id)) return bound.get(id);
        if (!seen.add(id)) throw new IllegalStateException("the tag #" + id + " contains itself");
        if (!files.containsKey(id)) throw new IllegalStateException("no tag #" + id);
        Set<Holder<T>> out = new LinkedHashSet<>();
        // Entries must be plain strings here. The game also accepts an object entry with "id" and
        // "required": false; such an entry throws here on getAsString, and the catch in bindTags
        // then leaves out the whole tag. The game's "replace" flag is not read.
        for (JsonElement e : files.get(id).getAsJsonArray("values")) {
            String v = e.getAsString();
            if (v.startsWith("#")) {
                out.addAll(resolve(registry, files, Identifier.parse(v.substring(1)), bound, seen));
            } else {
                out.add(registry.get(Identifier.parse(v)).orElseThrow(() -> new IllegalStateException("unknown " + v)));
            }
        }
        bound.put(id, List.copyOf(out));
        return bound.get(id);
    }

    /** The JSON files under data/<ns>/<folder>/, by id ns:path-without-.json, sorted. */
    private static Map<Identifier, JsonObject> dataFiles(String folder) {
        Map<Identifier, JsonObject> out = new LinkedHashMap<>();
        try {
            for (Path ns : Loader.files(world.resolve("data"))) {
                Path root = ns.resolve(folder);
                if (!Files.isDirectory(root)) continue;
                try (Stream<Path> walk = Files.walk(root)) {
                    for (Path p : walk.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                        String path = root.relativize(p).toString().replace('\\', '/');
                        out.put(Identifier.fromNamespaceAndPath(ns.getFileName().toString(), path.substring(0, path.length() - 5)),
                                json(p));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + folder, e);
        }
        return out;
    }

    private static JsonObject json(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return Loader.json(in);
        }
    }
}
