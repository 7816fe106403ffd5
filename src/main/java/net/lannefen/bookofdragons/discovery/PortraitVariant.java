/*
 * Chooses which of two portrait forms to show for a dragon type, with a string per constant for
 * lookup in both directions.
 */
package net.lannefen.bookofdragons.discovery;

import net.minecraft.util.StringRepresentable;

/**
 * ローカルプレイヤーの発見度合いに基づいて表示される肖像バリエーション
 */
public enum PortraitVariant implements StringRepresentable {
    /**
     * 未発見時の表示（画像を隠す）
     */
    UNDISCOVERED("undiscovered"),

    /**
     * 捕獲済み時の表示
     */
    TAMED("tamed");

    private final String name;

    PortraitVariant(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() {
        return name;
    }

    /**
     * 文字列からPortraitVariantを取得
     */
    public static PortraitVariant fromString(String name) {
        for (PortraitVariant variant : values()) {
            if (variant.name.equals(name)) {
                return variant;
            }
        }
        // Null or unknown strings map to UNDISCOVERED.
        return UNDISCOVERED;
    }

    /**
     * 捕獲済みの有無からPortraitVariantを判定
     */
    public static PortraitVariant getDisplayVariant(boolean hasTamed) {
        // Only taming reveals the portrait; kills or bonds without the tame flag still give
        // UNDISCOVERED.
        return hasTamed ? TAMED : UNDISCOVERED;
    }
}
