package net.lannefen.bookofdragons.network.message;

import java.util.List;

import net.lannefen.bookofdragons.client.gui.book.BookOfDragonsScreen;
import net.lannefen.bookofdragons.client.gui.book.data.DragonInfo;
import net.lannefen.bookofdragons.client.particle.FuryBoltExplosionHandler;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryCapability;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryData;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Handler de paquetes exclusivo del cliente.
 */
@OnlyIn(Dist.CLIENT)
public class ClientPacketHandler {
    
    /**
     * Maneja la aparición de partículas de explosión furia.
     */
    public static void handleFuryBoltExplosion(double x, double y, double z, float power) {
        FuryBoltExplosionHandler.spawnParticles(Minecraft.m_91087_().f_91073_, x, y, z, power);
    }
    
    /**
     * Maneja la sincronización de datos de descubrimiento.
     */
    public static void handleSyncDiscoveryData(DragonDiscoveryData receivedData) {
        // If the client player does not exist yet, the received data is dropped, not queued.
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).ifPresent(cap -> {
                cap.copyFrom(receivedData);
            });
        }
    }
    
    /**
     * Maneja la recepción de datos de dragones para el libro.
     */
    public static void handleDragonDataSync(List<DragonInfo> dragons) {
        Minecraft mc = Minecraft.m_91087_();
        // Data that arrives after the book screen has closed, or while another screen is open, is
        // discarded.
        if (mc.f_91080_ instanceof BookOfDragonsScreen bookScreen) {
            bookScreen.receiveDragonData(dragons);
        }
    }
    
    /**
     * Maneja la actualización de un nivel de descubrimiento específico.
     * 
     * También reproduce el sonido de subida de nivel si el tier aumentó.
     */
    public static void handleDiscoveryLevelUpdate(DragonType dragonType, boolean encountered, boolean killed, boolean tamed, boolean bonded) {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).ifPresent(cap -> {
                // Obtener tier anterior para detectar si subió
                int oldTier = cap.getDiscoveryLevel(dragonType).getTier();
                
                cap.setEncountered(dragonType, encountered);
                cap.setKilled(dragonType, killed);
                cap.setTamed(dragonType, tamed);
                cap.setBonded(dragonType, bonded);
                
                // Obtener nuevo tier
                int newTier = cap.getDiscoveryLevel(dragonType).getTier();
                
                // Si subió de nivel, reproducir sonido de "level up"
                if (newTier > oldTier) {
                    Minecraft mc = Minecraft.m_91087_();
                    // Dos sonidos de interfaz con distinto tono
                    mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                        SoundEvents.f_12493_, 1.0F));
                    mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                        SoundEvents.f_144243_, 1.2F));
                }
            });
        }
    }
}
