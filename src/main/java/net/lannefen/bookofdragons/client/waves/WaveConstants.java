/*
 * Shared tuning values for the wave grid: each 16-block chunk is simulated at 4 cells per block,
 * which gives 64 cells per side.
 */
package net.lannefen.bookofdragons.client.waves;

public class WaveConstants {
    public static final int BLOCKS_PER_CHUNK = 16;

    public static final int PIXELS_PER_BLOCK = 4;

    public static final int SIMULATION_RESOLUTION = BLOCKS_PER_CHUNK * PIXELS_PER_BLOCK;

    public static final float DAMPING = 0.92f;

    public static final float WAVE_SPEED = 0.4f;

    public static final float WATER_HEIGHT_OFFSET = 0.9f;

    public static final boolean DEBUG_RENDER = false;
    public static final boolean DEBUG_LOGGING = false;
}
