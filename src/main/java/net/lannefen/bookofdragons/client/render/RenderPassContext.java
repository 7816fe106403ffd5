package net.lannefen.bookofdragons.client.render;

/**
 * Gate around one dragon's render pass. Bone extraction (rider seat, camera bone) may only store
 * matrices while the gate is open for that dragon; passes such as shadows or other renderers that
 * visit the same bones outside the pass are rejected.
 */
public class RenderPassContext {
    // No entity has id -1, so it marks a closed gate.
    private static final int NO_DRAGON = -1;

    /**
     * Plain static fields without locking, so there is one gate for all dragons, read and written
     * unsynchronised.
     */
    private static int currentDragonId = NO_DRAGON;
    private static boolean gateOpen = false;
    private static int gateOpenCount = 0;

    /**
     * Opens the gate for this dragon. A pass left open by an earlier dragon is simply replaced,
     * since only one dragon is rendered at a time.
     */
    public static void beginExtraction(int dragonId) {
        currentDragonId = dragonId;
        gateOpen = true;
        // Counts every opening, including ones that replace a pass still open.
        gateOpenCount++;
    }

    /**
     * Closes the gate; called from a finally block so an exception cannot leave it open.
     */
    public static void endExtraction() {
        gateOpen = false;
        // Closing does not check which dragon opened the gate; any call closes it for all.
        currentDragonId = NO_DRAGON;
    }

    /**
     * True only while the gate is open and belongs to the dragon asking.
     */
    public static boolean isExtractionAllowed(int dragonId) {
        return gateOpen && currentDragonId == dragonId;
    }

    public static boolean isGateOpen() {
        return gateOpen;
    }

    public static int getCurrentDragonId() {
        return currentDragonId;
    }

    /** Number of passes opened since the start or the last resetStats. */
    public static int getGateOpenCount() {
        return gateOpenCount;
    }

    /**
     * Resets the counter only; an open gate stays open.
     */
    public static void resetStats() {
        gateOpenCount = 0;
    }
}
