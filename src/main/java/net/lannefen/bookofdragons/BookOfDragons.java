/*
 * Entry point that wires the whole mod together when the loader constructs it. The constructor
 * registers the client config file and runs client-only screen setup. It then loads the roost and
 * variant configs, hands the mod event bus to each registry holder, and adds the common-setup and
 * capability listeners. Instance methods marked @SubscribeEvent are hooked to the game-wide bus
 * for server-start and data-reload events. The nested client class is bound to the mod bus by its
 * annotation, on the client only, where it binds entity renderers and particle providers.
 */
package net.lannefen.bookofdragons;

import com.mojang.logging.LogUtils;

import net.lannefen.bookofdragons.advancement.ModAdvancementTriggers;
import net.lannefen.bookofdragons.block.ModBlocks;
import net.lannefen.bookofdragons.block.entity.ModBlockEntities;
import net.lannefen.bookofdragons.client.ClientSetup;
import net.lannefen.bookofdragons.client.gui.book.DragonBookEntries;
import net.lannefen.bookofdragons.client.particle.BlastWaveParticle;
import net.lannefen.bookofdragons.client.particle.FireballParticle;
import net.lannefen.bookofdragons.client.render.dragon.DeadlyNadderRenderer;
import net.lannefen.bookofdragons.client.render.dragon.GronckleRenderer;
import net.lannefen.bookofdragons.client.render.dragon.HiddeousZipplebackRenderer;
import net.lannefen.bookofdragons.client.render.dragon.MonstrousNightmareRenderer;
import net.lannefen.bookofdragons.client.render.dragon.NightfuryRenderer;
import net.lannefen.bookofdragons.client.render.dragon.SkrillRenderer;
import net.lannefen.bookofdragons.client.render.dragon.WhisperingDeathRenderer;
import net.lannefen.bookofdragons.client.render.projectile.SimpleProjectileRenderer;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.inventory.ModMenuTypes;
import net.lannefen.bookofdragons.item.ModCreativeModeTabs;
import net.lannefen.bookofdragons.item.ModItems;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.particle.ModParticles;
import net.lannefen.bookofdragons.sound.ModSounds;
import net.lannefen.bookofdragons.util.ModDataSerializers;
import net.lannefen.bookofdragons.villager.ModVillagers;
import net.lannefen.bookofdragons.worldgen.ModStructureProcessors;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * The annotation value reuses MOD_ID, the same constant the nested client class and the
 * advancement trigger IDs use as their namespace.
 */
@Mod(BookOfDragons.MOD_ID)
public class BookOfDragons {

    // -------------------- CONSTANTES --------------------

    public static final String MOD_ID = "bookofdragons";
    private static final Logger LOGGER = LogUtils.getLogger();


    // -------------------- CONSTRUCTOR --------------------

    public BookOfDragons(FMLJavaModLoadingContext context) {
        // The registry holders and setup listeners below attach to this mod-specific bus. Game
        // events go through MinecraftForge.EVENT_BUS instead, further down.
        IEventBus modEventBus = context.getModEventBus();

        // ===== CONFIGURACIÓN =====
        LOGGER.info("Registering Book of Dragons configuration...");

        // Registrar las configuraciones
        net.minecraftforge.fml.ModLoadingContext.get().registerConfig(
                net.minecraftforge.fml.config.ModConfig.Type.CLIENT,
                net.lannefen.bookofdragons.config.ModClientConfig.SPEC,
                "bookofdragons-client.toml"
        );

        // Only the physical client runs this. Wrapping the method reference in a supplier keeps
        // ClientSetup from being loaded on a dedicated server, and the intersection cast makes the
        // lambda serializable, as this DistExecutor method expects.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> (DistExecutor.SafeRunnable & java.io.Serializable) ClientSetup::registerConfigScreen);

        // Initialize the configs
        net.lannefen.bookofdragons.config.RoostConfig.init();
        // Both configs load during construction, before any registry or setup event fires, so code
        // running in later phases can read them.
        net.lannefen.bookofdragons.entity.data.DragonVariantConfig.loadConfig();

        LOGGER.info("Configuration system initialized successfully!");

        // Registrar todo
        ModCreativeModeTabs.register(modEventBus);
        // Each holder only receives the mod bus here. Entries such as ModEntities.NIGHTFURY are
        // read with get() in later events like client setup, not in this constructor.
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModEntities.register(modEventBus);
        ModDataSerializers.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModSounds.register(modEventBus);
        ModParticles.register(modEventBus);
        ModVillagers.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModStructureProcessors.register(modEventBus);

        // commonSetup fires after registration, so the network, triggers and book entries it
        // initialises can refer to registered objects.
        modEventBus.addListener(this::commonSetup);
        // The explicit parameter type on the lambda tells the bus which event to deliver.
        // DragonDiscoveryData has to be registered this way before any capability of that type is
        // attached or queried.
        modEventBus.addListener((net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent event) -> event.register(net.lannefen.bookofdragons.datagen.data.DragonDiscoveryData.class));

        // Registrar listeners
        MinecraftForge.EVENT_BUS.register(this);

    }

