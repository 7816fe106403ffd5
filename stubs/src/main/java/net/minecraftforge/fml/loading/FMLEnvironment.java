// Plain stand-in for net.minecraftforge.fml.loading.FMLEnvironment of Forge: only what the mod calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * The physical side this process runs as. The stand-in plays an integrated client (client and
 * server in one process) unless the system property forge.dist names DEDICATED_SERVER.
 */
public class FMLEnvironment {
    public static final Dist dist = Dist.valueOf(System.getProperty("forge.dist", Dist.CLIENT.name()));

    private FMLEnvironment() {
    }
}
