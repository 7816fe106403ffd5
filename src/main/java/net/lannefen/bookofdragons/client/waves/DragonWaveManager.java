/*
 * Keeps a client-side map of wave simulation chunks, keyed by chunk x and z, and advances them
 * once per tick. Each tick copies every chunk's edge heights from its neighbours into its border
 * cells, steps the chunk, queues a new neighbour wherever an edge is still disturbed, and drops
 * chunks that report themselves inactive. addWaveForce starts waves and creates a chunk on first
 * contact, while getVisibleChunks gives the renderer the chunks near the camera.
 */
package net.lannefen.bookofdragons.client.waves;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.ArrayList;
import java.util.List;

import net.lannefen.bookofdragons.client.waves.simulation.WaveSimulationChunk;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public class DragonWaveManager {
    private static final DragonWaveManager INSTANCE = new DragonWaveManager();

    private final Long2ObjectMap<WaveSimulationChunk> activeChunks;
    /**
     * Reused by every getVisibleChunks call, so a list already handed out is cleared and refilled
     * by the next call.
     */
    private final List<WaveSimulationChunk> renderList;

    private DragonWaveManager() {
        this.activeChunks = new Long2ObjectOpenHashMap<>();
        this.renderList = new ArrayList<>();
    }

    public static DragonWaveManager getInstance() {
        return INSTANCE;
    }

    public void tick() {
        if (Minecraft.m_91087_().m_91104_()) return;

        // Neighbours are gathered here and inserted after the loop, so while the map is being
        // iterated it is changed only through it.remove().
        List<WaveSimulationChunk> chunksToCreate = new ArrayList<>();

        ObjectIterator<Long2ObjectMap.Entry<WaveSimulationChunk>> it = activeChunks.long2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            Long2ObjectMap.Entry<WaveSimulationChunk> entry = it.next();
            WaveSimulationChunk chunk = entry.getValue();

            // Border cells are filled before tick so the step reads the neighbours' current edge
            // heights.
            syncBoundaries(chunk);
            chunk.tick();

            collectNeighboringChunks(chunk, chunksToCreate);

            if (!chunk.isActive) {
                it.remove();
            }
        }
        // If two chunks asked for the same missing neighbour this tick, both were queued and the
        // later put replaces the earlier one.
        for (WaveSimulationChunk newChunk : chunksToCreate) {
            long chunkKey = BlockPos.m_121882_(newChunk.x, 0, newChunk.z);
            activeChunks.put(chunkKey, newChunk);
        }
    }

    /**
     * Checks the four edge lines of the 64-cell interior: row 1 for north, row 64 for south,
     * column 1 for west and column 64 for east. Any cell whose height magnitude exceeds 0.05
     * queues that neighbour at the same y.
     */
    private void collectNeighboringChunks(WaveSimulationChunk chunk, List<WaveSimulationChunk> chunksToCreate) {
        int size = WaveConstants.SIMULATION_RESOLUTION;
        float threshold = 0.05f;

        if (shouldCreateNeighbor(chunk, 1, size, threshold, 0, -1))
            addNeighborIfMissing(chunk.x, chunk.z - 1, chunk.y, chunksToCreate);

        if (shouldCreateNeighbor(chunk, size, size, threshold, 0, 1))
            addNeighborIfMissing(chunk.x, chunk.z + 1, chunk.y, chunksToCreate);

        if (shouldCreateNeighbor(chunk, 1, size, threshold, -1, 0))
            addNeighborIfMissing(chunk.x - 1, chunk.z, chunk.y, chunksToCreate);

        if (shouldCreateNeighbor(chunk, size, size, threshold, 1, 0))
            addNeighborIfMissing(chunk.x + 1, chunk.z, chunk.y, chunksToCreate);
    }

    /**
     * With a non-zero xDir it scans column startIdx over z from 1 to endIdx, otherwise row
     * startIdx over x, and returns on the first cell past the threshold.
     */
    private boolean shouldCreateNeighbor(WaveSimulationChunk chunk, int startIdx, int endIdx, float threshold, int xDir, int zDir) {
        if (xDir != 0) {
            for (int z = 1; z <= endIdx; z++) {
                if (Math.abs(chunk.getHeight(startIdx, z)) > threshold) return true;
            }
        } else {
            for (int x = 1; x <= endIdx; x++) {
                if (Math.abs(chunk.getHeight(x, startIdx)) > threshold) return true;
            }
        }
        return false;
    }

    private void addNeighborIfMissing(int cx, int cz, int y, List<WaveSimulationChunk> chunksToCreate) {
        long key = BlockPos.m_121882_(cx, 0, cz);
        if (!activeChunks.containsKey(key)) {
            WaveSimulationChunk newChunk = new WaveSimulationChunk(cx, cz, y);
            chunksToCreate.add(newChunk);
        }
    }

    /**
     * Cells 1 to size belong to the chunk and 0 and size+1 are borders. Row 0 takes the north
     * chunk's last row, row size+1 takes the south chunk's first row, and columns work the same
     * way for west and east. A missing neighbour leaves that border as it was.
     */
    private void syncBoundaries(WaveSimulationChunk chunk) {
        int size = WaveConstants.SIMULATION_RESOLUTION;

        WaveSimulationChunk north = activeChunks.get(BlockPos.m_121882_(chunk.x, 0, chunk.z - 1));
        if (north != null) {
            for (int x = 1; x <= size; x++) chunk.setBoundaryValue(x, 0, north.getHeight(x, size));
        }

        WaveSimulationChunk south = activeChunks.get(BlockPos.m_121882_(chunk.x, 0, chunk.z + 1));
        if (south != null) {
            for (int x = 1; x <= size; x++) chunk.setBoundaryValue(x, size + 1, south.getHeight(x, 1));
        }

        WaveSimulationChunk west = activeChunks.get(BlockPos.m_121882_(chunk.x - 1, 0, chunk.z));
        if (west != null) {
            for (int z = 1; z <= size; z++) chunk.setBoundaryValue(0, z, west.getHeight(size, z));
        }

        WaveSimulationChunk east = activeChunks.get(BlockPos.m_121882_(chunk.x + 1, 0, chunk.z));
        if (east != null) {
            for (int z = 1; z <= size; z++) chunk.setBoundaryValue(size + 1, z, east.getHeight(1, z));
        }
    }

    public void addWaveForce(double worldX, double worldY, double worldZ, float force) {
        int blockX = (int) Math.floor(worldX);
        int blockY = (int) Math.floor(worldY);
        int blockZ = (int) Math.floor(worldZ);

        // The shift by 4 floors toward negative infinity, so block -1 falls in chunk -1, not 0.
        int chunkX = blockX >> 4;
        int chunkZ = blockZ >> 4;

        long chunkKey = BlockPos.m_121882_(chunkX, 0, chunkZ);

        WaveSimulationChunk chunk = activeChunks.get(chunkKey);
        if (chunk == null) {
            // A chunk created here takes its water level from the block y of the impact.
            chunk = new WaveSimulationChunk(chunkX, chunkZ, blockY);
            activeChunks.put(chunkKey, chunk);
        }

        double relX = worldX - (chunkX * 16);
        double relZ = worldZ - (chunkZ * 16);

        // relX lies in [0,16), so multiplying by 4 gives cells 0 to 63 and the +1 skips the
        // border. For example, worldX 35.3 gives chunkX 2, relX 3.3 and localX 14, and worldX -0.3
        // gives chunkX -1, relX 15.7 and localX 63.
        int localX = (int)(relX * 4) + 1;
        int localZ = (int)(relZ * 4) + 1;

        chunk.addImpulse(localX, localZ, force);
    }

    public List<WaveSimulationChunk> getVisibleChunks(Camera camera) {
        renderList.clear();
        BlockPos camPos = camera.m_90592_().m_20183_();
        int camChunkX = camPos.m_123341_() >> 4;
        int camChunkZ = camPos.m_123343_() >> 4;

        for (WaveSimulationChunk chunk : activeChunks.values()) {
            // Simple range check: within 8 chunks of the camera on each axis
            if (Math.abs(chunk.x - camChunkX) <= 8 && Math.abs(chunk.z - camChunkZ) <= 8) {
                renderList.add(chunk);
            }
        }
        return renderList;
    }

    public void reset() {
        activeChunks.clear();
    }
}
