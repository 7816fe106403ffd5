/*
 * Holds the roost spawn radii, cluster counts and jitter. validate clamps them in an order that
 * keeps each maximum at or above its minimum.
 */
package net.lannefen.bookofdragons.config;

public class RoostSpawnConfig {
    public int minRadius = 20;
    public int maxRadius = 45;
    public int minScaleClusters = 30;
    public int maxScaleClusters = 50;
    public int positionJitter = 15;

    public void validate() {
        minRadius = ConfigValidator.clampInt("RoostSpawn", "minRadius", minRadius, 5, 100);
        // The lower bound is the minRadius already clamped on the line above. So minRadius 30 with
        // maxRadius 25 gives maxRadius 30. The cluster counts below use the same pairing.
        maxRadius = ConfigValidator.clampInt("RoostSpawn", "maxRadius", maxRadius, minRadius, 100);
        minScaleClusters = ConfigValidator.clampInt("RoostSpawn", "minScaleClusters", minScaleClusters, 0, 200);
        maxScaleClusters = ConfigValidator.clampInt("RoostSpawn", "maxScaleClusters", maxScaleClusters, minScaleClusters, 200);
        positionJitter = ConfigValidator.clampInt("RoostSpawn", "positionJitter", positionJitter, 0, 50);
    }
}
