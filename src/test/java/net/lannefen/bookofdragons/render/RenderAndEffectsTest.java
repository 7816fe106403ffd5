/*
 * Runs client-side rendering and effects checks against a booted game host, sharing one static
 * host and player across tests. Each test starts with boot, which reuses or adds the player,
 * closes any screen and sends any entity returned by m_20202_ through land. Helpers spawn, tame
 * and fly dragons, tick and render them twice per tick, count live particles by class name, and
 * write small PNG images into a temporary resource pack. Tests clean up through land or m_146870_
 * calls, so the next test finds the player back at 3.5, ground level, 3.5 with the boarding
 * cooldown over.
 */
package net.lannefen.bookofdragons.render;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import javax.imageio.ImageIO;
import net.lannefen.bookofdragons.client.genetics.GeneticsTextureCache;
import net.lannefen.bookofdragons.client.render.RiderMatrixDataflow;
import net.lannefen.bookofdragons.client.util.CameraShakeUtil;
import net.lannefen.bookofdragons.client.waves.DragonWaveManager;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.animation.data.PerEntityHeadMatrixExtractor;
import net.lannefen.bookofdragons.entity.base.dragon.*;
import net.lannefen.bookofdragons.entity.custom.dragon.*;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.lannefen.bookofdragons.entity.state.AirMotion;
import net.lannefen.bookofdragons.genetics.*;
import net.lannefen.bookofdragons.item.ModItems;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.PacketSpawnFuryBoltExplosion;
import net.lannefen.bookofdragons.particle.ModParticles;
import net.lannefen.bookofdragons.sound.*;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Rendering and effects on the stand-in's client: the renderers, genetics textures, particles, wing trails
 * and waves, sounds and the camera, each as the mod's own code makes them.
 */
class RenderAndEffectsTest {
    /**
     * Shared by every test and set by boot; the helpers below all read it, so boot must run before
     * any of them.
     */
    static GameHost host;
    static ServerPlayer player;

    /**
     * Tests may run in any order, so boot tolerates leftovers: it takes the host's existing player
     * or adds one named Tester at 3.5, ground level, 3.5, and if m_20202_ still returns an entity
     * from an earlier test, land is called on it.
     */
    static void boot() {
        host = GameHost.boot();
        player = host.player() != null ? host.player() : host.addPlayer("Tester", 3.5, GameHost.GROUND_Y, 3.5);
        host.openScreen(null);
        if (player.m_20202_() != null) {
            land(player.m_20202_());
        }
    }

    /**
     * Particles from earlier steps may still be alive, so callers compare a count taken before an
     * action with one taken after rather than expecting absolute numbers.
     */
    static long count(String particle) {
        return host.minecraft().particleEngine.getParticles().stream().filter(p -> p.getClass().getSimpleName().equals(particle)).count();
    }

    /** A tick with the rider's input (forward or not, looking east), then two frames, as at 40 fps. */
    static void flyTick(DragonBase dragon, boolean forward) {
        host.localPlayer().f_20902_ = forward ? 1.0F : 0.0F;
        host.localPlayer().m_146922_(-90.0F);
        // One server tick followed by two renders, so any per-frame client code runs twice for
        // each tick of input.
        host.tick(1);
        host.renderEntity(dragon);
        host.renderEntity(dragon);
    }

    /** Tamed and saddled with the debug stick, mounted, taken off with the jump key, flown east at full throttle. */
    static <T extends DragonFlyingRideableBase> T flyingDragon(EntityType<T> type, double z) {
        // The player stands two blocks west of the dragon's spawn point on the same z line, close
        // enough to interact.
        player.m_6021_(-54, GameHost.GROUND_Y, z);
        T dragon = host.spawn(type, -52, GameHost.GROUND_Y, z);
        host.tick(1);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
        host.interact(player, dragon, InteractionHand.MAIN_HAND);
        // The second interaction is bare-handed; the assert below checks that it leaves m_20202_
        // returning this dragon.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        host.interact(player, dragon, InteractionHand.MAIN_HAND);
        assertSame(dragon, player.m_20202_());
        // Key 32 is held for ticks 0 to 29 and released at tick 30; forward input runs from tick
        // 30 to 69, which is 40 ticks, and must end at a throttle of 1.0.
        host.pressKey(32, true);
        for (int i = 0; i < 70; i++) {
            if (i == 30) {
                host.pressKey(32, false);
            }
            flyTick(dragon, i >= 30);
        }
        assertTrue(dragon.isFlying());
        assertEquals(1.0F, dragon.getThrottleLevel(), 0.01F);
        return dragon;
    }

