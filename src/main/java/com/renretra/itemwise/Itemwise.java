/*
 * Server-side Fabric mod code that loads a JSON config, registers six custom payloads and sends
 * each player an encoded recipe list whenever data pack contents are synced. recipeData caches the
 * bytes per recipe manager. encode turns every recipe holder into Entry records through entries,
 * adds Extras, and length-prefixes each entry. Incoming packets let a player fill a recipe through
 * Filler, take an item, clear the carried stack, or ask for item counts in storage found by nearby
 * and storage. The static config is shared by every handler, and cheater gates Give and Trash.
 */
package com.renretra.itemwise;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PotionIngredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;

/**
 * The recipe list is sent to players.
 * When cheating is on (creative players and operators), they can take items from it too.
 */
public final class Itemwise implements ModInitializer {
    /**
     * Namespace for payload identifiers, and the base name of the config file.
     */
    public static final String ID = "itemwise";
    public static Config config = new Config();

    /**
     * Payload types are built with this, so id("fill") gives the identifier itemwise:fill.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    @Override
    public void onInitialize() {
        // The file is itemwise.json in the loader's config directory.
        Path file = FabricLoader.getInstance().getConfigDir().resolve(ID + ".json");
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try {
            if (Files.exists(file)) {
                config = gson.fromJson(Files.readString(file), Config.class);
            }
            // Gson returns null for an empty file or one holding only JSON null, so the defaults
            // are used then.
            if (config == null) {
                config = new Config();
            }
            // The config is written back so that keys missing from the file appear with their
            // default values. A failed write keeps the settings read.
            try {
                Files.writeString(file, gson.toJson(config));
            } catch (IOException e) {
                System.err.println("[Itemwise] Could not write " + file + ": " + e);
            }
        } catch (Exception e) {
            // Any read or parse failure, such as malformed JSON, lands here, and the file is not
            // rewritten.
            System.err.println("[Itemwise] Using the default config, could not read " + file + ": " + e);
            config = new Config();
        }

        // Sync is registered as a large payload capped at 64 << 20 = 67,108,864 bytes, the same
        // limit Sync's decoder passes to readByteArray. Stock gets 4 << 20 bytes, and the four
        // serverbound payloads use the normal registration. Registration happens before any
        // handler below can send or receive.
        PayloadTypeRegistry.clientboundPlay().registerLarge(Sync.TYPE, Sync.CODEC, 64 << 20);
        PayloadTypeRegistry.clientboundPlay().registerLarge(Stock.TYPE, Stock.CODEC, 4 << 20);
        PayloadTypeRegistry.serverboundPlay().register(Fill.TYPE, Fill.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Give.TYPE, Give.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Trash.TYPE, Trash.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(AskStock.TYPE, AskStock.CODEC);

        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.register((player, joined) -> {
            // Clients that did not register the Sync channel get nothing. The same packet is sent
            // whether the event comes from a join or a reload.
            if (ServerPlayNetworking.canSend(player, Sync.TYPE)) {
                ServerPlayNetworking.send(player, new Sync(recipeData(player.level().getServer()),
                        config.cheats, config.chestRange));
            }
        });

        ServerPlayNetworking.registerGlobalReceiver(Fill.TYPE, (payload, ctx) ->
                Filler.fill(ctx.player(), payload.recipe(), payload.max()));
        // Give only carries the stack; give itself checks cheater and clamps the count.
        ServerPlayNetworking.registerGlobalReceiver(Give.TYPE, (payload, ctx) ->
                give(ctx.player(), payload.stack()));
        ServerPlayNetworking.registerGlobalReceiver(Trash.TYPE, (payload, ctx) -> {
            // Only cheaters may clear the cursor stack; broadcastChanges pushes the emptied slot
            // to the client.
            if (!cheater(ctx.player())) {
                return;
            }
            ctx.player().containerMenu.setCarried(ItemStack.EMPTY);
            ctx.player().containerMenu.broadcastChanges();
        });
        // There is no cheat check here, so any player can ask; the answer is empty when chestRange
        // is 0 or less.
        ServerPlayNetworking.registerGlobalReceiver(AskStock.TYPE, (payload, ctx) ->
                ServerPlayNetworking.send(ctx.player(), new Stock(nearbyCounts(ctx.player()))));
    }

    // Cached by recipe manager, so data packs can still be reloaded
    private static RecipeManager builtFor;
    /**
     * Holds the encoded bytes for builtFor. Both fields are only touched inside the synchronized
     * recipeData.
     */
    private static byte[] built;

