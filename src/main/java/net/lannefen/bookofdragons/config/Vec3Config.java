package net.lannefen.bookofdragons.config;

/**
 * Plain x/y/z triple for the JSON configs, written and read by Gson as {"x":..,"y":..,"z":..}.
 * Kept apart from Vec3 so the config files do not depend on game classes.
 */
public class Vec3Config {
    public double x;
    public double y;
    public double z;

    /**
     * With no no-arg constructor, Gson leaves fields absent from the JSON at 0.
     */
    public Vec3Config(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
