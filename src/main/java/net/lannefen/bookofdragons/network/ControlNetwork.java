/*
 * Sets up the mod's single Forge SimpleChannel and the helpers that send on it. register() binds
 * 25 message classes to numeric IDs, giving each an encoder, a decoder and a handler. The send
 * helpers then choose recipients through PacketDistributor targets. The static ID counter is the
 * only mutable state, and IDs come from call order, so both sides of a connection must run the
 * same register() sequence before any message is sent.
 */
package net.lannefen.bookofdragons.network;

import net.lannefen.bookofdragons.network.message.BoneSyncPayload;
import net.lannefen.bookofdragons.network.message.ControlMessageAscend;
import net.lannefen.bookofdragons.network.message.ControlMessageBreath;
import net.lannefen.bookofdragons.network.message.ControlMessageDescend;
import net.lannefen.bookofdragons.network.message.ControlMessageDragonRoll;
import net.lannefen.bookofdragons.network.message.ControlMessageFire;
import net.lannefen.bookofdragons.network.message.ControlMessageFreeLook;
import net.lannefen.bookofdragons.network.message.ControlMessageSecondaryAbility;
import net.lannefen.bookofdragons.network.message.ControlMessageSprint;
import net.lannefen.bookofdragons.network.message.ControlMessageThrottleSync;
import net.lannefen.bookofdragons.network.message.DiscoveryLevelUpdateMessage;
import net.lannefen.bookofdragons.network.message.DragonDataSyncMessage;
import net.lannefen.bookofdragons.network.message.HSMStateSyncMessage;
import net.lannefen.bookofdragons.network.message.OpenDragonGUIFromBookMessage;
import net.lannefen.bookofdragons.network.message.OpenDragonGUIMessage;
import net.lannefen.bookofdragons.network.message.PacketSpawnFuryBoltExplosion;
import net.lannefen.bookofdragons.network.message.PathfindingDebugSyncMessage;
import net.lannefen.bookofdragons.network.message.RequestDiscoveryDataMessage;
import net.lannefen.bookofdragons.network.message.RequestDragonDataMessage;
import net.lannefen.bookofdragons.network.message.SetPortraitPreferenceMessage;
import net.lannefen.bookofdragons.network.message.SyncAttackDefinitionsPacket;
import net.lannefen.bookofdragons.network.message.SyncDiscoveryDataMessage;
import net.lannefen.bookofdragons.network.message.SyncGeneticsPacket;
import net.lannefen.bookofdragons.network.message.SyncSpeciesStatsPacket;
import net.lannefen.bookofdragons.network.message.SyncTamedDragonsMessage;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ControlNetwork {
    /**
     * Version string that both sides compare. A peer is accepted only when the string it reports
     * equals this one, so changing it makes any peer still reporting "1" fail the check.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Channel named bookofdragons:main. The supplier reports PROTOCOL_VERSION to the peer, and the
     * two equals checks test the version the remote side reports (client-accepted first, then
     * server-accepted), so any other string is rejected.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bookofdragons", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );
    /**
     * Next discriminator to hand out. It starts at 0 and is never reset, so IDs 0 to 24 line up
     * with the classes only when register() has run once.
     */
    private static int messageId = 0;

    /**
     * Post-increment returns the current value before advancing it, so the first call yields 0,
     * the second 1, and so on.
     */
    private static int nextId() {
        return messageId++;
    }

    /**
     * Registration order is part of the wire format: ControlMessageAscend gets ID 0 and
     * SyncTamedDragonsMessage gets ID 24, and the receiver picks the decoder by that number.
     * Moving or inserting a line shifts every later ID, while appending at the end keeps the
     * existing IDs stable.
     */
    public static void register() {
        INSTANCE.registerMessage(nextId(), ControlMessageAscend.class, ControlMessageAscend::encode, ControlMessageAscend::decode, ControlMessageAscend::handle);
        INSTANCE.registerMessage(nextId(), ControlMessageDescend.class, ControlMessageDescend::encode, ControlMessageDescend::decode, ControlMessageDescend::handle);
        INSTANCE.registerMessage(nextId(), ControlMessageFreeLook.class, ControlMessageFreeLook::encode, ControlMessageFreeLook::decode, ControlMessageFreeLook::handle);
        INSTANCE.registerMessage(nextId(), ControlMessageFire.class, ControlMessageFire::encode, ControlMessageFire::decode, ControlMessageFire::handle);
        INSTANCE.registerMessage(nextId(), ControlMessageBreath.class, ControlMessageBreath::encode, ControlMessageBreath::decode, ControlMessageBreath::handle);
        INSTANCE.registerMessage(nextId(), OpenDragonGUIMessage.class, OpenDragonGUIMessage::encode, OpenDragonGUIMessage::decode, OpenDragonGUIMessage::handle);
        INSTANCE.registerMessage(nextId(), ControlMessageSecondaryAbility.class, ControlMessageSecondaryAbility::encode, ControlMessageSecondaryAbility::decode, ControlMessageSecondaryAbility::handle);
        INSTANCE.registerMessage(nextId(), ControlMessageSprint.class, ControlMessageSprint::encode, ControlMessageSprint::decode, ControlMessageSprint::handle);
        // Uses toBytes as the encoder and the constructor as the decoder, so that constructor must
        // read its fields in the same order toBytes writes them.
        INSTANCE.registerMessage(nextId(), PacketSpawnFuryBoltExplosion.class, PacketSpawnFuryBoltExplosion::toBytes, PacketSpawnFuryBoltExplosion::new, PacketSpawnFuryBoltExplosion::handle);
        INSTANCE.registerMessage(nextId(), BoneSyncPayload.class, BoneSyncPayload::encode, BoneSyncPayload::decode, BoneSyncPayload::handle);
        INSTANCE.registerMessage(nextId(), RequestDragonDataMessage.class, RequestDragonDataMessage::encode, RequestDragonDataMessage::decode, RequestDragonDataMessage::handle);
        INSTANCE.registerMessage(nextId(), DragonDataSyncMessage.class, DragonDataSyncMessage::encode, DragonDataSyncMessage::decode, DragonDataSyncMessage::handle);
        INSTANCE.registerMessage(nextId(), OpenDragonGUIFromBookMessage.class, OpenDragonGUIFromBookMessage::encode, OpenDragonGUIFromBookMessage::decode, OpenDragonGUIFromBookMessage::handle);
        INSTANCE.registerMessage(nextId(), RequestDiscoveryDataMessage.class, RequestDiscoveryDataMessage::encode, RequestDiscoveryDataMessage::decode, RequestDiscoveryDataMessage::handle);
        INSTANCE.registerMessage(nextId(), SyncDiscoveryDataMessage.class, SyncDiscoveryDataMessage::encode, SyncDiscoveryDataMessage::decode, SyncDiscoveryDataMessage::handle);
        INSTANCE.registerMessage(nextId(), DiscoveryLevelUpdateMessage.class, DiscoveryLevelUpdateMessage::encode, DiscoveryLevelUpdateMessage::decode, DiscoveryLevelUpdateMessage::handle);
        INSTANCE.registerMessage(nextId(), SetPortraitPreferenceMessage.class, SetPortraitPreferenceMessage::encode, SetPortraitPreferenceMessage::decode, SetPortraitPreferenceMessage::handle);
        INSTANCE.registerMessage(nextId(), PathfindingDebugSyncMessage.class, PathfindingDebugSyncMessage::encode, PathfindingDebugSyncMessage::decode, PathfindingDebugSyncMessage::handle);
        INSTANCE.registerMessage(nextId(), HSMStateSyncMessage.class, HSMStateSyncMessage::encode, HSMStateSyncMessage::decode, HSMStateSyncMessage::handle);
        INSTANCE.registerMessage(nextId(), ControlMessageThrottleSync.class, ControlMessageThrottleSync::encode, ControlMessageThrottleSync::decode, ControlMessageThrottleSync::handle);
        INSTANCE.registerMessage(nextId(), SyncAttackDefinitionsPacket.class, SyncAttackDefinitionsPacket::encode, SyncAttackDefinitionsPacket::decode, SyncAttackDefinitionsPacket::handle);
        INSTANCE.registerMessage(nextId(), ControlMessageDragonRoll.class, ControlMessageDragonRoll::encode, ControlMessageDragonRoll::decode, ControlMessageDragonRoll::handle);
        INSTANCE.registerMessage(nextId(), SyncSpeciesStatsPacket.class, SyncSpeciesStatsPacket::encode, SyncSpeciesStatsPacket::decode, SyncSpeciesStatsPacket::handle);
        INSTANCE.registerMessage(nextId(), SyncGeneticsPacket.class, SyncGeneticsPacket::encode, SyncGeneticsPacket::decode, SyncGeneticsPacket::handle);
        INSTANCE.registerMessage(nextId(), SyncTamedDragonsMessage.class, SyncTamedDragonsMessage::encode, SyncTamedDragonsMessage::decode, SyncTamedDragonsMessage::handle);
    }

    /**
     * Broadcasts to every connected player. The message must be of a class registered in
     * register() so the channel can find its ID and encoder.
     */
    public static <MSG> void sendToAllClients(MSG message) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), message);
    }

    /**
     * Sends to the players whose clients track entityToTrack. With Forge's TRACKING_ENTITY target,
     * the entity itself is not included when it is a player.
     */
    public static <MSG> void sendToClientsTracking(MSG message, Entity entityToTrack) {
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY.with(() -> entityToTrack), message);
    }

    /**
     * Targets exactly one player's connection.
     */
    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