    /**
     * Takes a plain Entity so boot can pass whatever m_20202_ returned; the player goes back to
     * the boot spot before the 61-tick wait.
     */
    static void land(net.minecraft.world.entity.Entity dragon) {
        player.m_8127_();
        dragon.m_146870_();
        player.m_6021_(3.5, GameHost.GROUND_Y, 3.5);
        host.tick(61); // the boarding cooldown after a dismount
    }

    @Test
    void particlesSpawnAndTickThroughTheirProviders() {
        boot();
        // The server's explosion message makes the client add a blast wave and a fireball.
        ControlNetwork.sendToPlayer(new PacketSpawnFuryBoltExplosion(10.0, GameHost.GROUND_Y, -50.0, 2.0F), player);
        // Baselines are taken before the tick that delivers the message, so each count must rise
        // by exactly one.
        long blasts = count("BlastWaveParticle"), fireballs = count("FireballParticle");
        host.tick(1);
        assertEquals(blasts + 1, count("BlastWaveParticle"));
        assertEquals(fireballs + 1, count("FireballParticle"));
        // Thirteen more ticks make fourteen in total, past both lifetimes quoted in the message
        // below.
        host.tick(13);
        assertEquals(0, count("BlastWaveParticle") + count("FireballParticle"), "past their lifetimes of 8 and 12 ticks");
        // A fire breath in flight adds its volumetric head cube and trail cubes.
        long cubes = count("VolumetricCubeParticle");
        // Fire breath from a fresh Night Fury at x 20, placed six blocks along z from its shooter
        // by breath.
        OmniBreathEntity fire = breath(ModEntities.NIGHTFURY.get(), "standard_fire", 20);
        // The breath is set moving at 0.5 along z so that it advances during the three ticks.
        fire.m_20256_(new Vec3(0.0, 0.0, 0.5));
        host.tick(3);
        assertTrue(count("VolumetricCubeParticle") > cubes);
        // The trail and spark types, which no built code adds, through their providers.
        var engine = host.minecraft().particleEngine;
        // Both particles are created directly through the engine with the registered types at y 70
        // and zero speed, so their providers are exercised without any game code spawning them.
        Particle trail = engine.m_107370_(ModParticles.FURY_TRAIL.get(), 0, 70, 0, 0, 0, 0), spark = engine.m_107370_(ModParticles.NADDERSPARK.get(), 0, 70, 0, 0, 0, 0);
        // Joining the two simple names checks both provider classes in a single assert.
        assertEquals("FuryTrailParticleNadderSparkParticle", trail.getClass().getSimpleName() + spark.getClass().getSimpleName());
        host.tick(1);
        assertTrue(trail.m_107276_() && spark.m_107276_());
        // Checked alive after one tick and not after sixteen more, which bounds both lifetimes
        // between those points.
        host.tick(16);
        assertFalse(trail.m_107276_() || spark.m_107276_());
        // The shooter made by breath, returned by m_19749_, is cleaned up along with the
        // projectile.
        fire.m_19749_().m_146870_();
        fire.m_146870_();
    }

    /** A breath projectile of the attack, shot by a new dragon of the type, added to the level as its attack does. */
    static OmniBreathEntity breath(EntityType<? extends DragonBase> type, String attack, double x) {
        // The shooter stands at z -30 and the shot is placed at z -24, two blocks up, so it starts
        // six blocks in front.
        DragonBase shooter = host.spawn(type, x, GameHost.GROUND_Y, -30);
        host.tick(1);
        // The shooter is rendered once before the shot exists; the beam test relies on its head
        // for the bolt's origin.
        host.renderEntity(shooter);
        OmniBreathEntity shot = new OmniBreathEntity(ModEntities.OMNI_BREATH_ENTITY.get(), host.level(), shooter, new ResourceLocation("bookofdragons", attack), 1.0F);
        shot.m_6034_(x, GameHost.GROUND_Y + 2, -24);
        host.level().m_7967_(shot);
        return shot;
    }

