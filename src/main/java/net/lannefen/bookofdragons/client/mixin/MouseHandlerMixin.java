/*
 * Lets a rolling dragon take over mouse turning. At the start of turnPlayer/m_91523_ it notes the
 * time since the last call. If f_91074_ is set, both checks pass, and its m_20202_ result is a
 * DragonFlyingRideableBase whose DragonFlightRotationComponent is rolling, it saves two rotation
 * values and keeps the component. At the return of the same call it measures how far those values
 * moved, writes the saved values back, and passes the change to changeFlightLook instead. The two
 * injections share state only through the @Unique fields, so the HEAD step must run before the
 * RETURN step of the same call.
 */
package net.lannefen.bookofdragons.client.mixin;

import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.DragonFlightRotationComponent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MouseHandlerMixin {
    @Shadow(aliases = "f_91503_")
    @Final
    private Minecraft f_91503_;

    /**
     * Set when the handler is built, so the first call's delta counts from construction rather
     * than from an earlier turn.
     */
    @Unique private double bookofdragons_lastEventTime = System.nanoTime() / 1_000_000_000.0;
    @Unique private boolean bookofdragons_capturing = false;
    @Unique private float bookofdragons_preXRot;
    @Unique private float bookofdragons_preYRot;
    @Unique private double bookofdragons_mouseDelta;
    @Unique private DragonFlightRotationComponent bookofdragons_pendingRotComp;

    @Inject(method = {"turnPlayer", "m_91523_"}, at = @At("HEAD"))
    private void onTurnHead(CallbackInfo ci) {
        double currentTime = System.nanoTime() / 1_000_000_000.0;
        // Seconds elapsed since the previous turnPlayer call, because nanoTime was divided by 1e9.
        double mouseDelta = currentTime - bookofdragons_lastEventTime;
        bookofdragons_lastEventTime = currentTime;

        // Cleared before any early return so state from an earlier call can never reach the RETURN
        // handler.
        bookofdragons_capturing = false;
        bookofdragons_pendingRotComp = null;
        if (f_91503_.f_91074_ == null) return;

        if (f_91503_.f_91067_.m_91600_()) {
            if (!f_91503_.m_91302_()) return;

            Entity vehicle = f_91503_.f_91074_.m_20202_();
            if (vehicle instanceof DragonFlyingRideableBase flyingDragon) {
                DragonFlightRotationComponent rotComp = flyingDragon.componentRegistry.get(DragonFlightRotationComponent.class);

                if (rotComp != null && rotComp.isRolling()) {
                    bookofdragons_preXRot = f_91503_.f_91074_.m_146909_();
                    bookofdragons_preYRot = f_91503_.f_91074_.m_146908_();
                    bookofdragons_capturing = true;
                    bookofdragons_pendingRotComp = rotComp;

                    // Keeps the time step small and positive: a 0.2 s pause or a zero/negative
                    // delta becomes 0.01, while 0.02 passes through unchanged.
                    if (mouseDelta > 0.05 || mouseDelta <= 0.0) {
                        mouseDelta = 0.01;
                    }
                    bookofdragons_mouseDelta = mouseDelta;
                }
            }
        }
    }

    @Inject(method = {"turnPlayer", "m_91523_"}, at = @At("RETURN"))
    private void onTurnReturn(CallbackInfo ci) {
        // Nothing was saved at HEAD, so the normal turn is left as it is.
        if (!bookofdragons_capturing) return;
        bookofdragons_capturing = false;

        DragonFlightRotationComponent rotComp = bookofdragons_pendingRotComp;
        // The component reference is dropped before use so it is not held between calls.
        bookofdragons_pendingRotComp = null;
        if (f_91503_.f_91074_ == null || rotComp == null) return;

        float pitchDelta = f_91503_.f_91074_.m_146909_() - bookofdragons_preXRot;
        // Only the yaw difference goes through Mth.m_14177_; the pitch difference is used raw.
        float yawDelta = Mth.m_14177_(f_91503_.f_91074_.m_146908_() - bookofdragons_preYRot);

        // Writing the saved values back undoes the turn the original method just applied, so the
        // mouse movement only reaches the dragon through the component.
        f_91503_.f_91074_.m_146926_(bookofdragons_preXRot);
        f_91503_.f_91074_.m_146922_(bookofdragons_preYRot);

        // Each change is divided by 0.15, so a pitch change of 0.3 becomes 2.0; the third argument
        // is always 0.0 and the last is the clamped time step.
        rotComp.changeFlightLook(
                (double)pitchDelta / 0.15,
                (double)yawDelta / 0.15,
                0.0,
                bookofdragons_mouseDelta);
    }
}
