/*
 * Changes a player's per-dragon-type discovery flags, which live in a capability attached to the
 * player, and pushes each change to that player's client. Each mark method returns early under the
 * same world check, looks up the capability, and sets its flag only when it is not already set. It
 * then calls syncToClient, so repeat calls neither write nor send. The two getters read the same
 * capability with no side check and fall back to the UNDISCOVERED constants when the player has
 * none.
 */
package net.lannefen.bookofdragons.discovery;

import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryCapability;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryData;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.DiscoveryLevelUpdateMessage;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * 発見フラグ更新の統一API
 * このマネージャを通じてdiscovery状態を変更する
 */
public class DiscoveryManager {

    /**
     * 遭遇フラグを立てる
     *
     * @param player アクセス元のプレイヤー（ServerPlayer前提）
     * @param dragonType 龍の種類
     */
    public static void markEncountered(Player player, DragonType dragonType) {
        if (player.m_9236_().m_5776_()) {
            return; // クライアント側ではスキップ
        }

        // If the player carries no discovery capability, ifPresent does nothing and no flag is set
        // or sent.
        player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY)
                .ifPresent(data -> {
                    if (!data.hasEncountered(dragonType)) {
                        data.markEncountered(dragonType);
                        // The cast requires that any player past the early return is a
                        // ServerPlayer; another Player subclass would throw ClassCastException
                        // here.
                        syncToClient((ServerPlayer) player, dragonType, data);
                    }
                });
    }

    /**
     * 討伐フラグを立てる
     *
     * @param player アクセス元のプレイヤー（ServerPlayer前提）
     * @param dragonType 龍の種類
     */
    public static void markKilled(Player player, DragonType dragonType) {
        if (player.m_9236_().m_5776_()) {
            return; // クライアント側ではスキップ
        }

        player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY)
                .ifPresent(data -> {
                    if (!data.hasKilled(dragonType)) {
                        data.markKilled(dragonType);
                        syncToClient((ServerPlayer) player, dragonType, data);
                    }
                });
    }

    /**
     * 捕獲フラグを立てる
     *
     * @param player アクセス元のプレイヤー（ServerPlayer前提）
     * @param dragonType 龍の種類
     */
    public static void markTamed(Player player, DragonType dragonType) {
        if (player.m_9236_().m_5776_()) {
            return; // クライアント側ではスキップ
        }

        player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY)
                .ifPresent(data -> {
                    if (!data.hasTamed(dragonType)) {
                        data.markTamed(dragonType);
                        syncToClient((ServerPlayer) player, dragonType, data);
                    }
                });
    }

    /**
     * 絆フラグを立てる
     * 前提条件：プレイヤーがその龍を捕獲済みである必要がある
     *
     * @param player アクセス元のプレイヤー（ServerPlayer前提）
     * @param dragonType 龍の種類
     */
    public static void markBonded(Player player, DragonType dragonType) {
        if (player.m_9236_().m_5776_()) {
            return; // クライアント側ではスキップ
        }

        player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY)
                .ifPresent(data -> {

                    // 事前条件チェック：捕獲済みでない場合は絆を結べない
                    if (!data.isBonded(dragonType) && data.hasTamed(dragonType)) {
                        data.markBonded(dragonType);
                        syncToClient((ServerPlayer) player, dragonType, data);
                    }
                });
    }

    /**
     * 変更フラグを立てたときのクライアント同期
     * フラグ変更後、クライアントに現在のフラグを通知する
     */
    private static void syncToClient(ServerPlayer player, DragonType dragonType, DragonDiscoveryData data) {
        // DiscoveryLevelUpdateMessage を作成してPlayerに送る
        DiscoveryLevelUpdateMessage message = new DiscoveryLevelUpdateMessage(
                dragonType,
                data.hasEncountered(dragonType),
                data.hasKilled(dragonType),
                data.hasTamed(dragonType),
                data.isBonded(dragonType)
        );
        // All four flags are sent, not only the changed one, so the client gets the full current
        // state for this type in one message. For example, after markBonded it receives
        // encountered and killed as stored, tamed=true and bonded=true.
        ControlNetwork.sendToPlayer(message, player);
    }

    /**
     * プレイヤーの特定の龍の発見レベルを取得
     */
    public static DiscoveryLevel getDiscoveryLevel(Player player, DragonType dragonType) {
        // Level computation is delegated to the capability; a player without it reads as
        // UNDISCOVERED rather than null.
        return player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY)
                .map(capability -> capability.getDiscoveryLevel(dragonType))
                .orElse(DiscoveryLevel.UNDISCOVERED);
    }

    /**
     * 特定の龍の表示肖像バリエーションを取得
     */
    public static PortraitVariant getDisplayPortrait(Player player, DragonType dragonType) {
        // Unlike the mark methods this has no side check, and it falls back to
        // PortraitVariant.UNDISCOVERED when the capability is absent.
        return player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY)
                .map(capability -> capability.getDisplayPortrait(dragonType))
                .orElse(PortraitVariant.UNDISCOVERED);
    }
}
