/*
 * Writes dragon state and rider input to a dedicated log4j logger, gated by one static flag that
 * starts off. Each method checks the flag first and then the side of the dragon's level. Server
 * evaluations, client sync updates and local predictions therefore land in separately tagged
 * lines, and the same dragon id can be compared across sides.
 */
package net.lannefen.bookofdragons.client.debug;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.DragonStateContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DragonDataflowLogger {
    private static final Logger LOGGER = LogManager.getLogger("DragonDataflow");
    /**
     * Off by default, so nothing is logged until setEnabled(true) is called; the flag is shared by
     * every method here.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void logServerEvaluation(DragonBase dragon, DragonStateContext ctx) {
        // Returns when m_5776_() is true, which logRiderInput labels CLIENT, so only server-side
        // evaluations are logged.
        if (!enabled || dragon.m_9236_().m_5776_()) return;
        LOGGER.info("[SERVER][{}] Evaluated: T:{}, S:{}, M:{} | DiveBreak:{}", 
            dragon.m_19879_(), ctx.getTransportMode(), ctx.getCurrentStance(), ctx.getCurrentMotion(), ctx.isDiveBreaking());
    }

    public static void logClientSyncUpdate(DragonBase dragon, DragonStateContext ctx) {
        if (!enabled || !dragon.m_9236_().m_5776_()) return;
        String isRiding = dragon.m_6109_() ? "LOCAL-RIDER" : "REMOTE-OBSERVER";
        LOGGER.info("[CLIENT-SYNC][{}][{}] Pulled: T:{}, S:{}, M:{} | Pitch:{}", 
            isRiding, dragon.m_19879_(), ctx.getTransportMode(), ctx.getCurrentStance(), ctx.getCurrentMotion(), ctx.getCalculatedPitch());
    }
    
    public static void logLocalPrediction(DragonBase dragon, DragonStateContext ctx) {
        // Also needs m_6109_(), the flag logClientSyncUpdate labels LOCAL-RIDER, so only
        // predictions for the locally ridden dragon are logged.
        if (!enabled || !dragon.m_9236_().m_5776_() || !dragon.m_6109_()) return;
        LOGGER.info("[CLIENT-PREDICT][{}] Calculated: T:{}, S:{}, M:{} | DiveBreak:{}", 
            dragon.m_19879_(), ctx.getTransportMode(), ctx.getCurrentStance(), ctx.getCurrentMotion(), ctx.isDiveBreaking());
    }

    public static void logRiderInput(DragonBase dragon, float zza, float xxa, boolean up, boolean down) {
        if (!enabled) return;
        String side = dragon.m_9236_().m_5776_() ? "CLIENT" : "SERVER";
        // Idle input (both axes zero, neither up nor down) is skipped, and these lines go out at
        // debug level, so they appear only if the logger allows debug.
        if (zza != 0 || xxa != 0 || up || down) {
            LOGGER.debug("[INPUT][{}][{}] ZZA:{} XXA:{} Up:{} Down:{}", 
                side, dragon.m_19879_(), zza, xxa, up, down);
        }
    }
}
