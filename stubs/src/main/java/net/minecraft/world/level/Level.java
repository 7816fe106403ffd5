// Plain stand-in for net.minecraft.world.level.Level of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * A plain world: block states by position (air where none is set), block entities, entities by id
 * and UUID, game and day time, weather flags, difficulty, game rules and a random source. Sounds,
 * particles, entity events and explosions asked of it are kept in lists for reading back.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    /**
     * Holds blocks in one map keyed by position rather than in chunks, so there is no chunk
     * loading or saving.
     */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    private static final int MAX_UPDATE_DEPTH = 512;

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    /** Concurrent, so that a path search on a worker thread may read while the server writes. */
    private final Map<BlockPos, BlockState> blocks = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private final List<AddedParticle> particles = new ArrayList<>();
    private final List<EntityEvent> entityEvents = new ArrayList<>();
    private final List<Explosion> explosions = new ArrayList<>();
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private Difficulty difficulty = Difficulty.NORMAL;
    @Nullable
    private java.util.function.BiConsumer<BlockPos, BlockState> blockListener;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RandomSource random) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.f_46441_ = random;
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this(dimension, isClientSide, RandomSource.m_216327_());
    }

    // ---- side, dimension, time, weather, rules ----

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Advances game and day time by one tick. */
    public void tickTime() {
        // Day time advances on every tick here; Minecraft's server advances it only while the
        // daylight-cycle rule is on.
        this.gameTime++;
        this.dayTime++;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean m_46470_() {
        return thundering;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
        if (thundering) {
            this.raining = true;
        }
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    @Override
    public Difficulty m_46791_() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // Only difficulty and day time feed the instance; Minecraft also weighs the chunk's
        // inhabited time and the moon phase.
        return new DifficultyInstance(difficulty, dayTime);
    }

    @Override
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    /**
     * Fixed at -64 with a height of 384 for every dimension, where Minecraft takes both from the
     * dimension type.
     */
    @Override
    public int m_141937_() {
        return -64;
    }

    @Override
    public int m_141928_() {
        return 384;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (this.isOutsideBuildHeight(pos)) {
            // Outside the build height this gives plain air, where Minecraft gives void air.
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    /**
     * Stores the state; replaces or drops the block entity as the new block asks; unless flag 16
     * is set, lets each neighbour update its shape against the change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int depth) {
        if (this.isOutsideBuildHeight(pos)) {
            return false;
        }
        BlockPos key = pos.m_7949_();
        BlockState old = this.m_8055_(key);
        if (old == state) {
            return false;
        }
        if (state.m_60795_()) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        if (blockListener != null) {
            blockListener.accept(key, state);
        }
        Block block = state.m_60734_();
        BlockEntity existing = blockEntities.get(key);
        if (existing != null && (old.m_60734_() != block || !(block instanceof EntityBlock))) {
            existing.setRemoved();
            blockEntities.remove(key);
            existing = null;
        }
        if (block instanceof EntityBlock entityBlock) {
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(key, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(key, created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        // Only shape updates reach neighbours; Minecraft also calls the neighbours'
        // neighbour-changed hooks under flag 1 and sends the change to clients under flag 2, which
        // nothing here does.
        if ((flags & 16) == 0 && depth > 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighborPos = key.m_121945_(direction);
                BlockState neighbor = this.m_8055_(neighborPos);
                if (neighbor.m_60795_()) continue;
                BlockState updated = neighbor.m_60734_().m_7417_(neighbor, direction.m_122424_(), state, this, neighborPos, key);
                if (updated != neighbor) {
                    setBlock(neighborPos, updated, flags & ~1, depth - 1);
                }
            }
        }
        return true;
    }

    /** Told of each block state stored here (the host sends the server level's changes to the client level). */
    public void setBlockListener(@Nullable java.util.function.BiConsumer<BlockPos, BlockState> listener) {
        this.blockListener = listener;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return this.m_7731_(pos, state, 3);
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Puts a block entity loaded from elsewhere at its position (replacing the one there). */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos key = blockEntity.getBlockPos().m_7949_();
        BlockEntity old = blockEntities.put(key, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(this);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    /** Runs the ticker that each block entity's block gives for this side. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = be.getBlockState();
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.m_142354_(this, state, be.getType());
                if (ticker != null) {
                    ticker.m_155252_(this, be.getBlockPos(), state, be);
                }
            }
        }
    }

    /**
     * Scans the column from the top down on each call instead of reading a stored heightmap; an
     * empty column gives the minimum build height, as in Minecraft.
     */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = this.m_151558_() - 1; y >= this.m_141937_(); y--) {
            if (type.isOpaque().test(this.m_8055_(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return this.m_141937_();
    }

    // ---- entities ----

    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_()) {
            return false;
        }
        Entity sameUuid = entitiesByUuid.get(entity.m_20148_());
        if (sameUuid != null && sameUuid != entity && !sameUuid.m_213877_()) {
            return false;
        }
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        return true;
    }

    /** Forgets an entity (after removal or when it changes level). */
    public void removeEntity(Entity entity) {
        entitiesById.remove(entity.m_19879_(), entity);
        entitiesByUuid.remove(entity.m_20148_(), entity);
    }

    private void purgeRemoved() {
        entitiesById.values().removeIf(Entity::m_213877_);
        entitiesByUuid.values().removeIf(Entity::m_213877_);
    }

    @Nullable
    public Entity m_6815_(int id) {
        Entity entity = entitiesById.get(id);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    @Nullable
    public Entity getEntityByUuid(UUID uuid) {
        Entity entity = entitiesByUuid.get(uuid);
        return entity == null || entity.m_213877_() ? null : entity;
    }

    /** Every entity present, in the order they were added. */
    public List<Entity> entities() {
        purgeRemoved();
        return new ArrayList<>(entitiesById.values());
    }

    @Override
    public List<Entity> m_6249_(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity != except && intersects(entity.m_20191_(), area) && filter.test(entity)) {
                out.add(entity);
            }
        }
        return out;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : entities()) {
            if (type.isInstance(entity)) {
                T t = type.cast(entity);
                if (intersects(entity.m_20191_(), area) && filter.test(t)) {
                    out.add(t);
                }
            }
        }
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof Player player) {
                out.add(player);
            }
        }
        return out;
    }

    private static boolean intersects(AABB a, AABB b) {
        return a.f_82288_ < b.f_82291_ && a.f_82291_ > b.f_82288_
                && a.f_82289_ < b.f_82292_ && a.f_82292_ > b.f_82289_
                && a.f_82290_ < b.f_82293_ && a.f_82293_ > b.f_82290_;
    }

    /** Asks that the clients run the entity's event handler with this id; kept in the list. */
    public void m_7605_(Entity entity, byte event) {
        entityEvents.add(new EntityEvent(entity, event));
    }

    public List<EntityEvent> entityEvents() {
        return entityEvents;
    }

    // ---- sounds and particles ----

    @Override
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, null, x, y, z, sound, source, volume, pitch, false));
    }

    public void m_6269_(@Nullable Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, entity, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound, source, volume, pitch, false));
    }

    /** A sound heard only on this side (the client's own). */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // distanceDelay is ignored; Minecraft's client delays a distant sound by its distance.
        sounds.add(new PlayedSound(null, null, x, y, z, sound, source, volume, pitch, true));
    }

    public List<PlayedSound> sounds() {
        return sounds;
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new AddedParticle(particle, false, x, y, z, dx, dy, dz, 1, 0.0));
    }

    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new AddedParticle(particle, force, x, y, z, dx, dy, dz, 1, 0.0));
    }

    protected void recordParticle(AddedParticle particle) {
        particles.add(particle);
    }

    public List<AddedParticle> particles() {
        return particles;
    }

    // ---- explosions ----

    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return this.m_254877_(source, null, null, x, y, z, radius, fire, interaction);
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return this.m_255391_(source, x, y, z, radius, false, interaction);
    }

    /**
     * The calculator argument is ignored, so block resistance comes from each block alone, and no
     * Forge Start event is posted, so listeners cannot cancel the explosion as they can in Forge.
     */
    public Explosion m_254877_(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
                               double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case BLOCK, MOB -> m_46469_().m_46207_(GameRules.RULE_MOBGRIEFING) || interaction == ExplosionInteraction.BLOCK
                    ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP;
            case TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
        };
        Explosion explosion = new Explosion(this, source, damageSource, x, y, z, radius, fire, blocks);
        explosions.add(explosion);
        if (!f_46443_) {
            explosion.explode();
        }
        return explosion;
    }

    public List<Explosion> explosions() {
        return explosions;
    }

    /**
     * Does nothing, where Minecraft's closes its chunk source.
     */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension + (f_46443_ ? ", client" : ", server") + "]";
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }

    /** A sound asked of the level. */
    public record PlayedSound(@Nullable Player except, @Nullable Entity entity, double x, double y, double z,
                              SoundEvent sound, SoundSource source, float volume, float pitch, boolean local) {
    }

    /** A particle (or a burst of them) asked of the level. */
    public record AddedParticle(ParticleOptions particle, boolean force, double x, double y, double z,
                                double dx, double dy, double dz, int count, double speed) {
    }

    /** An entity event asked to be broadcast. */
    public record EntityEvent(Entity entity, byte event) {
    }

    /** holderLookup(registryKey): entries of the registry looked up through Forge's registry of that key. */
    public <T> net.minecraft.core.HolderGetter<T> m_246945_(ResourceKey<? extends net.minecraft.core.Registry<T>> registryKey) {
        // Entries come as direct holders from Forge's registry rather than as reference holders
        // from the level's registry access.
        net.minecraftforge.registries.ForgeRegistry<T> registry = net.minecraftforge.registries.RegistryManager.ACTIVE.getRegistry(registryKey);
        return key -> java.util.Optional.ofNullable(registry.getValue(key.m_135782_())).map(net.minecraft.core.Holder::direct);
    }
}
