// Plain stand-in for the game's loader and host (mod loading, integrated server and client): not part of the game's API.
package standin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

/**
 * The game's part, played plainly: loads the mod as Forge does (loading context, construction,
 * configs, the subscriber scan, registration, common and client setup), starts an integrated
 * server with one flat overworld and its client copy, logs players in and ticks the world. Its
 * public methods are the host calls that the start and the tests use. The mod's registries are
 * static, so the mod is booted once per process: {@link #boot()} returns the same host each time.
 */
public final class GameHost {
    /** Height of the top of the flat ground: its top blocks are at y = GROUND_Y - 1. */
    public static final int GROUND_Y = 64;
    /** The ground spans -GROUND_RADIUS..GROUND_RADIUS on x and z. */
    public static final int GROUND_RADIUS = 64;
    private static final long SEED = 1L;

    private static GameHost instance;

    private final List<String> bootLog = new ArrayList<>();
    private FMLJavaModLoadingContext context;
    private ModScanner.FoundMod found;
    private Object mod;
    private List<String> subscribers = List.of();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<ItemLike, ItemColor> itemColors = new LinkedHashMap<>();
    private final List<PreparableReloadListener> serverReloadListeners = new ArrayList<>();
    private final List<PreparableReloadListener> clientReloadListeners = new ArrayList<>();
    private final Map<VillagerProfession, Int2ObjectMap<List<VillagerTrades.ItemListing>>> trades = new LinkedHashMap<>();
    private final Map<String, java.util.Set<ResourceLocation>> listenerReads = new LinkedHashMap<>();
    private final List<Pack> serverPacks = new ArrayList<>();
    private final List<Pack> clientPacks = new ArrayList<>();
    /** Resource packs the player turned on, in order (the last one on top). */
    private final List<PackResources> selectedClientPacks = new ArrayList<>();
    private final Map<java.util.UUID, java.util.Set<ResourceLocation>> earnedAdvancements = new LinkedHashMap<>();
    /** Players' data saved when they logged out, by UUID (the game's playerdata files). */
    private final Map<java.util.UUID, net.minecraft.nbt.CompoundTag> savedPlayers = new LinkedHashMap<>();

    private MinecraftServer server;
    private ServerLevel level;
    private Minecraft minecraft;
    private ClientLevel clientLevel;
    private ResourceManager serverResources;
    private ResourceManager clientResources;
    private ClientSide client;
    private int ticks;

    private GameHost() {
    }

    /** Boots the mod, the server and the client once; later calls return the same host. */
    public static synchronized GameHost boot() {
        if (instance == null) {
            GameHost host = new GameHost();
            instance = host;
            host.loadMod();
            host.register();
            host.commonSetup();
            host.clientSetup();
            host.startServer();
        }
        return instance;
    }

    // ------------------------------------------------------------------ loading

