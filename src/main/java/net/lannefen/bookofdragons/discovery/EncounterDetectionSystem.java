/*
 * Decides by distance whether a player counts as having encountered a dragon, and reads a dragon's
 * type for use with the discovery flags.
 */
package net.lannefen.bookofdragons.discovery;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.world.entity.player.Player;

/**
 * 距離ベースのエンコーンター検出システム
 * プレイヤーが龍から32ブロック以内にいるかを判定する
 */
public class EncounterDetectionSystem {

    /**
     * エンコーンター距離検出の距離（ブロック数）
     */
    private static final double ENCOUNTER_RANGE = 32.0;
    /**
     * Precomputed as 32 * 32 = 1024 so the check compares squared values.
     */
    private static final double ENCOUNTER_RANGE_SQ = ENCOUNTER_RANGE * ENCOUNTER_RANGE;

    /**
     * プレイヤーと龍のエンティティが32ブロック以内にいるかを判定
     *
     * @param player 検査対象のプレイヤー
     * @param dragon 検査対象の龍
     * @return 32ブロック以内にいる場合true
     */
    public static boolean shouldMarkEncountered(Player player, DragonBase dragon) {
        double distanceSq = player.m_20280_(dragon);
        // The boundary is inclusive: a dragon exactly 32 blocks away (1024 squared) counts.
        return distanceSq <= ENCOUNTER_RANGE_SQ;
    }

    /**
     * 龍のインスタンスから龍の種類を取得
     *
     * @param dragon 龍のインスタンス
     * @return DragonTypeを返す
     */
    public static DragonType getDragonType(DragonBase dragon) {
        return dragon.getDragonType();
    }
}