    @Test
    void glidingOverWaterFeedsTheWingTrailsAndWaves() {
        boot();
        DragonFlyingRideableBase dragon = flyingDragon(ModEntities.NIGHTFURY.get(), -20);
        // Trail, glide state and throttle are read from the client copy, because that is where the
        // wing trails are built.
        DragonFlyingRideableBase copy = (DragonFlyingRideableBase) host.clientCopy(dragon);
        // The sheet sits five blocks below the dragon's m_20186_ value, truncated to an int.
        int waterY = (int) dragon.m_20186_() - 5;
        setSheet(waterY, -20, Blocks.f_49990_);
        var camera = host.minecraft().f_91063_.m_109153_();
        // The number of visible wave chunks from the current camera is the baseline that must grow
        // while gliding.
        int waves = DragonWaveManager.getInstance().getVisibleChunks(camera).size();
        long spray = count("VolumetricCubeParticle");
        int points = 0;
        // With no forward input for twenty ticks the dragon glides; the left trail's peak is kept
        // in case the trail shortens before the loop ends.
        for (int i = 0; i < 20; i++) {
            flyTick(dragon, false);
            points = Math.max(points, copy.getWingTrailManager().getLeftWingTrail().getPointCount());
        }
        assertEquals(AirMotion.GLIDING, copy.getStateContext().getAirMotion());
        int wavesNow = DragonWaveManager.getInstance().getVisibleChunks(camera).size();
        System.out.println("[trails] gliding at throttle " + copy.getThrottleLevel() + ": wing trail points " + points + ", wave chunks "
                + waves + " -> " + wavesNow + ", water-wave cubes +" + (count("VolumetricCubeParticle") - spray));
        // At least 15 points over 20 ticks, and the right trail's final count must equal the left
        // trail's peak.
        assertTrue(points >= 15);
        assertEquals(points, copy.getWingTrailManager().getRightWingTrail().getPointCount());
        assertTrue(wavesNow > waves);
        assertTrue(count("VolumetricCubeParticle") > spray);
        setSheet(waterY, -20, Blocks.f_50016_);
        land(dragon);
    }

    static void setSheet(int y, int z, Block block) {
        for (int x = -64; x <= 64; x++) {
            for (int dz = -8; dz <= 8; dz++) {
                host.level().m_7731_(new BlockPos(x, y, z + dz), block.m_49966_(), 3);
            }
        }
    }