    // Encoded once per recipe manager and reused for every player
    public static synchronized byte[] recipeData(MinecraftServer server) {
        RecipeManager manager = server.getRecipeManager();
        // The check is by reference: another RecipeManager instance triggers a rebuild, while the
        // same instance returns the stored array. built is set before builtFor, so if encode
        // throws, the old key stays and the next call tries again.
        if (manager != builtFor) {
            built = encode(server);
            builtFor = manager;
        }
        return built;
    }

    /**
     * Per recipe type id, three counters: [0] recipes shown from displays, [1] recipes read from
     * recipe data, [2] recipes left out. The TreeMap keeps the log sorted by type. It is cleared
     * and refilled on every encode.
     */
    public static final Map<String, int[]> stats = new TreeMap<>();

    private static byte[] encode(MinecraftServer server) {
        // out collects the whole payload. one is a scratch buffer for a single entry, so an entry
        // that fails halfway through writing leaves nothing in out. Both carry registry access for
        // codecs that need it.
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        RegistryFriendlyByteBuf one = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        FeatureFlagSet features = server.getWorldData().enabledFeatures();
        stats.clear();
        List<Entry> all = new ArrayList<>();
        for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            // String.valueOf turns a missing registry key into "null" instead of throwing.
            String type = String.valueOf(BuiltInRegistries.RECIPE_TYPE.getKey(holder.value().getType()));
            int[] s = stats.computeIfAbsent(type, k -> new int[3]); // shown, from data, not read
            try {
                List<Entry> entries = entries(holder, features, server.registryAccess(), s);
                // A recipe that yields no entries, or whose conversion throws, counts as left out
                // for its type.
                if (entries.isEmpty()) {
                    s[2]++;
                }
                all.addAll(entries);
            } catch (Exception e) {
                s[2]++;
            }
        }
        // These extra entries have no stats row, so the log derives their number as count - shown
        // - read.
        all.addAll(Extras.all(server)); // fuels, compost and repairs
        int count = 0;
        int failed = 0;
        // Placeholder for the entry count, which is only known after failed entries are skipped.
        // The format is an int count, then a VarInt length and the bytes of each entry. For
        // example, entries of 10 and 300 bytes give 4 + (1 + 10) + (2 + 300) = 317 bytes.
        out.writeInt(0);
        for (Entry entry : all) {
            // clear resets the indices so the scratch buffer's memory is reused for each entry.
            one.clear();
            try {
                entry.write(one);
            } catch (Exception e) {
                failed++;
                continue;
            }
            out.writeVarInt(one.readableBytes());
            // This reads all readable bytes of one into out, matching the length just written.
            out.writeBytes(one);
            count++;
        }
        // setInt writes at index 0 without moving the writer index.
        out.setInt(0, count);
        int shown = 0;
        int read = 0;
        int left = 0;
        // Collects "type n" pairs for every type with left-out recipes, joined by commas.
        StringBuilder missing = new StringBuilder();
        for (Map.Entry<String, int[]> e : stats.entrySet()) {
            shown += e.getValue()[0];
            read += e.getValue()[1];
            left += e.getValue()[2];
            if (e.getValue()[2] > 0) {
                missing.append(missing.isEmpty() ? "" : ", ").append(e.getKey()).append(' ').append(e.getValue()[2]);
            }
        }
        System.out.println("[Itemwise] " + count + " recipes for players: " + shown + " from recipe displays, " + read
                + " read from recipe data, " + (count - shown - read) + " fuels, compost and repairs; left out "
                + (left + failed) + (missing.isEmpty() ? "" : " (" + missing + ")"));

