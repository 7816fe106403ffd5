package net.lannefen.bookofdragons.client.waves.simulation;

public class WaveSimulationChunk {
    public final int x, z;  // Chunk coordinates
    public int y;
    // [66][66] gives a 1-cell padding ring on each side for multi-chunk interpolation
    private float[][] hCurrent, hPrev, hNext;
    /**
     * Interior cells are indices 1..SIZE; arrays are SIZE + 2 wide so the stencil at i-1 and i+1
     * never leaves the array.
     */
    private final int SIZE = 64;
    
    // Activity Tracking
    public boolean isActive = true;
    public long lastActivityTime;

    public WaveSimulationChunk(int chunkX, int chunkZ, int chunkY) {
        this.x = chunkX;
        this.z = chunkZ;
        this.y = chunkY;

        // Boundary Padding: Index 0 and 65 are the borders.
        hCurrent = new float[SIZE + 2][SIZE + 2];
        hPrev = new float[SIZE + 2][SIZE + 2];
        hNext = new float[SIZE + 2][SIZE + 2];

        this.lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Computes one physics step for the internal 64x64 grid using the damped wave equation.
     *
     * Damping factor 0.92 per tick makes waves die out quickly.
     * Cells below the 0.001 threshold count as idle, so chunks without meaningful
     * wave energy are deactivated after 5 seconds.
     */
    public void tick() {
        float damping = 0.92f;
        float C = 0.16000001f; // Balanced wave speed for speed and stability
        boolean energyFound = false;

        // Only interior cells are written; the padding ring is never stepped, so edge values stay
        // whatever setBoundaryValue last stored.
        for (int i = 1; i <= SIZE; i++) {
            for (int j = 1; j <= SIZE; j++) {
                float n = hCurrent[i][j];
                // Discrete Laplacian: a lone bump of 1 surrounded by zeros gives L = -4, pulling
                // the cell back toward its neighbours.
                float L = hCurrent[i-1][j] + hCurrent[i+1][j] + hCurrent[i][j-1] + hCurrent[i][j+1] - 4*n;
                
                // Standard wave equation with damping
                float next = (2 * n - hPrev[i][j] + C * L) * damping;
                hNext[i][j] = next;

                if (Math.abs(next) > 0.001f) energyFound = true;
            }
        }

        // Buffer swap (no allocation)
        float[][] temp = hPrev;
        hPrev = hCurrent;
        hCurrent = hNext;
        hNext = temp;

        if (energyFound) {
            this.lastActivityTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - this.lastActivityTime > 5000) {
            this.isActive = false;
        }
    }

    public void addImpulse(int localX, int localZ, float force) {
        if (localX >= 1 && localX <= SIZE && localZ >= 1 && localZ <= SIZE) {
            hCurrent[localX][localZ] += force;
            // Lowering hPrev by the same force gives the cell an initial velocity of 2 * force in
            // the next step, not just a displacement.
            hPrev[localX][localZ] -= force; // Stabilize initial kick
            this.lastActivityTime = System.currentTimeMillis();
        }
    }

    // Getters for the renderer
    public float getHeight(int localX, int localZ) {
        // Padding cells read as 0 here; use getBoundaryValue to read them.
        if (localX < 1 || localX > SIZE || localZ < 1 || localZ > SIZE) return 0;
        return hCurrent[localX][localZ];
    }

    // Reading boundary height for interpolation (clamped)
    public float getBoundaryValue(int x, int z) {
        // Out-of-range indices clamp to the nearest padding or edge cell rather than throwing,
        // e.g. x = -3 reads index 0 and x = 100 reads 65.
        x = Math.max(0, Math.min(SIZE + 1, x));
        z = Math.max(0, Math.min(SIZE + 1, z));
        return hCurrent[x][z];
    }

    // Updating an edge between multiple chunks (clamped)
    public void setBoundaryValue(int x, int z, float val) {
        // Clamping means an out-of-range write lands on a border cell instead of being dropped.
        x = Math.max(0, Math.min(SIZE + 1, x));
        z = Math.max(0, Math.min(SIZE + 1, z));
        hCurrent[x][z] = val;
    }
}