    // -------------------- COMMON SETUP --------------------

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the block to the main thread, because setup events can run in
        // parallel. The three calls run in the order written, and the ModAdvancementTriggers
        // fields stay null until this block runs.
        event.enqueueWork(() -> {
            ControlNetwork.register();
            ModAdvancementTriggers.register();
            DragonBookEntries.init();
        });
    }

    // -------------------- EVENTOS --------------------

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Only logs a message; nothing is set up here.
        LOGGER.info("HELLO from server starting");
    }

    /**
     * Reached through register(this) on the game bus. The event fires each time server data is
     * loaded or reloaded, and each time three fresh listener objects are added.
     */
    @SubscribeEvent
    public void onAddReloadListeners(net.minecraftforge.event.AddReloadListenerEvent event) {
        event.addListener(new net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsJsonLoader());
        event.addListener(new net.lannefen.bookofdragons.entity.component.ranged.data.DragonAttackManager());
        event.addListener(new net.lannefen.bookofdragons.entity.stats.config.SpeciesStatLoader());
    }

    // -------------------- CLIENT SETUP --------------------

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        /**
         * Runs only on the client because of the Dist.CLIENT value on the class annotation. Each
         * call pairs an already registered entity type with its renderer's constructor, covering
         * the dragons, the spike projectile and the ability effects.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            EntityRenderers.m_174036_(ModEntities.NIGHTFURY.get(), NightfuryRenderer::new);
            EntityRenderers.m_174036_(ModEntities.DEADLYNADDER.get(), DeadlyNadderRenderer::new);
            EntityRenderers.m_174036_(ModEntities.MONSTROUSNIGHTMARE.get(), MonstrousNightmareRenderer::new);
            EntityRenderers.m_174036_(ModEntities.SPIKE_PROJECTILE.get(), SimpleProjectileRenderer::new);
            EntityRenderers.m_174036_(ModEntities.GRONCKLE.get(), GronckleRenderer::new);
            EntityRenderers.m_174036_(ModEntities.HIDDEOUS_ZIPPLEBACK.get(),
                    HiddeousZipplebackRenderer::new);
            EntityRenderers.m_174036_(ModEntities.SKRILL.get(),
                    SkrillRenderer::new);
            EntityRenderers.m_174036_(ModEntities.WHISPERING_DEATH.get(),
                    WhisperingDeathRenderer::new);
            // Renderers para habilidades
            EntityRenderers.m_174036_(ModEntities.OMNI_BREATH_ENTITY.get(),
                    net.lannefen.bookofdragons.client.render.projectile.OmniBreathRenderer::new);
            EntityRenderers.m_174036_(ModEntities.DIG_EFFECT.get(),
                    net.lannefen.bookofdragons.client.render.effect.DigEffectRendererAz::new);
            EntityRenderers.m_174036_(ModEntities.FALLING_BLOCK_DEBRIS.get(),
                    net.lannefen.bookofdragons.client.render.effect.FallingBlockDebrisRenderer::new);
        }

        /**
         * Binds each particle type to a provider built from the sprite set loaded for that type,
         * from which the particle classes pick their textures.
         */
        @SubscribeEvent
        public static void onRegisterParticleProviders(RegisterParticleProvidersEvent event) {
            event.registerSpriteSet(ModParticles.BLASTWAVE.get(), BlastWaveParticle.Provider::new);
            event.registerSpriteSet(ModParticles.FIREBALL.get(), FireballParticle.Provider::new);

        }

    }

}
