// Plain stand-in for net.minecraft.server.level.ServerLevel of Minecraft: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server side of a level: its server, chunk source, saved data and particle broadcasts. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final long seed;
    private final Map<ResourceLocation, List<BlockPos>> structureStarts = new LinkedHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> structureTags = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RandomSource random, long seed) {
        super(dimension, false, random);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this);
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, RandomSource.m_216327_(), 0L);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        return this.getEntityByUuid(uuid);
    }

    public Iterable<Entity> m_8583_() {
        return this.entities();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        // Builds a fresh list on each call; Minecraft's server level returns its own live list of
        // players.
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity entity : this.entities()) {
            if (entity instanceof ServerPlayer player) {
                out.add(player);
            }
        }
        return out;
    }

    /**
     * Sends a burst of particles to the players within 32 blocks; the burst is kept in the
     * level's particle list and the number of players reached is returned.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        this.recordParticle(new AddedParticle(particle, false, x, y, z, dx, dy, dz, count, speed));
        int reached = 0;
        for (ServerPlayer player : this.m_6907_()) {
            if (player.m_20275_(x, y, z) < 32.0 * 32.0) {
                reached++;
            }
        }
        return reached;
    }

    /**
     * Nearest structure of the tag for a map: among the structure starts kept in this level whose
     * structure the tag holds, the one nearest the position (horizontally) whose chunk lies within
     * searchRadius chunks of the position's chunk; null when there is none. This stand-in does
     * not generate structures: only those placed by the host are known.
     */
    @Nullable
    public BlockPos m_215011_(TagKey<Structure> structureTag, BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        // skipKnownStructures is ignored here, so a structure found before can be returned again;
        // Minecraft's search skips those when the flag is set.
        BlockPos nearest = null;
        long best = Long.MAX_VALUE;
        for (ResourceLocation structure : structureTags.getOrDefault(structureTag.f_203868_(), Set.of())) {
            for (BlockPos start : structureStarts.getOrDefault(structure, List.of())) {
                int chunkDx = Math.abs((start.m_123341_() >> 4) - (pos.m_123341_() >> 4));
                int chunkDz = Math.abs((start.m_123343_() >> 4) - (pos.m_123343_() >> 4));
                if (Math.max(chunkDx, chunkDz) > searchRadius) {
                    continue;
                }
                long dx = start.m_123341_() - pos.m_123341_();
                long dz = start.m_123343_() - pos.m_123343_();
                long distance = dx * dx + dz * dz;
                if (distance < best) {
                    best = distance;
                    nearest = start;
                }
            }
        }
        return nearest;
    }

    /** Keeps the start of a structure placed in this level, under the structure's id. */
    public void addStructureStart(ResourceLocation structure, BlockPos start) {
        structureStarts.computeIfAbsent(structure, id -> new ArrayList<>()).add(start.m_7949_());
    }

    /** The structure tags of the loaded data: each tag's id and the structure ids it holds. */
    public void setStructureTags(Map<ResourceLocation, Set<ResourceLocation>> tags) {
        structureTags.clear();
        structureTags.putAll(tags);
    }
}
