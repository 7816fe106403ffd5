/*
 * A client-only static debug panel and console logger for the rider matrix data held by
 * RiderMatrixDataflow and RenderPassContext. Two static flags hold all of its own state: enabled
 * controls whether renderHUD draws anything and whether F9 to F11 are acted on, and verboseLogging
 * controls whether the log methods print. handleKeyInput turns key presses into flag flips, clears
 * or stat resets, and renderHUD reads the counters and the last extraction snapshot on each call,
 * stacking rows downward from the top-left corner. Every log line reads totals at the moment it is
 * printed, so they include an attempt only if the caller updates the counters before logging.
 */
package net.lannefen.bookofdragons.client.debug;

import net.lannefen.bookofdragons.client.render.RenderPassContext;
import net.lannefen.bookofdragons.client.render.RiderMatrixDataflow;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * Debug HUD for rider matrix dataflow validation.
 *
 * Provides real-time visual feedback of the matrix extraction system:
 * - Gate state (open/closed, current dragon)
 * - Stored matrix status (position, validity)
 * - Extraction statistics
 *
 * Toggle with F8 hotkey.
 */
@OnlyIn(Dist.CLIENT)
public final class RiderDataflowDebugHUD {

    /**
     * Starts false, so renderHUD returns at once and F9, F10 and F11 are ignored until F8 or
     * setEnabled turns it on.
     */
    private static boolean enabled = false;
    /**
     * Every log method checks this flag, directly or through the overload it calls. handleKeyInput
     * only flips it while the HUD is enabled, and it keeps its value after the HUD is turned off.
     */
    private static boolean verboseLogging = false;  // F11 toggles this

    /**
     * Row colours passed to each m_280056_ call in renderHUD; GOOD, BAD and WARN are picked per
     * row from a state or a count.
     */
    private static final int COLOR_HEADER = 0xFFFFAA00;      // Orange
    private static final int COLOR_LABEL = 0xFFAAAAAA;       // Grey
    private static final int COLOR_VALUE = 0xFFFFFFFF;       // White
    private static final int COLOR_GOOD = 0xFF55FF55;        // Green
    private static final int COLOR_BAD = 0xFFFF5555;         // Red
    private static final int COLOR_WARN = 0xFFFFFF55;        // Yellow
    private static final int COLOR_SEPARATOR = 0xFF555555;   // Dark grey

    private RiderDataflowDebugHUD() {
    }

