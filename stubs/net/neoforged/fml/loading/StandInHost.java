// Stand-in for the NeoForge loader and a game session: boots the mods of this class path the way NeoForge does, then runs an integrated server with one overworld.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.mixin.MixinWeaver;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInHost {
    private static StandInHost instance;

    private final Dist side;
    private final List<ModContainer> mods = new ArrayList<>();
    private final List<String> modClasses = new ArrayList<>();
    private final List<String> ownModIds = modIds();
    private final Path gameDirectory;
    private MinecraftServer server;
    private ServerPlayer player;

    private StandInHost(Dist side) throws IOException {
        this.side = side;
        // Unlike a real game directory, a new temporary folder is used each run and deleted at
        // exit, so configs and the world never carry over between runs.
        this.gameDirectory = Files.createTempDirectory("ae2lpt-game");
        Runtime.getRuntime().addShutdownHook(new Thread(this::deleteGameDirectory));
    }

    private void deleteGameDirectory() {
        try (var paths = Files.walk(gameDirectory)) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The host of this JVM, booted as a client with an integrated server on first use. */
    public static synchronized StandInHost get() {
        if (instance == null) {
            try {
                instance = new StandInHost(Dist.CLIENT);
                instance.boot();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        StandInHost host = get();
        Map<String, List<String>> registered = new TreeMap<>();
        for (Registry<?> registry : BuiltInRegistries.all()) {
            for (ResourceLocation id : registry.keySet()) {
                if (host.ownModIds.contains(id.getNamespace())) {
                    registered.computeIfAbsent(registry.key().location().getPath(), k -> new ArrayList<>()).add(id.toString());
                }
            }
        }
        System.out.println("Mods loaded: " + host.mods.stream().map(ModContainer::getModId).toList()
                + " on " + host.side + ", entry classes " + host.modClasses);
        registered.forEach((registry, ids) -> System.out.println("  " + registry + " (" + ids.size() + "): " + ids));
        try (InputStream report = StandInHost.class.getClassLoader().getResourceAsStream(MixinWeaver.REPORT)) {
            System.out.println(report == null ? "No mixins were woven into these classes"
                    : new String(report.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        host.tick(20);
        System.out.println("Server ran " + host.server.getTickCount() + " ticks; overworld game time "
                + host.level().getGameTime());
    }

    private void boot() throws IOException {
        for (String className : new String[] {"net.minecraft.world.level.material.Fluids",
                "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items"}) {
            initialize(className);
        }
        // The stand-ins of the mods this one depends on load first, as their dependency ordering asks.
        Map<String, List<String>> entries = ModClassScanner.modClasses(side);
        List<String> order = new ArrayList<>(entries.keySet());
        order.removeAll(ownModIds);
        order.addAll(ownModIds);
        for (String modId : order) {
            IEventBus bus = BusBuilder.builder().build();
            ModContainer container = new ModContainer(modId, bus);
            mods.add(container);
            for (String className : entries.getOrDefault(modId, List.of())) {
                construct(className, container);
            }
        }
        for (Registry<?> registry : BuiltInRegistries.all()) {
            postModBus(new RegisterEvent(registry));
        }
        loadTags();
        postModBus(new RegisterCapabilitiesEvent());
        postModBus(new RegisterPayloadHandlersEvent());
        // Unlike NeoForge, which reads a STARTUP config as soon as the mod registers it, STARTUP
        // configs load only here, after registration and tags.
        loadConfigs(gameDirectory.resolve("config"), ModConfig.Type.COMMON, ModConfig.Type.STARTUP, ModConfig.Type.CLIENT);
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        postModBus(setup);
        setup.runQueuedWork();
        if (side.isClient()) {
            ClientHooks.postClientEvents(this);
        }
        server = new MinecraftServer(gameDirectory.resolve("world"));
        loadConfigs(server.getWorldPath().resolve("serverconfig"), ModConfig.Type.SERVER);
        // The player is put straight into the player list, so no login steps run and no
        // PlayerLoggedInEvent fires, unlike a real join.
        player = new ServerPlayer(server, server.overworld(), "Player");
        server.getPlayerList().getPlayers().add(player);
        if (side.isClient()) {
            ClientHooks.joinWorld(this);
        }
    }

    private static void initialize(String className) {
        try {
            Class.forName(className, true, StandInHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> modIds() {
        try (InputStream in = StandInHost.class.getClassLoader().getResourceAsStream("META-INF/neoforge.mods.toml")) {
            if (in == null) {
                throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
            }
            Config toml = TomlFormat.instance().createParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<Config> entries = toml.get("mods");
            return entries.stream().map(c -> c.<String>get("modId")).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** NeoForge passes the mod's bus, its container and the side, in whatever order the constructor asks. */
    private void construct(String className, ModContainer container) {
        try {
            Class<?> type = Class.forName(className, true, StandInHost.class.getClassLoader());
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            Class<?>[] params = constructor.getParameterTypes();
            for (int i = 0; i < params.length; i++) {
                args[i] = params[i] == IEventBus.class ? container.getEventBus()
                        : params[i] == ModContainer.class ? container
                        : params[i] == Dist.class ? side : null;
                if (args[i] == null) {
                    throw new IllegalStateException("Unsupported constructor argument " + params[i] + " in " + className);
                }
            }
            constructor.setAccessible(true);
            constructor.newInstance(args);
            modClasses.add(className);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod class " + className, e);
        }
    }

    void postModBus(Event event) {
        for (ModContainer mod : mods) {
            mod.getEventBus().post(event);
        }
    }

    /** Binds the item, block and fluid tags that data packs on the class path define. */
    private void loadTags() {
        bindTags(BuiltInRegistries.ITEM, "item");
        bindTags(BuiltInRegistries.BLOCK, "block");
        bindTags(BuiltInRegistries.FLUID, "fluid");
    }

    private <T> void bindTags(Registry<T> registry, String folder) {
        // Each file is bound as the whole tag: a same-named file later on the class path replaces
        // an earlier one, and the replace flag is never read, whereas Minecraft merges tag files
        // across packs.
        ModClassScanner.resources("data/", "/tags/" + folder + "/", ".json").forEach((tagId, text) -> {
            List<T> members = new ArrayList<>();
            for (JsonElement value : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("values")) {
                // Only plain id strings are read, so a #tag entry or an object entry is not
                // resolved as Minecraft does, and ids missing from the registry are skipped
                // without an error.
                registry.getOptional(ResourceLocation.parse(value.getAsString())).ifPresent(members::add);
            }
            registry.bindTag(TagKey.create(registry.key(), tagId), members);
        });
    }

    private void loadConfigs(Path folder, ModConfig.Type... types) {
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                if (List.of(types).contains(config.getType())) {
                    readConfig(folder, config);
                    postModBus(new ModConfigEvent.Loading(config));
                }
            }
        }
    }

    private static void readConfig(Path folder, ModConfig config) {
        try {
            Files.createDirectories(folder);
            TomlFormat.instance();
            try (CommentedFileConfig file = CommentedFileConfig.builder(folder.resolve(config.getFileName())).sync().build()) {
                file.load();
                config.getSpec().load(file);
                file.save();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Re-reads the server configs from disk, as NeoForge does when a config file changes. */
    public void reloadServerConfigs() {
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                if (config.getType() == ModConfig.Type.SERVER) {
                    readConfig(server.getWorldPath().resolve("serverconfig"), config);
                    postModBus(new ModConfigEvent.Reloading(config));
                }
            }
        }
    }

    public Path serverConfig(String fileName) {
        return server.getWorldPath().resolve("serverconfig").resolve(fileName);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public ServerPlayer player() {
        return player;
    }

    /** Runs server ticks: ServerTickEvent.Pre, the level and its block entities, ServerTickEvent.Post. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
            server.tickServer();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
    }

    /** Places a block as a player would, creating its block entity. */
    public void place(BlockPos pos, BlockState state) {
        // Flags 3 send a block update and sync to clients; unlike a player's placement,
        // setPlacedBy is not called and no EntityPlaceEvent fires.
        level().setBlock(pos, state, 3);
    }

    /** The player breaks the block: NeoForge's BreakEvent first, then the block is destroyed. */
    public void breakBlock(Player user, BlockPos pos) {
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, level().getBlockState(pos), user));
        // Unlike NeoForge, a cancelled BreakEvent is never checked, so the block is destroyed
        // anyway; false here means no items drop.
        level().destroyBlock(pos, false);
    }

    /** A right-click on the block with the main-hand item: the item use first, then the empty-hand use. */
    public InteractionResult use(Player user, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        BlockState state = level().getBlockState(pos);
        // Unlike a real right-click, no RightClickBlock event fires, sneaking does not skip the
        // block, and the hit is always the top face at the block's centre.
        ItemInteractionResult result = state.useItemOn(user.getMainHandItem(), level(), user, InteractionHand.MAIN_HAND, hit);
        if (result == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
            // Minecraft would then try the item's useOn; here this result is final.
            return state.useWithoutItem(level(), user, hit);
        }
        return result.result();
    }

    /** Replaces the server's recipes and syncs the data packs to every player, as /reload does. */
    public void recipes(List<RecipeHolder<?>> recipes) {
        // Only recipes change; tags and other data are not reloaded as /reload would.
        server.getRecipeManager().replaceRecipes(recipes);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
    }
}
