/*
 * Applies data received from the server to client-side state: spawning explosion particles,
 * copying discovery data into the local player's capability, passing dragon info to the book
 * screen, and setting one dragon type's discovery flags. Each handler reads the Minecraft
 * singleton at call time. Capability updates are dropped when there is no local player or the
 * player lacks the capability.
 */
package net.lannefen.bookofdragons.network.client;

import java.util.List;

import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryCapability;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryData;
import net.lannefen.bookofdragons.entity.util.DragonType;
import net.lannefen.bookofdragons.gui.book.BookOfDragonsScreen;
import net.lannefen.bookofdragons.gui.book.data.DragonInfo;
import net.lannefen.bookofdragons.particle.client.FuryBoltExplosionHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ClientPacketHandler {

    public static void handleFuryBoltExplosion(double x, double y, double z, float power) {
        // The client level from f_91073_ is passed through as is, with no null check here.
        FuryBoltExplosionHandler.spawnParticles(Minecraft.m_91087_().f_91073_, x, y, z, power);
    }

    public static void handleSyncDiscoveryData(DragonDiscoveryData data) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).ifPresent(
                    cap -> cap.copyFrom(data)
            );
        }
    }

    public static void handleDragonDataSync(List<DragonInfo> dragonInfos) {
        Minecraft mc = Minecraft.m_91087_();
        // Check if the currently open screen is our Dragon Book
        if (mc.f_91080_ instanceof BookOfDragonsScreen) {
            ((BookOfDragonsScreen) mc.f_91080_).receiveDragonData(dragonInfos);
        }
    }
    public static void handleDiscoveryLevelUpdate(DragonType type, boolean isEncountered, boolean isKilled, boolean isTamed, boolean isBonded) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            // All four flags are written from the packet, including false values, so this update
            // can clear flags as well as set them.
            player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).ifPresent(cap -> {
                cap.setEncountered(type, isEncountered);
                cap.setKilled(type, isKilled);
                cap.setTamed(type, isTamed);
                cap.setBonded(type, isBonded);
            });
        }
    }
}