        // Copies the readable bytes into a plain array so both netty buffers can be released
        // before returning.
        byte[] data = new byte[out.readableBytes()];
        out.getBytes(out.readerIndex(), data);
        out.release();
        one.release();
        return data;
    }

    // Brewing recipes are built from their potion ingredients; others from their displays,
    // falling back to reading the recipe data when there is no display
    private static List<Entry> entries(RecipeHolder<?> holder, FeatureFlagSet features,
            HolderLookup.Provider registries, int[] stat) {
        Recipe<?> recipe = holder.value();
        Identifier id = holder.id().identifier();
        Identifier type = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
        // A brewing recipe becomes one LINE entry with two inputs, the base potion and the
        // reagent, its output stack and the brewing stand as station.
        if (recipe instanceof BrewingRecipe b) {
            SlotDisplay stand = new SlotDisplay.ItemSlotDisplay(BuiltInRegistries.ITEM.wrapAsHolder(Items.BREWING_STAND));
            stat[0]++;
            return List.of(new Entry(id, type, Entry.LINE, 0, 0, List.of(potions(b.getInput()), potions(b.getReagent())),
                    new SlotDisplay.ItemStackSlotDisplay(b.getOutput()), stand, 0, 0.0F));
        }
        List<Entry> out = new ArrayList<>();
        List<SlotDisplay> others = null;
        for (RecipeDisplay d : recipe.display()) {
            // Displays turned off by the world's enabled features are skipped.
            if (!d.isEnabled(features)) {
                continue;
            }
            // Inputs are computed once and shared by every enabled display of the recipe. When the
            // placement info has no ingredients, the recipe data is read instead. If that read
            // fails, others stays an empty list rather than null, so the read is not retried for
            // later displays.
            if (others == null) {
                others = recipe.placementInfo().ingredients().stream().map(Ingredient::display).toList();
                if (others.isEmpty()) {
                    RecipeReader r = RecipeReader.read(recipe, registries);
                    if (r != null) {
                        others = r.in;
                    }
                }
            }
            out.add(Entry.of(id, type, d, others));
        }
        // A recipe with at least one shown display counts once as shown, however many entries it
        // produces.
        if (!out.isEmpty()) {
            stat[0]++;
            // for modded recipe types, what the recipe data holds is added to the display entries
            if (!type.getNamespace().equals("minecraft")) {
                RecipeReader r = RecipeReader.read(recipe, registries);
                if (r != null) {
                    // Only LINE entries get the recipe data added.
                    out.replaceAll(e -> e.layout() == Entry.LINE ? withData(e, r) : e);
                }
            }
            return out;
        }
        // A recipe whose displays are all turned off by the feature flags is left out.
        if (!recipe.display().isEmpty()) {
            return out;
        }
        if (recipe.isSpecial() && recipe instanceof CraftingRecipe) {
            return out; // special crafting recipes without a display are left out
        }
        // Only recipes with no displays at all reach here. Held inputs follow the regular inputs,
        // and their count is given separately. The first output is the result and the rest go into
        // the extras. An empty output list makes getFirst throw, which encode counts as left out.
        RecipeReader r = RecipeReader.read(recipe, registries);
        if (r == null) {
            return out;
        }
        stat[1]++;
        return List.of(new Entry(id, type, Entry.LINE, 0, r.held.size(), concat(r.in, r.held), r.out.getFirst(),
                r.out.subList(1, r.out.size()), RecipeReader.station(type), 0, 0.0F, r.outNotes, r.note()));
    }

    // Adds the inputs the display lacks and the held inputs from the recipe data to a display entry
    private static Entry withData(Entry e, RecipeReader r) {
        // Example: a display with 2 inputs, and recipe data with 3 inputs and 1 held input, gives
        // the 2 display inputs, then the 3rd data input, then the held one, 4 in all. The
        // display's note is kept unless it is empty.
        List<SlotDisplay> inputs = new ArrayList<>(e.inputs());
        if (r.in.size() > inputs.size()) {
            inputs.addAll(r.in.subList(inputs.size(), r.in.size()));
        }
        inputs.addAll(r.held);
        return new Entry(e.id(), e.type(), e.layout(), e.w(), r.held.size(), inputs, e.result(), e.extra(),
                e.station(), e.time(), e.xp(), e.notes(), e.note().isEmpty() ? r.note() : e.note());
    }

    private static <T> List<T> concat(List<T> a, List<T> b) {
        // Returns a new list, so neither argument is changed, even if one of them cannot be
        // modified.
        List<T> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }

    private static SlotDisplay potions(PotionIngredient in) {
        List<SlotDisplay> parts = new ArrayList<>();
        // The potion set is empty when the ingredient names no potions. Then each item is shown
        // plain.
        Optional<HolderSet<Potion>> potions = in.potions().flatMap(p -> p.potions());
        for (Holder<Item> item : in.ingredient().items().toList()) {
            if (potions.isEmpty()) {
                parts.add(new SlotDisplay.ItemSlotDisplay(item));
                continue;
            }
            // One stack for each item and potion pair: 2 items and 3 potions give 6 stacks in a
            // Composite. A single part is returned as is, without a Composite around it.
            for (Holder<Potion> potion : potions.get()) {
                parts.add(new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(
                        PotionContents.createItemStack(item.value(), potion))));
            }
        }
        return parts.size() == 1 ? parts.getFirst() : new SlotDisplay.Composite(parts);
    }

    // Creative players and operators may take items, if cheats are on
    public static boolean cheater(ServerPlayer p) {
        // The config flag must be on, and the player must have infinite materials or the
        // gamemaster permission.
        return config.cheats && (p.hasInfiniteMaterials()
                || p.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER));
    }

    // Gives at most one stack; what does not fit in the inventory is dropped
    public static void give(ServerPlayer p, ItemStack stack) {
        if (!cheater(p)) {
            p.sendSystemMessage(Component.literal("Only creative players and operators can take items from the list")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        // The count is clamped to 1..max stack size: asking for 200 of a 64-stack item gives 64,
        // and asking for 0 gives 1.
        ItemStack s = stack.copyWithCount(Math.max(1, Math.min(stack.getCount(), stack.getMaxStackSize())));
        // add shrinks s by what fit, so any rest is dropped at the player.
        p.getInventory().add(s);
        if (!s.isEmpty()) {
            p.drop(s, false, Prediction.SERVER_ONLY);
        }
        p.containerMenu.broadcastChanges();
    }

    // Storage near the player: chests, barrels, shulker boxes, modded storage,
    // and the player's ender chest inventory when an ender chest is in range
    public static List<Container> nearby(ServerPlayer p) {
        List<Container> out = new ArrayList<>();
        int r = config.chestRange;
        // A range of 0 or less turns the scan off.
        if (r <= 0) {
            return out;
        }
        ServerLevel level = p.level();
        BlockPos c = p.blockPosition();
        boolean ender = false;
        // Scans a cube of side 2r + 1 around the player; the default r = 8 visits 17^3 = 4913
        // positions.
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
            // Positions that are not loaded are skipped, so the scan does not reach into unloaded
            // chunks.
            if (!level.isLoaded(pos)) {
                continue;
            }
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof EnderChestBlockEntity) {
                // Any ender chest in range only sets a flag. The player's own ender inventory is
                // added once at most, after the scan.
                ender = true;
            } else if (storage(be) && (!(be instanceof BaseContainerBlockEntity b) || b.canOpen(p))) {
                out.add((Container) be); // containers the player cannot open are skipped
            }
        }
        if (ender && config.enderChest) {
            out.add(p.getEnderChestInventory());
        }
        return out;
    }

    /**
     * Matched as substrings of the block entity type's path, so "box" matches any path containing
     * it.
     */
    private static final List<String> STORAGE_WORDS = List.of("chest", "barrel", "crate", "drawer", "cabinet",
            "cupboard", "storage", "locker", "basket", "shelf", "box", "wardrobe", "trunk", "safe");

    private static TagKey<Block> blockTag(String ns, String path) {
        return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(ns, path));
    }

    // Block tags that mark modded storage
    private static final List<TagKey<Block>> STORAGE_TAGS = List.of(
            blockTag("c", "chests"), blockTag("c", "barrels"), blockTag("itemwise", "storage"));

    static boolean storage(BlockEntity be) {
        // The order of checks: these vanilla types are accepted, non-containers are rejected, then
        // any other type in the minecraft or lootr namespace, then tags, then words. A type with
        // no registry key is rejected.
        if (be instanceof ChestBlockEntity || be instanceof BarrelBlockEntity
                || be instanceof ShulkerBoxBlockEntity) {
            return true;
        }
        if (!(be instanceof Container)) {
            return false;
        }
        Identifier id = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType());
        if (id == null || id.getNamespace().equals("minecraft") || id.getNamespace().equals("lootr")) {
            return false; // other vanilla containers and Lootr chests are not used
        }
        for (TagKey<Block> tag : STORAGE_TAGS) {
            if (be.getBlockState().is(tag)) {
                return true;
            }
        }
        for (String w : STORAGE_WORDS) {
            if (id.getPath().contains(w)) {
                return true;
            }
        }
        return false;
    }

    public static Map<Item, Integer> nearbyCounts(ServerPlayer p) {
        Map<Item, Integer> counts = new HashMap<>();
        for (Container c : nearby(p)) {
            for (int i = 0; i < c.getContainerSize(); i++) {
                ItemStack s = c.getItem(i);
                if (!s.isEmpty()) {
                    // Counts are keyed by Item alone, so stacks that differ only in components are
                    // summed together, across every container found.
                    counts.merge(s.getItem(), s.getCount(), Integer::sum);
                }
            }
        }
        return counts;
    }

    public static final class Config {
        /**
         * Default scan radius in blocks; it is also sent to the client in Sync.
         */
        public int chestRange = 8;
        /**
         * Whether the player's ender chest inventory is included when an ender chest block is in
         * range.
         */
        public boolean enderChest = true;
        /**
         * Gates give and Trash through cheater, and is sent to the client.
         */
        public boolean cheats = true;
    }

    // Recipe data, cheat setting and chest range sent to the client
    public record Sync(byte[] data, boolean cheats, int chestRange) implements CustomPacketPayload {
        /**
         * Encoded as a length-prefixed byte array, a boolean and a VarInt, in that order on both
         * sides.
         */
        public static final CustomPacketPayload.Type<Sync> TYPE = new CustomPacketPayload.Type<>(id("recipes"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> CODEC = StreamCodec.of(
                (buf, s) -> {
                    buf.writeByteArray(s.data);
                    buf.writeBoolean(s.cheats);
                    buf.writeVarInt(s.chestRange);
                },
                buf -> new Sync(buf.readByteArray(64 << 20), buf.readBoolean(), buf.readVarInt()));

        @Override
        public CustomPacketPayload.Type<Sync> type() {
            return TYPE;
        }
    }

    /**
     * The recipe id and the max flag are passed straight to Filler.fill.
     */
    public record Fill(Identifier recipe, boolean max) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Fill> TYPE = new CustomPacketPayload.Type<>(id("fill"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Fill> CODEC = StreamCodec.of(
                (buf, f) -> {
                    buf.writeIdentifier(f.recipe);
                    buf.writeBoolean(f.max);
                },
                buf -> new Fill(buf.readIdentifier(), buf.readBoolean()));

        @Override
        public CustomPacketPayload.Type<Fill> type() {
            return TYPE;
        }
    }

    public record Give(ItemStack stack) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Give> TYPE = new CustomPacketPayload.Type<>(id("give"));
        /**
         * Uses the vanilla ItemStack stream codec, so the client can send any stack; give clamps
         * its count.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Give> CODEC =
                StreamCodec.composite(ItemStack.STREAM_CODEC, Give::stack, Give::new);

        @Override
        public CustomPacketPayload.Type<Give> type() {
            return TYPE;
        }
    }

    public record Trash() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Trash> TYPE = new CustomPacketPayload.Type<>(id("trash"));
        /**
         * A unit codec writes no bytes and always decodes to this one shared instance.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Trash> CODEC = StreamCodec.unit(new Trash());

        @Override
        public CustomPacketPayload.Type<Trash> type() {
            return TYPE;
        }
    }

    public record AskStock() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AskStock> TYPE = new CustomPacketPayload.Type<>(id("ask_stock"));
        /**
         * Like Trash, this carries no data; receiving it is the whole request.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AskStock> CODEC = StreamCodec.unit(new AskStock());

        @Override
        public CustomPacketPayload.Type<AskStock> type() {
            return TYPE;
        }
    }

    public record Stock(Map<Item, Integer> counts) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Stock> TYPE = new CustomPacketPayload.Type<>(id("stock"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Stock> CODEC = StreamCodec.of(
                (buf, s) -> {
                    // Written as a VarInt entry count, then an item identifier and a VarInt count
                    // for each entry; the decoder reads the same pairs back into a new HashMap.
                    buf.writeVarInt(s.counts.size());
                    s.counts.forEach((item, n) -> {
                        buf.writeIdentifier(BuiltInRegistries.ITEM.getKey(item));
                        buf.writeVarInt(n);
                    });
                },
                buf -> {
                    Map<Item, Integer> counts = new HashMap<>();
                    for (int n = buf.readVarInt(); n > 0; n--) {
                        counts.put(BuiltInRegistries.ITEM.getValue(buf.readIdentifier()), buf.readVarInt());
                    }
                    return new Stock(counts);
                });

        @Override
        public CustomPacketPayload.Type<Stock> type() {
            return TYPE;
        }
    }
}
