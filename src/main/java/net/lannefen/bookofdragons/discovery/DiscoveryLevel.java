/*
 * Ranks how far a player has progressed with one dragon type, pairing each constant with a numeric
 * tier and a lowercase string. fromFlags collapses stored kill, tame and bond flags into one
 * constant, fromString restores a constant from its string, and isAtLeast orders constants by tier
 * alone.
 */
package net.lannefen.bookofdragons.discovery;

import net.minecraft.util.StringRepresentable;

/**
 * 龍の発見レベル列挙型
 */
public enum DiscoveryLevel implements StringRepresentable {
    /**
     * 未発見 - 何もマークされていない
     */
    UNDISCOVERED(-1, "undiscovered"),

    /**
     * 遭遇済み - プレイヤーが距離内に来たことがある
     */
    ENCOUNTERED(1, "encountered"),

    /**
     * 討伐済み - プレイヤーが龍を倒したことがある
     */
    KILLED(2, "killed"),

    /**
     * 捕獲済み - プレイヤーが龍を捕まえたことがある
     */
    TAMED(2, "tamed"),

    /**
     * 討伐済みかつ捕獲済み - 両方の条件を満たしている
     */
    BOTH_KILLED_AND_TAMED(2, "both_killed_and_tamed"),

    /**
     * 絆を結んだ - 捕獲済みであることが前提
     */
    BONDED(3, "bonded");

    /**
     * Tiers are not unique: KILLED, TAMED and BOTH_KILLED_AND_TAMED all share 2, so tier
     * comparisons cannot tell them apart.
     */
    private final int tier;
    private final String name;

    DiscoveryLevel(int tier, String name) {
        this.tier = tier;
        this.name = name;
    }

    public int getTier() {
        return tier;
    }

    @Override
    public String m_7912_() {
        return name;
    }

    /**
     * 文字列からDiscoveryLevelを取得
     */
    public static DiscoveryLevel fromString(String name) {
        // A null or unknown name matches no constant and falls through to UNDISCOVERED rather than
        // throwing.
        for (DiscoveryLevel level : values()) {
            if (level.name.equals(name)) {
                return level;
            }
        }
        return UNDISCOVERED;
    }

    /**
     * boolean値のセットからDiscoveryLevelを判定
     * 優先順位：BONDED（絆を結んだ）> BOTH_KILLED_AND_TAMED > TAMED > KILLED > UNDISCOVERED
     */
    public static DiscoveryLevel fromFlags(boolean hasKilled, boolean hasTamed, boolean isBonded) {
        // 絆を結んだフラグが最優先（捕獲済みの場合のみ）
        if (isBonded && hasTamed) {
            // Bonding without taming is ignored: isBonded=true, hasTamed=false, hasKilled=true
            // yields KILLED. No flag combination yields ENCOUNTERED.
            return BONDED;
        }
        // 両方の条件を満たしている場合
        if (hasKilled && hasTamed) {
            return BOTH_KILLED_AND_TAMED;
        }
        // 捕獲のみの場合
        if (hasTamed) {
            return TAMED;
        }
        // 討伐のみの場合
        if (hasKilled) {
            return KILLED;
        }
        // いずれにも該当しない場合、未発見
        return UNDISCOVERED;
    }

    /**
     * 特定のレベル以上かを判定
     */
    public boolean isAtLeast(DiscoveryLevel other) {
        // Example: KILLED.isAtLeast(TAMED) is true since 2 >= 2, while
        // ENCOUNTERED.isAtLeast(KILLED) is false since 1 < 2.
        return this.tier >= other.tier;
    }
}