    @Test
    void wingFlapsDiveSoundsAndSpeciesSoundsPlay() {
        boot();
        NightfuryEntity dragon = flyingDragon(ModEntities.NIGHTFURY.get(), -40);
        // A live list of the client level's sounds; sounds are sliced from the index before so
        // only this flight counts.
        List<Level.PlayedSound> heard = host.clientLevel().sounds();
        int before = heard.size();
        for (int i = 0; i < 20; i++) {
            flyTick(dragon, false);
        }
        // Copied so that later sounds appended to the live list do not change it; the first entry
        // must be the FLAP sound from the dragon's sound config.
        List<Level.PlayedSound> flaps = List.copyOf(heard.subList(before, heard.size()));
        assertFalse(flaps.isEmpty());
        assertSame(DragonSoundHelper.getSoundConfig(dragon, SoundEventKey.FLAP).sound(), flaps.get(0).sound());
        // Fast with the primary ability charging: the dive starts after 20 ticks, loops 60 later, ends on release.
        int played = host.minecraft().m_91106_().getHistory().size();
        host.pressMouse(0, true);
        // Per the comment above, the dive starts at tick 20, the loop at 80, the release comes at
        // tick 90, and three more ticks let the end play.
        for (int i = 0; i < 93; i++) {
            if (i == 90) {
                host.pressMouse(0, false);
            }
            flyTick(dragon, true);
        }
        // Only the start and loop are expected in the manager history, in that order; the end
        // sound is looked for in the level's sound list instead.
        var dive = host.minecraft().m_91106_().getHistory().stream().skip(played).map(s -> ((AbstractSoundInstance) s).getSoundEvent()).toList();
        System.out.println("[sounds] " + flaps.size() + " flaps (" + flaps.get(0).sound() + "), then " + dive);
        assertEquals(List.of(ModSounds.NIGHTFURY_DIVE_START.get(), ModSounds.NIGHTFURY_DIVE_LOOP.get()), dive);
        assertTrue(heard.stream().anyMatch(s -> s.sound() == ModSounds.NIGHTFURY_DIVE_END.get()));
        land(dragon);
        // On the server a hit plays the species' hurt sound from its profile.
        NightfuryEntity hurt = host.spawn(ModEntities.NIGHTFURY.get(), 30, GameHost.GROUND_Y, -50);
        int sounds = host.level().sounds().size();
        hurt.m_6469_(player.m_269291_().m_269333_(player), 2.0F);
        // The hurt sound must match the helper's choice for this dragon and be played at its x
        // coordinate.
        assertTrue(host.level().sounds().stream().skip(sounds).anyMatch(s -> s.sound() == DragonSoundHelper.getHurtSound(hurt) && s.x() == hurt.m_20185_()));
        hurt.m_146870_();
    }