    // ==================== State Control ====================

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Flips the HUD flag and reports the new state through m_5661_ with true. When the f_91074_
     * player is null the flag still flips and no message is sent.
     */
    public static void toggle() {
        enabled = !enabled;
        net.minecraft.world.entity.player.Player player =
                net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5661_(
                    Component.m_237113_("§6[Rider Dataflow Debug] §f" +
                            (enabled ? "§aEnabled" : "§cDisabled")),
                    true
            );
        }
    }

    /**
     * Sets the flag without flipping it and without sending any player message, unlike toggle.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isVerboseLogging() {
        return verboseLogging;
    }

    /**
     * Same pattern as toggle: flip first, then report ON or OFF only if a player exists.
     */
    public static void toggleVerboseLogging() {
        verboseLogging = !verboseLogging;
        net.minecraft.world.entity.player.Player player =
                net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5661_(
                    Component.m_237113_("§6[Rider Dataflow] §fVerbose Logging: " +
                            (verboseLogging ? "§aON" : "§cOFF")),
                    true
            );
        }
    }

    /**
     * Handle key press for all debug functions.
     *
     * @param key    Key code
     * @param action 0=release, 1=press, 2=repeat
     * @return true if key was handled
     */
    public static boolean handleKeyInput(int key, int action) {
        // Only a press (action 1) counts; release (0) and repeat (2) return false, so holding F8
        // does not keep toggling the HUD.
        if (action != GLFW.GLFW_PRESS) return false;

        switch (key) {
            // F8 works whether or not the HUD is enabled, because it is the only way here to turn
            // it on.
            case GLFW.GLFW_KEY_F8 -> {
                toggle();
                return true;
            }
            // When the HUD is disabled, this case falls out of the switch to the final return
            // false and leaves the key unclaimed. F10 and F11 behave the same way.
            case GLFW.GLFW_KEY_F9 -> {
                // Clear all matrices
                if (enabled) {
                    net.lannefen.bookofdragons.client.render.RiderMatrixDataflow.clearAll();
                    sendMessage("§eCleared all matrices");
                    return true;
                }
            }
            case GLFW.GLFW_KEY_F10 -> {
                // Reset stats
                if (enabled) {
                    net.lannefen.bookofdragons.client.render.RiderMatrixDataflow.resetStats();
                    // Both classes keep their own counters, so a full reset needs both calls;
                    // otherwise gate opens and extraction totals would drift apart.
                    net.lannefen.bookofdragons.client.render.RenderPassContext.resetStats();
                    sendMessage("§eReset statistics");
                    return true;
                }
            }
            case GLFW.GLFW_KEY_F11 -> {
                if (enabled) {
                    toggleVerboseLogging();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared by the F9 and F10 branches; prefixes the text and sends nothing when there is no
     * player.
     */
    private static void sendMessage(String msg) {
        net.minecraft.world.entity.player.Player player =
                net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (player != null) {
            player.m_5661_(
                    Component.m_237113_("§6[Rider Dataflow] §f" + msg),
                    true
            );
        }
    }

    // ==================== Rendering ====================

    /**
     * Render the debug HUD.
     */
    public static void renderHUD(GuiGraphics gui, int screenWidth, int screenHeight) {
        // Cheap early exit, so the disabled HUD costs one boolean check per call.
        if (!enabled) return;

        Minecraft mc = Minecraft.m_91087_();

        // Layout is a running y cursor: text rows add lineHeight (10), the header adds 12, and
        // each separator block adds 3 + 5 = 8 around a 1-pixel-high, 150-wide m_280509_ fill.
        // Example: the header sits at y=10, the Gate row at y=22 and Gate Opens at y=32.
        int lineHeight = 10;
        int x = 10;
        int y = 10;

        // Header
        gui.m_280056_(mc.f_91062_, "=== RIDER DATAFLOW DEBUG ===", x, y, COLOR_HEADER, true);
        y += lineHeight + 2;

        // Gate state
        boolean gateOpen = RenderPassContext.isGateOpen();
        // Read even when the gate is closed, but only shown when it is open.
        int gateId = RenderPassContext.getCurrentDragonId();

        String gateStateStr = gateOpen ? "OPEN" : "CLOSED";
        int gateColor = gateOpen ? COLOR_GOOD : COLOR_LABEL;

        gui.m_280056_(mc.f_91062_, "Gate: ", x, y, COLOR_LABEL, true);
        // The state and the ID are placed at fixed offsets of 35 and 70 from x, not measured from
        // the label width.
        gui.m_280056_(mc.f_91062_, gateStateStr, x + 35, y, gateColor, true);

        if (gateOpen) {
            gui.m_280056_(mc.f_91062_, " (ID: " + gateId + ")", x + 70, y, COLOR_VALUE, true);
        }
        y += lineHeight;

        gui.m_280056_(mc.f_91062_, "Gate Opens: " + RenderPassContext.getGateOpenCount(), x, y, COLOR_LABEL, true);
        y += lineHeight;

        // Separator
        y += 3;
        gui.m_280509_(x, y, x + 150, y + 1, COLOR_SEPARATOR);
        y += 5;

        // Matrix storage stats
        int storedCount = RiderMatrixDataflow.getStoredCount();
        gui.m_280056_(mc.f_91062_, "Stored Matrices: " + storedCount, x, y, COLOR_LABEL, true);
        y += lineHeight;

        int total = RiderMatrixDataflow.getTotalExtractions();
        int rejected = RiderMatrixDataflow.getRejectedExtractions();
        int frameExtractions = RiderMatrixDataflow.getFrameExtractions();

        gui.m_280056_(mc.f_91062_, "Total Extractions: " + total, x, y, COLOR_LABEL, true);
        y += lineHeight;

        // Zero rejections show in green and any positive count in yellow, e.g. 0 gives GOOD and 3
        // gives WARN.
        int rejectedColor = rejected > 0 ? COLOR_WARN : COLOR_GOOD;
        gui.m_280056_(mc.f_91062_, "Rejected: " + rejected, x, y, rejectedColor, true);
        y += lineHeight;

        gui.m_280056_(mc.f_91062_, "This Frame: " + frameExtractions, x, y, COLOR_LABEL, true);
        y += lineHeight;

        // Separator
        y += 3;
        gui.m_280509_(x, y, x + 150, y + 1, COLOR_SEPARATOR);
        y += 5;

        // Mounted dragon info
        Player player = mc.f_91074_;
        // The pattern binds dragon only when the result of m_20202_ is a DragonBase. A null result
        // fails instanceof and falls to the Not mounted row, so the player check guards only the
        // call itself.
        if (player != null && player.m_20202_() instanceof DragonBase dragon) {
            gui.m_280056_(mc.f_91062_, "Mounted Dragon:", x, y, COLOR_HEADER, true);
            y += lineHeight;

            gui.m_280056_(mc.f_91062_, "  ID: " + dragon.m_19879_(), x, y, COLOR_VALUE, true);
            y += lineHeight;

            gui.m_280056_(mc.f_91062_, "  Species: " + dragon.getDragonType().name(), x, y, COLOR_VALUE, true);
            y += lineHeight;

            // Matrix info
            org.joml.Matrix4f matrix = RiderMatrixDataflow.get(dragon.m_19879_());
            if (matrix != null) {
                y += 3;
                gui.m_280056_(mc.f_91062_, "Matrix Position:", x, y, COLOR_LABEL, true);
                y += lineHeight;

                // In JOML, m30, m31 and m32 are the fourth column, the translation part of the
                // matrix.
                String posStr = String.format("  X:%.2f Y:%.2f Z:%.2f",
                        matrix.m30(), matrix.m31(), matrix.m32());
                gui.m_280056_(mc.f_91062_, posStr, x, y, COLOR_VALUE, true);
                y += lineHeight;

                // Scale extraction (for debugging matrix validity)
                float scaleX = (float) Math.sqrt(
                        matrix.m00() * matrix.m00() +
                        matrix.m01() * matrix.m01() +
                        matrix.m02() * matrix.m02());
                float scaleY = (float) Math.sqrt(
                        matrix.m10() * matrix.m10() +
                        matrix.m11() * matrix.m11() +
                        matrix.m12() * matrix.m12());
                float scaleZ = (float) Math.sqrt(
                        matrix.m20() * matrix.m20() +
                        matrix.m21() * matrix.m21() +
                        matrix.m22() * matrix.m22());

                String scaleStr = String.format("Scale: %.2f/%.2f/%.2f", scaleX, scaleY, scaleZ);
                gui.m_280056_(mc.f_91062_, scaleStr, x, y, COLOR_LABEL, true);
                y += lineHeight;
            } else {
                gui.m_280056_(mc.f_91062_, "  [No matrix stored]", x, y, COLOR_BAD, true);
                y += lineHeight;
            }
        } else {
            gui.m_280056_(mc.f_91062_, "Not mounted on dragon", x, y, COLOR_LABEL, true);
            y += lineHeight;
        }

        // Separator
        y += 3;
        gui.m_280509_(x, y, x + 150, y + 1, COLOR_SEPARATOR);
        y += 5;

        // World position validation info
        gui.m_280056_(mc.f_91062_, "World Pos Validation:", x, y, COLOR_HEADER, true);
        y += lineHeight;

        // A negative ID means no extraction has been recorded and selects the [No extraction data]
        // branch.
        int lastDragonId = RiderMatrixDataflow.getLastDragonId();
        if (lastDragonId >= 0) {
            // The four Vec3 getters are dereferenced with no null check, so they must return
            // non-null whenever getLastDragonId is 0 or more.
            net.minecraft.world.phys.Vec3 camPos = RiderMatrixDataflow.getLastCameraPos();
            net.minecraft.world.phys.Vec3 matPos = RiderMatrixDataflow.getLastMatrixPos();
            net.minecraft.world.phys.Vec3 reconPos = RiderMatrixDataflow.getLastReconstructedPos();
            net.minecraft.world.phys.Vec3 dragonPos = RiderMatrixDataflow.getLastDragonPos();
            double dist = RiderMatrixDataflow.getLastDistance();
            boolean valid = RiderMatrixDataflow.getLastWasValid();

            gui.m_280056_(mc.f_91062_, "  Dragon ID: " + lastDragonId, x, y, COLOR_VALUE, true);
            y += lineHeight;

            gui.m_280056_(mc.f_91062_, String.format("  CamPos: (%.1f, %.1f, %.1f)",
                    camPos.f_82479_, camPos.f_82480_, camPos.f_82481_), x, y, COLOR_LABEL, true);
            y += lineHeight;

            gui.m_280056_(mc.f_91062_, String.format("  MatrixPos: (%.2f, %.2f, %.2f)",
                    matPos.f_82479_, matPos.f_82480_, matPos.f_82481_), x, y, COLOR_VALUE, true);
            y += lineHeight;

            gui.m_280056_(mc.f_91062_, String.format("  ReconPos: (%.1f, %.1f, %.1f)",
                    reconPos.f_82479_, reconPos.f_82480_, reconPos.f_82481_), x, y, COLOR_LABEL, true);
            y += lineHeight;

            gui.m_280056_(mc.f_91062_, String.format("  DragonPos: (%.1f, %.1f, %.1f)",
                    dragonPos.f_82479_, dragonPos.f_82480_, dragonPos.f_82481_), x, y, COLOR_VALUE, true);
            y += lineHeight;

            // Colour and label come from the stored getLastWasValid flag, not from dist, so this
            // row does not apply the 5.0 threshold used in logWorldPosValidation.
            int distColor = valid ? COLOR_GOOD : COLOR_BAD;
            String validStr = valid ? "VALID" : "SHADOW";
            gui.m_280056_(mc.f_91062_, String.format("  Distance: %.2f [%s]", dist, validStr), x, y, distColor, true);
            y += lineHeight;

            int shadowRejects = RiderMatrixDataflow.getShadowPassRejections();
            // Yellow only when at least one shadow pass has been rejected; a zero count stays
            // grey.
            gui.m_280056_(mc.f_91062_, "  Shadow Rejects: " + shadowRejects, x, y,
                    shadowRejects > 0 ? COLOR_WARN : COLOR_LABEL, true);
            y += lineHeight;
        } else {
            gui.m_280056_(mc.f_91062_, "  [No extraction data]", x, y, COLOR_LABEL, true);
            y += lineHeight;
        }

        // Separator
        y += 3;
        gui.m_280509_(x, y, x + 150, y + 1, COLOR_SEPARATOR);
        y += 5;

        // Controls hint
        gui.m_280056_(mc.f_91062_, "Controls:", x, y, COLOR_HEADER, true);
        y += lineHeight;

        gui.m_280056_(mc.f_91062_, "  F8: Toggle HUD", x, y, COLOR_LABEL, true);
        y += lineHeight;

        gui.m_280056_(mc.f_91062_, "  F9: Clear Matrices", x, y, COLOR_LABEL, true);
        y += lineHeight;

        gui.m_280056_(mc.f_91062_, "  F10: Reset Stats", x, y, COLOR_LABEL, true);
        y += lineHeight;

        // The state text is built into the row with its own colour codes, so it shows in a colour
        // different from the grey label passed with the row.
        String loggingState = verboseLogging ? "§aON" : "§cOFF";
        // This is the last row, so y is not advanced afterward.
        gui.m_280056_(mc.f_91062_, "  F11: Logging [" + loggingState + "§7]", x, y, COLOR_LABEL, true);
    }

    // ==================== Logging ====================

    /**
     * Log extraction result to console when verbose logging is enabled.
     */
    public static void logExtraction(int dragonId, boolean success, org.joml.Matrix4f matrix) {
        // Returns before any matrix math, so with logging off the call costs one boolean check.
        if (!verboseLogging) return;

        String status = success ? "STORED" : "REJECTED";
        // The detailed branch needs both conditions. A success with a null matrix still prints
        // STORED, but through the gate-state line below.
        if (success && matrix != null) {
            // Same column-length scale as renderHUD, repeated here so the log line holds the same
            // numbers shown on screen.
            float scaleX = (float) Math.sqrt(
                    matrix.m00() * matrix.m00() + matrix.m01() * matrix.m01() + matrix.m02() * matrix.m02());
            float scaleY = (float) Math.sqrt(
                    matrix.m10() * matrix.m10() + matrix.m11() * matrix.m11() + matrix.m12() * matrix.m12());
            float scaleZ = (float) Math.sqrt(
                    matrix.m20() * matrix.m20() + matrix.m21() * matrix.m21() + matrix.m22() * matrix.m22());

            System.out.println(String.format(
                    "[RiderDataflow] Extraction %s for dragon %d | Pos(%.2f, %.2f, %.2f) | Scale(%.2f, %.2f, %.2f) | Total: %d | Rejected: %d",
                    status, dragonId,
                    matrix.m30(), matrix.m31(), matrix.m32(),
                    scaleX, scaleY, scaleZ,
                    RiderMatrixDataflow.getTotalExtractions(),
                    RiderMatrixDataflow.getRejectedExtractions()
            ));
        } else {
            System.out.println(String.format(
                    "[RiderDataflow] Extraction %s for dragon %d | Gate Open: %s | Total: %d | Rejected: %d",
                    status, dragonId,
                    RenderPassContext.isGateOpen() ? "YES (ID:" + RenderPassContext.getCurrentDragonId() + ")" : "NO",
                    RiderMatrixDataflow.getTotalExtractions(),
                    RiderMatrixDataflow.getRejectedExtractions()
            ));
        }
    }

    /**
     * Log extraction result with automatic matrix lookup.
     */
    public static void logExtraction(int dragonId, boolean success) {
        // Checked before the lookup so no RiderMatrixDataflow.get call is made when logging is
        // off; the 3-argument overload checks the flag again.
        if (!verboseLogging) return;
        // A failed extraction never looks up a matrix, which forces the gate-state branch.
        org.joml.Matrix4f matrix = success ? RiderMatrixDataflow.get(dragonId) : null;
        logExtraction(dragonId, success, matrix);
    }

    /**
     * Log gate open/close events.
     */
    public static void logGateEvent(String event, int dragonId) {
        // The event text is inserted as given, so callers choose the wording, such as an open or
        // close label.
        if (!verboseLogging) return;
        System.out.println(String.format(
                "[RiderDataflow] Gate %s for dragon %d | Stored: %d | Gate Opens Total: %d",
                event, dragonId,
                RiderMatrixDataflow.getStoredCount(),
                RenderPassContext.getGateOpenCount()
        ));
    }

    /**
     * Log shadow pass rejection (matrix was not stored due to distance check).
     */
    public static void logShadowPassRejection(int dragonId, double distance) {
        if (!verboseLogging) return;
        // The ">30" in the text is fixed and not compared with distance, so the printed distance
        // is whatever the caller passes.
        System.out.println(String.format(
                "[RiderDataflow] Shadow pass BLOCKED for dragon %d | Dist: %.1f (>30) | ShadowRejects: %d | Total: %d",
                dragonId, distance,
                RiderMatrixDataflow.getShadowPassRejections(),
                RiderMatrixDataflow.getTotalExtractions()
        ));
    }

    /**
     * Log shadow pass rejection (without known distance).
     */
    public static void logShadowPassRejection(int dragonId) {
        // Passes -1 as the distance, which prints as Dist: -1.0.
        logShadowPassRejection(dragonId, -1);
    }

    /**
     * Log extraction with distance info.
     */
    public static void logExtractionWithDistance(int dragonId, boolean success, double distance) {
        if (!verboseLogging) return;

        // The matrix is fetched here rather than passed in, so it reflects whatever is stored for
        // dragonId at log time.
        org.joml.Matrix4f matrix = success ? RiderMatrixDataflow.get(dragonId) : null;
        String status = success ? "STORED" : "REJECTED";

        if (success && matrix != null) {
            float scaleX = (float) Math.sqrt(
                    matrix.m00() * matrix.m00() + matrix.m01() * matrix.m01() + matrix.m02() * matrix.m02());
            float scaleY = (float) Math.sqrt(
                    matrix.m10() * matrix.m10() + matrix.m11() * matrix.m11() + matrix.m12() * matrix.m12());
            float scaleZ = (float) Math.sqrt(
                    matrix.m20() * matrix.m20() + matrix.m21() * matrix.m21() + matrix.m22() * matrix.m22());

            // The success line prints only the total; the rejected count appears only on the
            // failure line.
            System.out.println(String.format(
                    "[RiderDataflow] Extraction %s for dragon %d | Dist: %.1f | Pos(%.2f, %.2f, %.2f) | Scale(%.2f, %.2f, %.2f) | Total: %d",
                    status, dragonId, distance,
                    matrix.m30(), matrix.m31(), matrix.m32(),
                    scaleX, scaleY, scaleZ,
                    RiderMatrixDataflow.getTotalExtractions()
            ));
        } else {
            System.out.println(String.format(
                    "[RiderDataflow] Extraction %s for dragon %d | Dist: %.1f | Total: %d | Rejected: %d",
                    status, dragonId, distance,
                    RiderMatrixDataflow.getTotalExtractions(),
                    RiderMatrixDataflow.getRejectedExtractions()
            ));
        }
    }

    /**
     * Log extraction attempt with full projection matrix info.
     * This helps debug shadow pass issues by showing m33 and projection type.
     */
    public static void logExtractionWithProjection(int dragonId, boolean success, float m33, String projType, net.minecraft.world.phys.Vec3 dragonPos) {
        if (!verboseLogging) return;

        // As in logExtractionWithDistance, the lookup happens only on success.
        org.joml.Matrix4f matrix = success ? RiderMatrixDataflow.get(dragonId) : null;
        String status = success ? "STORED" : "BLOCKED";

        // Any case without a stored matrix takes the shadow-pass line. A success whose lookup
        // returns null still prints the STORED label there.
        if (success && matrix != null) {
            System.out.println(String.format(
                    "[RiderDataflow] Extraction %s for dragon %d | Proj: %s (m33=%.2f) | MatrixPos(%.2f, %.2f, %.2f) | DragonWorldPos(%.1f, %.1f, %.1f) | Total: %d",
                    status, dragonId, projType, m33,
                    matrix.m30(), matrix.m31(), matrix.m32(),
                    dragonPos.f_82479_, dragonPos.f_82480_, dragonPos.f_82481_,
                    RiderMatrixDataflow.getTotalExtractions()
            ));
        } else {
            System.out.println(String.format(
                    "[RiderDataflow] Shadow pass %s for dragon %d | Proj: %s (m33=%.2f) | DragonWorldPos(%.1f, %.1f, %.1f) | ShadowRejects: %d | Total: %d",
                    status, dragonId, projType, m33,
                    dragonPos.f_82479_, dragonPos.f_82480_, dragonPos.f_82481_,
                    RiderMatrixDataflow.getShadowPassRejections(),
                    RiderMatrixDataflow.getTotalExtractions()
            ));
        }
    }

    /**
     * Simplified version without dragon position
     */
    public static void logExtractionWithProjection(int dragonId, boolean success, float m33, String projType) {
        // Supplies Vec3.f_82478_ so the longer overload always has a position to format.
        logExtractionWithProjection(dragonId, success, m33, projType, net.minecraft.world.phys.Vec3.f_82478_);
    }

    /**
     * Log world position validation attempt.
     * This helps diagnose shadow pass issues.
     */
    public static void logWorldPosValidation(int dragonId, boolean stored, net.minecraft.world.phys.Vec3 cameraPos,
                                              net.minecraft.world.phys.Vec3 matrixPos, net.minecraft.world.phys.Vec3 reconstructedPos,
                                              net.minecraft.world.phys.Vec3 dragonPos, double distance) {
        if (!verboseLogging) return;

        String status = stored ? "STORED" : "BLOCKED";
        // The label uses a strict 5.0 cutoff: dist 4.99 prints VALID and 5.0 prints SHADOW,
        // regardless of stored.
        String validStr = distance < 5.0 ? "VALID" : "SHADOW";

        // The text shows CamPos + MatrixPos = ReconPos as a reading aid; the sum is not computed
        // here, and the values are printed as the caller passed them.
        System.out.println(String.format(
                "[RiderDataflow] %s for dragon %d | %s (dist=%.2f) | CamPos(%.1f, %.1f, %.1f) + MatrixPos(%.2f, %.2f, %.2f) = ReconPos(%.1f, %.1f, %.1f) | DragonPos(%.1f, %.1f, %.1f) | Total: %d | ShadowRejects: %d",
                status, dragonId, validStr, distance,
                cameraPos.f_82479_, cameraPos.f_82480_, cameraPos.f_82481_,
                matrixPos.f_82479_, matrixPos.f_82480_, matrixPos.f_82481_,
                reconstructedPos.f_82479_, reconstructedPos.f_82480_, reconstructedPos.f_82481_,
                dragonPos.f_82479_, dragonPos.f_82480_, dragonPos.f_82481_,
                RiderMatrixDataflow.getTotalExtractions(),
                RiderMatrixDataflow.getShadowPassRejections()
        ));
    }
}