    private void loadMod() {
        // The client exists before mods load, as in the game.
        minecraft = Minecraft.m_91087_();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = GameHost.class.getClassLoader();
        }
        found = ModScanner.find(loader);
        context = new FMLJavaModLoadingContext(found.modId());
        mod = construct(found.modClass(), context);
        log("mod " + found.modId() + " constructed: " + found.modClass().getName());
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
            log("config " + config.getType() + " " + config.getFileName() + " loaded");
        }
        subscribers = ModScanner.registerSubscribers(found, loader, modBus(), FMLEnvironment.dist);
        log(found.classCount() + " classes of the mod file scanned, " + subscribers.size() + " subscribers registered");
    }

    /** Builds the mod as the Java mod loader does: with its loading context when it takes one. */
    private static Object construct(Class<?> modClass, FMLJavaModLoadingContext context) {
        try {
            try {
                return modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
            } catch (NoSuchMethodException e) {
                return modClass.getConstructor().newInstance();
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    private void register() {
        // Only the Items constants are entered here. The game enters all of its own entries
        // (blocks, entity types and the rest) before the mods' registration, but this host adds
        // none of those beyond items.
        registerVanilla(Items.class, Item.class, RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.ITEMS));
        for (ForgeRegistry<?> registry : RegistryManager.ACTIVE.getRegistries()) {
            modBus().post(new RegisterEvent(registry));
        }
        for (EntityDataSerializer<?> serializer : RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.ENTITY_DATA_SERIALIZERS)) {
            EntityDataSerializers.m_135050_(serializer);
        }
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        modBus().post(attributes);
        for (Map.Entry<EntityType<? extends LivingEntity>, AttributeSupplier> entry : attributes.getAttributes().entrySet()) {
            DefaultAttributes.put(entry.getKey(), entry.getValue());
        }
        SpawnPlacementRegisterEvent placements = new SpawnPlacementRegisterEvent();
        modBus().post(placements);
        for (SpawnPlacementRegisterEvent.Placement<?> placement : placements.getPlacements()) {
            registerPlacement(placement);
        }
        modBus().post(new RegisterCapabilitiesEvent());
        log("registration fired for " + RegistryManager.ACTIVE.getRegistries().size() + " registries; "
                + attributes.getAttributes().size() + " attribute sets, " + placements.getPlacements().size() + " spawn placements");
    }

    /** The game's own entries (its constants with an id) go in before the mods', as in the game. */
    private static <T> void registerVanilla(Class<?> holder, Class<T> type, ForgeRegistry<T> registry) {
        for (Field field : holder.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !type.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                T value = type.cast(field.get(null));
                ResourceLocation id = value instanceof Item item ? item.getId() : null;
                if (id != null && !registry.containsKey(id) && registry.getKey(value) == null) {
                    registry.register(id, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerPlacement(SpawnPlacementRegisterEvent.Placement<?> placement) {
        // Each type is registered once here, so REPLACE, AND and OR all come to setting it.
        SpawnPlacements.m_21754_((EntityType) placement.entityType(), placement.placementType(), placement.heightmap(),
                (SpawnPlacements.SpawnPredicate) placement.predicate());
    }

    private void commonSetup() {
        // In Forge, the common setup listeners run on worker threads, and the enqueued work runs
        // afterwards on the main thread. Here both run on the caller's thread, one after the
        // other.
        FMLCommonSetupEvent event = new FMLCommonSetupEvent();
        modBus().post(event);
        event.runEnqueuedWork();
        log("common setup done");
    }

    private void clientSetup() {
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus().post(keys);
        keyMappings.addAll(keys.getMappings());

        RegisterClientReloadListenersEvent reloadListeners = new RegisterClientReloadListenersEvent();
        modBus().post(reloadListeners);
        clientReloadListeners.addAll(reloadListeners.getListeners());

        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus().post(setup);
        setup.runEnqueuedWork();

        RegisterColorHandlersEvent.Item colors = new RegisterColorHandlersEvent.Item();
        modBus().post(colors);
        itemColors.putAll(colors.getColors());

        RegisterParticleProvidersEvent particles = new RegisterParticleProvidersEvent();
        modBus().post(particles);
        registerParticleProviders(particles);

        modBus().post(new EntityRenderersEvent.RegisterRenderers());

        clientPacks.addAll(findPacks(PackType.CLIENT_RESOURCES));
        clientResources = resources(PackType.CLIENT_RESOURCES, clientPacks);
        reloadClientResources();
        log("client setup done; " + keyMappings.size() + " key mappings, " + clientReloadListeners.size() + " client reload listeners");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerParticleProviders(RegisterParticleProvidersEvent event) {
        for (Map.Entry<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> entry : event.getSpriteSets().entrySet()) {
            minecraft.particleEngine.register((ParticleType) entry.getKey(), (ParticleEngine.SpriteParticleRegistration) entry.getValue());
        }
    }

    /** The client's resource reload: reload listeners, particle sprites and entity renderers. */
    public void reloadClientResources() {
        minecraft.setResourceManager(clientResources);
        for (PreparableReloadListener listener : clientReloadListeners) {
            reload(listener, clientResources);
        }
        loadParticleSprites();
        minecraft.entityRenderDispatcher.reload(clientResources);
    }

    /**
     * Turns a resource pack (a folder holding assets/) on or off on the client, as the resource
     * pack screen does: the selected packs sit on top of the others and the client reloads.
     */
    public void selectClientResourcePack(String name, java.nio.file.Path root, boolean on) {
        selectedClientPacks.removeIf(pack -> pack.m_5542_().equals(name));
        if (on) {
            selectedClientPacks.add(new net.minecraft.server.packs.PathPackResources(name, root));
        }
        List<PackResources> packs = new ArrayList<>(MultiPackResourceManager.classpathPacks(PackType.CLIENT_RESOURCES));
        for (Pack pack : clientPacks) {
            packs.add(pack.m_10445_());
        }
        packs.addAll(selectedClientPacks);
        clientResources = new MultiPackResourceManager(PackType.CLIENT_RESOURCES, packs);
        reloadClientResources();
    }

    /** Runs one reload of the listener over the resources, keeping which files it was handed. */
    private void reload(PreparableReloadListener listener, ResourceManager resources) {
        RecordingResources recording = new RecordingResources(resources);
        PreparableReloadListener.reloadNow(listener, recording);
        listenerReads.put(listener.getClass().getName(), recording.handedOut());
    }

    /** Each particle type with sprites gets the frames its assets/<ns>/particles/<name>.json lists. */
    private void loadParticleSprites() {
        ResourceLocation atlas = new ResourceLocation("minecraft", "textures/atlas/particles.png");
        for (ParticleType<?> type : RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.PARTICLE_TYPES)) {
            ParticleEngine.MutableSpriteSet sprites = minecraft.particleEngine.getSpriteSet(type);
            ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
            if (sprites == null || id == null) {
                continue;
            }
            ResourceLocation file = new ResourceLocation(id.m_135827_(), "particles/" + id.m_135815_() + ".json");
            List<TextureAtlasSprite> frames = new ArrayList<>();
            for (Resource resource : clientResources.m_213829_(file)) {
                frames.clear();
                try (java.io.Reader reader = new java.io.InputStreamReader(resource.m_215507_(), java.nio.charset.StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    JsonArray textures = json.has("textures") ? json.getAsJsonArray("textures") : new JsonArray();
                    for (JsonElement texture : textures) {
                        frames.add(new TextureAtlasSprite(atlas, new ResourceLocation(texture.getAsString()), 0.0F, 1.0F, 0.0F, 1.0F));
                    }
                } catch (java.io.IOException | RuntimeException e) {
                    throw new IllegalStateException("Bad particle definition " + file, e);
                }
            }
            sprites.rebind(frames);
        }
    }

    /** The packs that the mod's pack finders give for the type, on top of the classpath packs. */
    private List<Pack> findPacks(PackType type) {
        AddPackFindersEvent event = new AddPackFindersEvent(type);
        modBus().post(event);
        List<Pack> packs = new ArrayList<>();
        for (RepositorySource source : event.getSources()) {
            source.loadPacks(packs::add);
        }
        return packs;
    }

    private static ResourceManager resources(PackType type, List<Pack> extra) {
        List<PackResources> packs = new ArrayList<>(MultiPackResourceManager.classpathPacks(type));
        for (Pack pack : extra) {
            packs.add(pack.m_10445_());
        }
        return new MultiPackResourceManager(type, packs);
    }

    // ------------------------------------------------------------------ server and client

    private void startServer() {
        server = new MinecraftServer();
        level = new ServerLevel(server, Level.f_46428_, RandomSource.m_216335_(SEED), SEED);
        server.addLevel(Level.f_46428_, level);
        layGround(level);

        serverPacks.addAll(findPacks(PackType.SERVER_DATA));
        serverResources = resources(PackType.SERVER_DATA, serverPacks);
        reloadServerData();

        for (VillagerProfession profession : RegistryManager.ACTIVE.getRegistry(ForgeRegistries.Keys.VILLAGER_PROFESSIONS)) {
            Int2ObjectMap<List<VillagerTrades.ItemListing>> byLevel = new Int2ObjectOpenHashMap<>();
            // Each level from 1 to 5 starts as an empty list. Forge first fills these lists with
            // the profession's vanilla trades before posting, so a listener here sees only what
            // the mod itself adds.
            for (int i = 1; i <= 5; i++) {
                byLevel.put(i, new ArrayList<>());
            }
            MinecraftForge.EVENT_BUS.post(new VillagerTradesEvent(byLevel, profession));
            trades.put(profession, byLevel);
        }
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));

        clientLevel = new ClientLevel(Level.f_46428_);
        layGround(clientLevel);
        minecraft.f_91073_ = clientLevel;
        minecraft.particleEngine.setLevel(clientLevel);
        client = new ClientSide(level, minecraft, clientLevel);
        log("server started: " + serverReloadListeners.size() + " data reload listeners applied over "
                + (1 + serverPacks.size()) + " data pack(s)");
    }

    /** Runs the data reload as the server does at start and on /reload: the listeners the mod adds, over data/. */
    public void reloadServerData() {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        serverReloadListeners.clear();
        serverReloadListeners.addAll(event.getListeners());
        for (PreparableReloadListener listener : serverReloadListeners) {
            reload(listener, serverResources);
        }
        level.setStructureTags(structureTags(serverResources));
    }

    /** The structure tags of the data (tags/worldgen/structure/*.json): each tag and the structure ids it holds. */
    private static Map<ResourceLocation, java.util.Set<ResourceLocation>> structureTags(ResourceManager resources) {
        String folder = "tags/worldgen/structure";
        Map<ResourceLocation, List<String>> entries = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<Resource>> file : resources.m_214160_(folder, id -> id.m_135815_().endsWith(".json")).entrySet()) {
            String path = file.getKey().m_135815_();
            ResourceLocation tag = new ResourceLocation(file.getKey().m_135827_(), path.substring(folder.length() + 1, path.length() - 5));
            List<String> values = entries.computeIfAbsent(tag, t -> new ArrayList<>());
            for (Resource resource : file.getValue()) {
                try (java.io.Reader reader = new java.io.InputStreamReader(resource.m_215507_(), java.nio.charset.StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        values.clear();
                    }
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        values.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
                    }
                } catch (java.io.IOException | RuntimeException e) {
                    throw new IllegalStateException("Bad structure tag " + file.getKey(), e);
                }
            }
        }
        Map<ResourceLocation, java.util.Set<ResourceLocation>> tags = new LinkedHashMap<>();
        for (ResourceLocation tag : entries.keySet()) {
            tags.put(tag, expandTag(tag, entries, new java.util.HashSet<>()));
        }
        return tags;
    }

    /** A tag's structure ids, with the tags it names (#id) expanded. */
    private static java.util.Set<ResourceLocation> expandTag(ResourceLocation tag, Map<ResourceLocation, List<String>> entries,
            java.util.Set<ResourceLocation> seen) {
        java.util.Set<ResourceLocation> out = new java.util.LinkedHashSet<>();
        if (!seen.add(tag)) {
            return out;
        }
        for (String value : entries.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                out.addAll(expandTag(new ResourceLocation(value.substring(1)), entries, seen));
            } else {
                out.add(new ResourceLocation(value));
            }
        }
        return out;
    }

    /**
     * Places a structure as world generation does: the template's blocks at the position, each
     * run through the processors of the processor list read from the data
     * (worldgen/processor_list/<path>.json, each processor decoded by the codec of its registered
     * processor_type), and the structure's start kept in the level under the structure's id, where
     * the map search finds it.
     */
    public void placeStructure(ResourceLocation structure, net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate template,
            BlockPos at, ResourceLocation processorList) {
        net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings settings =
                new net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings();
        ResourceLocation file = new ResourceLocation(processorList.m_135827_(), "worldgen/processor_list/" + processorList.m_135815_() + ".json");
        Resource resource = serverResources.m_213713_(file).orElseThrow(() -> new IllegalArgumentException("No processor list " + file));
        try (java.io.Reader reader = new java.io.InputStreamReader(resource.m_215507_(), java.nio.charset.StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            ForgeRegistry<net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType<?>> types =
                    RegistryManager.ACTIVE.getRegistry(net.minecraft.core.registries.Registries.f_256983_);
            for (JsonElement entry : json.getAsJsonArray("processors")) {
                ResourceLocation typeId = new ResourceLocation(entry.getAsJsonObject().get("processor_type").getAsString());
                net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType<?> type = types.getValue(typeId);
                if (type == null) {
                    throw new IllegalArgumentException("Unknown processor type " + typeId + " in " + file);
                }
                settings.addProcessor(type.codec().parse(com.mojang.serialization.JsonOps.INSTANCE, entry)
                        .getOrThrow(false, error -> { }));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Bad processor list " + file, e);
        }
        template.placeInWorld(level, at, at, settings);
        level.addStructureStart(structure, at);
    }

    /** A flat ground: stone under a grass top at y = GROUND_Y - 1, over the square of GROUND_RADIUS. */
    private static void layGround(Level target) {
        BlockState stone = Blocks.STONE.m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        for (int x = -GROUND_RADIUS; x <= GROUND_RADIUS; x++) {
            for (int z = -GROUND_RADIUS; z <= GROUND_RADIUS; z++) {
                for (int y = GROUND_Y - 4; y < GROUND_Y - 1; y++) {
                    target.m_7731_(new BlockPos(x, y, z), stone, 2 | 16);
                }
                target.m_7731_(new BlockPos(x, GROUND_Y - 1, z), grass, 2 | 16);
            }
        }
    }

    // ------------------------------------------------------------------ host calls

    /**
     * A player logs in at the position: a ServerPlayer in the overworld and the player list, its
     * capabilities attached, PlayerLoggedInEvent posted, and its client copy. The first player is
     * this client's own (a LocalPlayer); later ones are remote players on this client. A player who
     * logged out before gets its saved data back (then stands at the position given).
     */
    public ServerPlayer addPlayer(String name, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level, BlockPos.m_274561_(x, y, z), 0.0F, name);
        net.minecraft.nbt.CompoundTag saved = savedPlayers.remove(player.m_20148_());
        if (saved != null) {
            player.m_20258_(saved);
        }
        player.m_6034_(x, y, z);
        level.m_7967_(player);
        server.m_6846_().addPlayer(player);
        AbstractClientPlayer copy = client.localPlayer() == null
                ? new LocalPlayer(clientLevel, BlockPos.m_274561_(x, y, z), 0.0F, name)
                : new RemotePlayer(clientLevel, BlockPos.m_274561_(x, y, z), 0.0F, name);
        client.addPlayer(player, copy);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        client.deliverPackets();
        return player;
    }

    /**
     * The player completes the advancement (its last criterion met), as the game's advancement
     * tracker does: the first time only, it is kept as earned and AdvancementEarnEvent is posted.
     * Returns whether it was newly earned.
     */
    public boolean awardAdvancement(ServerPlayer player, ResourceLocation id) {
        if (!earnedAdvancements.computeIfAbsent(player.m_20148_(), uuid -> new java.util.LinkedHashSet<>()).add(id)) {
            return false;
        }
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.AdvancementEvent.AdvancementEarnEvent(player,
                new net.minecraft.advancements.Advancement(id)));
        client.deliverPackets();
        return true;
    }

    /** The first player who logged in: the one this client plays. */
    public ServerPlayer player() {
        return client.localServerPlayer();
    }

    /**
     * The player leaves the server: its data is saved (as the game's playerdata file, by UUID) and
     * it is taken out of the level, the player list and the client. When this client's player
     * leaves, the next player to log in is this client's.
     */
    public void logOut(ServerPlayer player) {
        savedPlayers.put(player.m_20148_(), player.m_20240_(new net.minecraft.nbt.CompoundTag()));
        server.m_6846_().removePlayer(player);
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        client.syncEntities();
    }

    /**
     * The player dies and respawns at (x, y, z), as the server's respawn does: the old player is
     * removed (its capabilities invalidated, as Forge does with a removed entity), a new player of
     * the same name and UUID is made, PlayerEvent.Clone is posted with the original, the new player
     * joins the level and the client, and PlayerRespawnEvent is posted. Returns the new player.
     */
    public ServerPlayer respawn(ServerPlayer player, double x, double y, double z) {
        boolean local = player == client.localServerPlayer();
        server.m_6846_().removePlayer(player);
        player.m_142687_(Entity.RemovalReason.DISCARDED);
        player.invalidateCaps();
        client.syncEntities();
        ServerPlayer fresh = new ServerPlayer(server, level, BlockPos.m_274561_(x, y, z), 0.0F, player.m_7755_().getString());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, player, true));
        fresh.m_6034_(x, y, z);
        level.m_7967_(fresh);
        server.m_6846_().addPlayer(fresh);
        client.addPlayer(fresh, local ? new LocalPlayer(clientLevel, BlockPos.m_274561_(x, y, z), 0.0F, player.m_7755_().getString())
                : new RemotePlayer(clientLevel, BlockPos.m_274561_(x, y, z), 0.0F, player.m_7755_().getString()));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        client.deliverPackets();
        return fresh;
    }

    /** Spawns the entity type on the server as /summon does (spawn reason COMMAND). */
    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        return spawn(type, x, y, z, MobSpawnType.COMMAND);
    }

    /**
     * Spawns the entity type on the server: made, placed, finalized as a mob with the reason (the
     * FinalizeSpawn event first, as Forge does), added to the level; its client copy follows.
     */
    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z, MobSpawnType reason) {
        T entity = type.m_20615_(level);
        if (entity == null) {
            throw new IllegalArgumentException("Entity type " + type + " is not made by a factory");
        }
        entity.m_7678_(x, y, z, level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
            mob.f_20883_ = mob.m_146908_();
            if (!MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, level, reason))) {
                mob.m_6518_(level, level.m_6436_(mob.m_20183_()), reason, null, null);
            }
        }
        level.m_7967_(entity);
        client.syncEntities();
        return entity;
    }

    /**
     * Saves the server entity and loads it back, as a chunk unloaded and loaded again does: the
     * entity is saved to NBT and unloaded, and a new one of its type is loaded from that NBT and added.
     * Returns the new entity (same UUID, new id); its client copy follows.
     */
    public Entity saveAndReload(Entity entity) {
        net.minecraft.nbt.CompoundTag tag = entity.m_20240_(new net.minecraft.nbt.CompoundTag());
        entity.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        client.syncEntities();
        Entity loaded = entity.m_6095_().m_20615_(level);
        if (loaded == null) {
            throw new IllegalArgumentException("Entity type " + entity.m_6095_() + " is not made by a factory");
        }
        loaded.m_20258_(tag);
        level.m_7967_(loaded);
        client.syncEntities();
        return loaded;
    }

    /** Runs n game ticks: each a server tick, then the client tick, with the network and sync between. */
    public void tick(int n) {
        // In the game, the integrated server ticks on its own thread, apart from the client. Here
        // each step runs on the caller's thread in a fixed order: server, then network and sync,
        // then client.
        for (int i = 0; i < n; i++) {
            tickServer();
            client.afterServerTick();
            client.tick();
            ticks++;
        }
    }

    private void tickServer() {
        // Only the level tick is posted here. Forge also posts TickEvent.ServerTickEvent at the
        // start and end of every server tick, and this host never posts it.
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        level.tickTime();
        tickEntities(level);
        level.tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        server.runPendingTasks();
    }

    /** Ticks every entity of the level as the game does: vehicles first, then their passengers. */
    static void tickEntities(Level target) {
        for (Entity entity : target.entities()) {
            if (entity.m_213877_() || entity.m_20159_()) {
                continue;
            }
            entity.f_19790_ = entity.m_20185_();
            entity.f_19791_ = entity.m_20186_();
            entity.f_19792_ = entity.m_20189_();
            entity.f_19797_++;
            entity.m_8119_();
            for (Entity passenger : entity.m_20197_()) {
                tickPassenger(entity, passenger);
            }
        }
    }

    private static void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.m_213877_() || passenger.m_20202_() != vehicle) {
            passenger.m_8127_();
            return;
        }
        passenger.f_19790_ = passenger.m_20185_();
        passenger.f_19791_ = passenger.m_20186_();
        passenger.f_19792_ = passenger.m_20189_();
        passenger.f_19797_++;
        passenger.m_6083_();
        for (Entity next : passenger.m_20197_()) {
            tickPassenger(passenger, next);
        }
    }

    /**
     * The player uses the held item, as the game does: first on the client (its copy in the
     * client level), then on the server. Returns the server side's result.
     */
    public InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        // Forge posts PlayerInteractEvent.RightClickItem before the item's use, on each side. Here
        // the item's use is called directly, with no such event.
        client.syncInventories();
        Player copy = (Player) client.copyOf(player);
        if (copy != null) {
            useItemOn(copy, hand);
        }
        InteractionResult result = useItemOn(player, hand);
        client.deliverPackets();
        return result;
    }

    private static InteractionResult useItemOn(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_() || player.m_36335_().isOnCooldown(stack.m_41720_())) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> holder = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        ItemStack after = holder.getObject();
        if (after != stack || after.m_41619_()) {
            player.m_21008_(hand, after.m_41619_() ? ItemStack.f_41583_ : after);
        }
        return holder.getResult();
    }

    /** The player lets go of the use key: releaseUsing of the item in use, on both sides. */
    public void releaseUsing(ServerPlayer player) {
        Player copy = (Player) client.copyOf(player);
        if (copy != null) {
            copy.m_21253_();
        }
        player.m_21253_();
        client.deliverPackets();
    }

    /**
     * The player uses the held item on a block face, as the game does on each side: the block's use
     * first (unless sneaking with an item), then the item's useOn. Returns the server side's result.
     */
    public InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face) {
        client.syncInventories();
        Player copy = (Player) client.copyOf(player);
        if (copy != null) {
            useOnBlock(copy, hand, pos, face);
        }
        InteractionResult result = useOnBlock(player, hand, pos, face);
        client.deliverPackets();
        return result;
    }

    private static InteractionResult useOnBlock(Player player, InteractionHand hand, BlockPos pos, Direction face) {
        Level where = player.m_9236_();
        net.minecraft.core.Vec3i normal = face.m_122436_();
        Vec3 hit = new Vec3(pos.m_123341_() + 0.5 + normal.m_123341_() * 0.5, pos.m_123342_() + 0.5 + normal.m_123342_() * 0.5,
                pos.m_123343_() + 0.5 + normal.m_123343_() * 0.5);
        BlockHitResult hitResult = new BlockHitResult(hit, face, pos, false);
        ItemStack stack = player.m_21120_(hand);
        // The game skips the block's use when the player sneaks while holding anything in either
        // hand. This host checks only the stack in the given hand. Forge also posts
        // PlayerInteractEvent.RightClickBlock first, which this host does not do.
        if (!(player.m_6144_() && !stack.m_41619_())) {
            BlockState state = where.m_8055_(pos);
            InteractionResult blockResult = state.m_60734_().m_6227_(state, where, pos, player, hand, hitResult);
            if (blockResult.consumesAction()) {
                return blockResult;
            }
        }
        if (stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        return stack.m_41720_().m_6225_(new UseOnContext(player, hand, hitResult));
    }

    /**
     * The player interacts with the entity (right click), as the game does: Player.interactOn on the
     * client with the entity's client copy, then on the server. Returns the server side's result.
     */
    public InteractionResult interact(ServerPlayer player, Entity entity, InteractionHand hand) {
        client.syncInventories();
        Player copy = (Player) client.copyOf(player);
        Entity entityCopy = client.copyOf(entity);
        if (copy != null && entityCopy != null) {
            copy.m_36157_(entityCopy, hand);
        }
        InteractionResult result = player.m_36157_(entity, hand);
        client.deliverPackets();
        return result;
    }

    /** The client's copy of a server entity (the LocalPlayer for this client's player), or null. */
    public Entity clientCopy(Entity entity) {
        return client.copyOf(entity);
    }

    /** This client's own player (the client copy of {@link #player()}), or null before a login. */
    public LocalPlayer localPlayer() {
        return client.localPlayer();
    }

    /** Presses (down) or releases a key on the client: key mappings, the open screen, InputEvent.Key. */
    public void pressKey(int keyCode, boolean down) {
        client.pressKey(keyCode, down);
    }

    /** Presses or releases the key a mapping is bound to. */
    public void pressKey(KeyMapping mapping, boolean down) {
        client.pressKey(mapping.getKey().m_84873_(), down);
    }

    /** Presses or releases a mouse button on the client: mappings bound to it and InputEvent.MouseButton. */
    public void pressMouse(int button, boolean down) {
        client.pressMouse(button, down);
    }

    /** The screen open on the client, or null. */
    public Screen screen() {
        return minecraft.f_91080_;
    }

    /** Opens the screen on the client (null closes the current one). */
    public void openScreen(Screen screen) {
        client.openScreen(screen);
    }

    /**
     * The mods list's Config button for this mod: opens the screen its ConfigScreenFactory makes,
     * with the screen open now as the one to return to. Returns the screen opened, or null when
     * the mod registered no factory (the button is then greyed out).
     */
    public Screen openConfigScreen() {
        Screen parent = minecraft.f_91080_;
        Screen screen = ModLoadingContext.get().getExtensionPoint(net.minecraftforge.client.ConfigScreenHandler.ConfigScreenFactory.class)
                .map(factory -> factory.screenFunction().apply(minecraft, parent))
                .orElse(null);
        if (screen != null) {
            client.openScreen(screen);
        }
        return screen;
    }

    /** Types the text on the open screen: one character event per character, as the keyboard sends them. */
    public void typeText(String text) {
        for (char c : text.toCharArray()) {
            Screen screen = minecraft.f_91080_;
            if (screen != null) {
                screen.m_5534_(c, 0);
            }
        }
    }

    /** Clicks (press and release) the left button at the position on the open screen. */
    public boolean click(double x, double y) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            return false;
        }
        boolean handled = screen.m_6375_(x, y, 0);
        screen = minecraft.f_91080_;
        if (screen != null) {
            screen.m_6348_(x, y, 0);
        }
        client.deliverPackets();
        return handled;
    }

    /** Clicks a slot of the open menu, on the client's menu and then the server's, as the click packet does. */
    public void clickSlot(int slot, int button, net.minecraft.world.inventory.ClickType type) {
        client.clickSlot(slot, button, type);
    }

    /** The server side of the menu opened last for this client's player, or null. */
    public net.minecraft.world.inventory.AbstractContainerMenu serverMenu() {
        return client.serverMenu();
    }

    /** Draws the open screen with the mouse at (mouseX, mouseY) and returns what was drawn. */
    public GuiGraphics draw(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(minecraft);
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_88315_(graphics, mouseX, mouseY, minecraft.getPartialTick());
        }
        return graphics;
    }

    /** Draws the in-game HUD: the overlay events around each of the game's HUD parts. */
    public GuiGraphics drawHud() {
        return client.drawHud();
    }

    /** The field of view the last frame was drawn with, after the FOV event's listeners. */
    public double fov() {
        return client.lastFov();
    }

    /** Renders the client copy of the entity through the entity render dispatcher; returns the buffers drawn. */
    public net.minecraft.client.renderer.MultiBufferSource.BufferSource renderEntity(Entity entity) {
        return client.renderEntity(entity);
    }

    // ------------------------------------------------------------------ what the host holds

    public IEventBus modBus() {
        return context.getModEventBus();
    }

    public Object mod() {
        return mod;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return level;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public ResourceManager serverResources() {
        return serverResources;
    }

    public ResourceManager clientResources() {
        return clientResources;
    }

    public int ticks() {
        return ticks;
    }

    /** The mod's id, from its mods.toml. */
    public String modId() {
        return found.modId();
    }

    /** The subscriber classes registered, with their bus. */
    public List<String> subscribers() {
        return subscribers;
    }

    public List<KeyMapping> keyMappings() {
        return Collections.unmodifiableList(keyMappings);
    }

    public Map<ItemLike, ItemColor> itemColors() {
        return Collections.unmodifiableMap(itemColors);
    }

    public List<PreparableReloadListener> serverReloadListeners() {
        return Collections.unmodifiableList(serverReloadListeners);
    }

    public List<PreparableReloadListener> clientReloadListeners() {
        return Collections.unmodifiableList(clientReloadListeners);
    }

    /** The files each reload listener (by class name) was handed at its last reload. */
    public Map<String, java.util.Set<ResourceLocation>> listenerReads() {
        return Collections.unmodifiableMap(listenerReads);
    }

    /** The trades of each profession, by level 1..5, as the VillagerTradesEvent left them. */
    public Map<VillagerProfession, Int2ObjectMap<List<VillagerTrades.ItemListing>>> trades() {
        return Collections.unmodifiableMap(trades);
    }

    /** The packets delivered so far to the client, by message class name. */
    public Map<String, Integer> deliveredToClient() {
        return client.deliveredToClient();
    }

    /** The packets delivered so far to the server, by message class name. */
    public Map<String, Integer> deliveredToServer() {
        return client.deliveredToServer();
    }

    /** What was done while booting, in order. */
    public List<String> bootLog() {
        return Collections.unmodifiableList(bootLog);
    }

    /** Builds each creative tab's contents as the creative screen does, and returns them. */
    public Map<ResourceLocation, List<ItemStack>> creativeTabContents() {
        Map<ResourceLocation, List<ItemStack>> out = new LinkedHashMap<>();
        ForgeRegistry<CreativeModeTab> tabs = RegistryManager.ACTIVE.getRegistry(net.minecraft.core.registries.Registries.f_279569_);
        for (CreativeModeTab tab : tabs) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            out.put(tabs.getKey(tab), tab.getDisplayItems());
        }
        return out;
    }

    private void log(String line) {
        bootLog.add(line);
    }
}
