/*
 * Orders a dragon's four growth stages, each with a numeric id and display name; fromStageId maps
 * stored ids back to stages.
 */
package net.lannefen.bookofdragons.entity.data;

public enum GrowthStage {
    // Stage 0: Newborn hatchling
    TINY_TOOTH(0, "Tiny Tooth"),

    // Stage 1
    SHORT_WING(1, "Short Wing"),

    // Stage 2
    BROAD_WING(2, "Broad Wing"),

    // Stage 3: Fully grown
    TITAN_WING(3, "Titan Wing");

    private final int stageId;
    private final String displayName;

    GrowthStage(int stageId, String displayName) {
        this.stageId = stageId;
        this.displayName = displayName;
    }

    public int getStageId() {
        return stageId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static GrowthStage fromStageId(int stageId) {
        for (GrowthStage stage : values()) {
            if (stage.stageId == stageId) {
                return stage;
            }
        }
        // Unknown ids such as -1 or 4 fall back to the first stage instead of returning null.
        return TINY_TOOTH;
    }

}