    @Test
    void roarShakesTheCameraAndSpeedWidensTheView() {
        boot();
        // Shake state is static, so it is reset before and after this test so that other roars
        // cannot leak in.
        CameraShakeUtil.reset();
        var camera = host.minecraft().f_91063_.m_109153_();
        DragonBase far = host.spawn(ModEntities.GRONCKLE.get(), player.m_20185_() + 30, GameHost.GROUND_Y, player.m_20189_());
        far.setRoaring(true);
        host.tick(1);
        // At 30 blocks along x no shake starts; at 4 blocks one does, so the cutoff lies between
        // those distances.
        assertFalse(CameraShakeUtil.isShaking(), "30 blocks away");
        DragonBase near = host.spawn(ModEntities.GRONCKLE.get(), player.m_20185_() + 4, GameHost.GROUND_Y, player.m_20189_());
        near.setRoaring(true);
        host.tick(1);
        assertTrue(CameraShakeUtil.isShaking());
        // Posted with yaw 10 and pitch 5; an active shake must change at least one of them.
        var angles = new ViewportEvent.ComputeCameraAngles(camera, 1.0, 10.0F, 5.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        assertTrue(angles.getYaw() != 10.0F || angles.getPitch() != 5.0F);
        far.m_146870_();
        near.m_146870_();
        CameraShakeUtil.reset();
        // Walking, with no dragon ridden, must leave the base FOV of 70 unchanged.
        var walking = new ViewportEvent.ComputeFov(camera, 1.0, 70.0);
        MinecraftForge.EVENT_BUS.post(walking);
        assertEquals(70.0, walking.getFOV());
        // A Skrill is flown to full throttle at z 20; its FOV must rise above 70 but stay at or
        // below 135.
        DragonFlyingRideableBase dragon = flyingDragon(ModEntities.SKRILL.get(), 20);
        var fast = new ViewportEvent.ComputeFov(camera, 1.0, 70.0);
        MinecraftForge.EVENT_BUS.post(fast);
        System.out.println("[camera] roar: yaw 10 -> " + angles.getYaw() + ", pitch 5 -> " + angles.getPitch() + "; FOV 70 -> " + fast.getFOV());
        assertTrue(fast.getFOV() > 70.0 && fast.getFOV() <= 135.0);
        land(dragon);
    }


    /**
     * Sums vertices across every render type in the buffer source, so layers drawn in different
     * types all count.
     */
    static int vertices(MultiBufferSource.BufferSource b) {
        return b.getBuffers().values().stream().mapToInt(v -> v.getVertices().size()).sum();
    }

    /**
     * Takes the texture of the first render type the buffer source iterates, which the tests
     * expect to be the model's main texture.
     */
    static ResourceLocation texture(MultiBufferSource.BufferSource b) {
        return b.getBuffers().keySet().iterator().next().getTexture();
    }

    @Test
    void everyTypeRendersThroughTheRendererTheModRegistered() {
        boot();
        Map<String, String> renderers = new HashMap<>();
        for (String r : ("nightfury:Nightfury deadlynadder:DeadlyNadder monstrousnightmare:MonstrousNightmare gronckle:Gronckle "
                + "hiddeous_zippleback:HiddeousZippleback skrill:Skrill whispering_death:WhisperingDeath dragon_egg:DragonEggRendererAz "
                + "hooligan_drifter:HooliganDrifter spike_projectile:SimpleProjectile dig_effect:DigEffectRendererAz "
                + "falling_block_debris:FallingBlockDebris").split(" ")) {
            // Names ending in Az are taken as written and the rest get Renderer appended, so
            // gronckle:Gronckle becomes GroncklRenderer minus nothing, that is GronckleRenderer,
            // while dragon_egg keeps DragonEggRendererAz.
            renderers.put(r.split(":")[0], r.split(":")[1] + (r.endsWith("Az") ? "" : "Renderer"));
        }
        int x = -40;
        for (var type : ModEntities.ENTITY_TYPES.getEntries()) {
            String name = renderers.get(type.getId().m_135815_());
            // Registered ids missing from the map are skipped and do not advance x.
            if (name == null) {
                continue; // the breath: next test
            }
            Entity entity = host.spawn(type.get(), x += 6, GameHost.GROUND_Y, -40);
            host.tick(1);
            assertEquals(name, host.minecraft().entityRenderDispatcher.m_114382_(host.clientCopy(entity)).getClass().getSimpleName());
            // The block renderer's list grows by one entry per drawn block, so the difference
            // counts blocks drawn by this entity.
            int before = host.minecraft().m_91289_().getRendered().size();
            MultiBufferSource.BufferSource buffers = host.renderEntity(entity);
            int blocks = host.minecraft().m_91289_().getRendered().size() - before;
            System.out.println("[render] " + name + ": " + vertices(buffers) + " vertices, " + blocks + " blocks");
            if (entity instanceof DragonBase dragon) {
                // The placeholder model's cubes (the zippleback's second neck and head too), with the genetics texture.
                assertEquals(dragon instanceof HiddeousZipplebackEntity ? 336 : 264, vertices(buffers));
                assertTrue(texture(buffers).m_135815_().startsWith("dynamic/genetics/" + dragon.getDragonType().name().toLowerCase()));
                assertTrue(PerEntityHeadMatrixExtractor.hasDataFor(dragon.m_19879_()));
                assertNotNull(RiderMatrixDataflow.get(dragon.m_19879_()));
            } else if (name.startsWith("DragonEgg")) {
                // One 24-vertex cube for the egg.
                assertEquals(24, vertices(buffers));
                assertEquals("textures/entity/egg/nightfury_egg.png", texture(buffers).m_135815_());
            } else if (name.startsWith("DigEffect")) {
                // Its block bones are hidden; the block layer draws the dug block at each of them.
                assertEquals(0, vertices(buffers));
                assertEquals(2, blocks);
            } else if (name.startsWith("FallingBlock")) {
                assertEquals(1, blocks);
            } else if (name.startsWith("Hooligan")) {
                assertEquals("textures/entity/hooligan_drifter.png", texture(buffers).m_135815_());
            } else {
                // The remaining projectile draws a single quad of four vertices.
                assertEquals(4, vertices(buffers));
            }
            entity.m_146870_();
        }
        assertEquals(-40 + 6 * renderers.size(), x, "every type was rendered");
        host.tick(1);
    }

    @Test
    void saddleImmolationLayerAndBeamBreathDraw() {
        boot();
        MonstrousnightmareEntity nightmare = host.spawn(ModEntities.MONSTROUSNIGHTMARE.get(), -40, GameHost.GROUND_Y, -30);
        host.tick(1);
        // Vertex count before taming, used as the baseline for the saddled and burning model.
        int plain = vertices(host.renderEntity(nightmare));
        // The debug stick tames and saddles: the saddle model is grafted on, its texture laid over.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
        host.interact(player, nightmare, InteractionHand.MAIN_HAND);
        nightmare.setSelfImmolating(true);
        host.tick(1);
        MultiBufferSource.BufferSource burning = host.renderEntity(nightmare);
        // The saddle adds one 24-vertex cube and the whole model is drawn twice, consistent with
        // the energy_swirl layer found below; for example 264 plain gives 2 × 288 = 576.
        assertEquals(2 * (plain + 24), vertices(burning));
        assertTrue(texture(burning).m_135815_().contains("saddle_iron"));
        // orElseThrow fails the test if no energy_swirl render type was used.
        RenderType swirl = burning.getBuffers().keySet().stream().filter(t -> t.getName().startsWith("energy_swirl")).findFirst().orElseThrow();
        assertEquals("textures/entity/dragon/vfx/nightmare_immolation.png", swirl.getTexture().m_135815_());

        // A beam attack draws its bolt from the owner's head: two widths, eight segments, two crossed quads each.
        OmniBreathEntity beam = breath(ModEntities.SKRILL.get(), "lightning_blast", -30);
        host.tick(1);
        // Two widths × eight segments × two crossed quads × four vertices = 128, all in the
        // m_110502_ render type.
        assertEquals(128, host.renderEntity(beam).getBuffers().get(RenderType.m_110502_()).getVertices().size());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The beam's shooter, returned by m_19749_, is cleaned up with the nightmare and the beam.
        for (Entity e : List.of(nightmare, beam.m_19749_(), beam)) {
            e.m_146870_();
        }
    }

    /**
     * Files are written under assets/bookofdragons/ plus this path, so the same string serves as
     * the ResourceLocation path.
     */
    static final String DIR = "textures/entity/dragon/genetics/";
    /**
     * Six colours in one row of a width-6 image; mask gray band n picks colour n.
     */
    static final int[] PALETTE = {0xFF102030, 0xFF405060, 0xFF708090, 0xFFA0B0C0, 0xFFD0E0F0, 0xFF112233};
    /** The base mask's first two rows: the six gray bands, a clear pixel, a gray outside the bands; rows 2-3 clear. */
    static final int[] MASK = {0xFF020202, 0xFF333333, 0xFF666666, 0xFF999999, 0xFFCDCDCD, 0xFFFFFFFF, 0, 0xFF808080,
            0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Pixels go row-major, index i to (i % w, i / w), so MASK's 16 values at width 4 make a 4×4
     * image whose rows 2 and 3 are clear.
     */
    static ResourceLocation png(Path pack, String path, int w, int[] argb) throws Exception {
        Path file = pack.resolve("assets/bookofdragons/" + DIR + path);
        Files.createDirectories(file.getParent());
        BufferedImage img = new BufferedImage(w, argb.length / w, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < argb.length; i++) {
            img.setRGB(i % w, i / w, argb[i]);
        }
        ImageIO.write(img, "png", file.toFile());
        return new ResourceLocation("bookofdragons", DIR + path);
    }

    static ResourceLocation rendered(Entity entity) {
        return host.renderEntity(entity).getBuffers().keySet().iterator().next().getTexture();
    }

    @Test
    void composedFromMasksAndPalettesAndFreedWithTheLevel() throws Exception {
        boot();
        Path pack = Files.createTempDirectory("render-pack");
        png(pack, "gronckle/base.png", 4, MASK);
        // An all-clear glow layer, so no glow colours add to the composed pixels checked below.
        png(pack, "gronckle/glow.png", 4, new int[16]);
        ResourceLocation blank = png(pack, "render/blank.png", 4, new int[16]);
        ResourceLocation base = png(pack, "render/base_palette.png", 6, PALETTE);
        // The other palette repeats one colour six times, so any locus other than b gives the same
        // colour.
        ResourceLocation other = png(pack, "render/other_palette.png", 6, new int[] {-65281, -65281, -65281, -65281, -65281, -65281});
        // The pack is enabled for this test and disabled in the finally block even when an assert
        // fails.
        host.selectClientResourcePack("render", pack, true);
        try {
            DragonBase dragon = host.spawn(ModEntities.GRONCKLE.get(), -20, GameHost.GROUND_Y, 40);
            // Its draws point at the pack: the base colour at one palette, other colours at another, every
            // structure mask at a clear image. Draws cross to the client as hashes of the palette pools.
            PaletteDraws draws = new PaletteDraws();
            for (Map.Entry<String, ResourceLocation> e : dragon.getPaletteDraws().getAllDraws().entrySet()) {
                // Keys split on underscores into locus, index and slot; for example b_0_c1 gives
                // Locus.b, index 0, first colour slot.
                String[] key = e.getKey().split("_");
                Locus locus = Locus.valueOf(key[0]);
                // Draws not pointing into a palettes folder are structure masks and go to blank;
                // locus b gets base, and every other locus gets other.
                ResourceLocation to = !e.getValue().m_135815_().contains("/palettes/") ? blank : locus == Locus.b ? base : other;
                // Each entry fills only the slot its key names and passes null for the other.
                draws.setDraw(locus, Integer.parseInt(key[1]), key[2].equals("c1") ? to : null, key[2].equals("c2") ? to : null);
            }
            // The client resolves draws by hash, so all three new locations are registered before
            // the draws are set.
            for (ResourceLocation made : new ResourceLocation[] {blank, base, other}) {
                PalettePoolRegistry.registerHash(made);
            }
            // The genotype is kept as it was; only the draws change, forcing a fresh composition.
            dragon.setGenotypeAndDraws(dragon.getGenotype(), draws);
            host.tick(1);

            ResourceLocation location = rendered(dragon);
            assertTrue(location.m_135815_().startsWith("dynamic/genetics/gronckle_"));
            assertTrue(GeneticsTextureCache.INSTANCE.isStillValid(location));
            DynamicTexture texture = assertInstanceOf(DynamicTexture.class, host.minecraft().m_91097_().m_118506_(location));
            var image = texture.m_117991_();
            assertEquals(4, image.m_84982_());
            StringBuilder pixels = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                // Gray 2, 51, 102, 153, 205, 255 pick palette colours 0-5; other grays and clear pixels stay.
                int want = i < 6 ? PALETTE[i] : MASK[i];
                // Swaps red and blue to match the image's ABGR layout, so 0xFF102030 becomes
                // 0xFF302010; 0xFF808080 and 0 stay as they are.
                want = (want & 0xFF00FF00) | (want & 0xFF0000) >>> 16 | (want & 0xFF) << 16;
                assertEquals(Integer.toHexString(want), Integer.toHexString(image.m_84985_(i % 4, i / 4)), "pixel " + i);
                pixels.append(Integer.toHexString(image.m_84985_(i % 4, i / 4))).append(i < 7 ? " " : "");
            }
            System.out.println("[genetics] " + location.m_135815_().substring(0, 30) + "... 4x4 ABGR rows 0-1: " + pixels.substring(0, 70));

            // Summoned with data, a dragon skips finalizeSpawn and has no genotype: the species' default texture.
            DragonBase plain = ModEntities.GRONCKLE.get().m_20615_(host.level());
            plain.m_6034_(-14, GameHost.GROUND_Y, 40);
            host.level().m_7967_(plain);
            host.tick(1);
            assertFalse(plain.hasGenotype());
            assertEquals("textures/entity/dragons/gronckle/gronckle_default.png", rendered(plain).m_135815_());

            // The dragons leave, then the client leaves the level: the composed textures are freed.
            dragon.m_146870_();
            plain.m_146870_();
            host.tick(1);
            // The unload event for the client level is posted directly; after it the composed
            // texture must be gone from the cache and the texture manager, and its image must be
            // null.
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(host.clientLevel()));
            assertFalse(GeneticsTextureCache.INSTANCE.isStillValid(location));
            assertNull(host.minecraft().m_91097_().m_118506_(location));
            assertNull(texture.m_117991_());
            assertEquals(0, GeneticsTextureCache.INSTANCE.getCacheSize());
        } finally {
            host.selectClientResourcePack("render", pack, false);
        }
    }
}
