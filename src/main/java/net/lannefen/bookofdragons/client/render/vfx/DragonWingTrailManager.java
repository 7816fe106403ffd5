package net.lannefen.bookofdragons.client.render.vfx;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.state.AirMotion;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Bir ejderha için kanat ucu izlerini yöneten denetleyici sınıf.
 *
 * İz aktif değilken yeni nokta eklenmez, mevcut noktalar her tick'te
 * en eskisinden başlayarak eritilir.
 */
public class DragonWingTrailManager {

    private final DragonBase dragon;
    private final DragonWingTrail leftWingTrail;
    private final DragonWingTrail rightWingTrail;

    private static final int TRAIL_LENGTH = 30; // Görünürlük ve performans dengesi
    private static final float THROTTLE_THRESHOLD = 0.90f;
    private static final float MAX_OPACITY_THROTTLE = 1.3f;

    private boolean isTrailActive = false;
    private float currentAlpha = 0.0f; // Anlık görünürlük gücü
    private int lastTickRecorded = -1; // Mevcut tick'te zaten kayıt yapılıp yapılmadığını kontrol et

    public DragonWingTrailManager(DragonBase dragon) {
        this.dragon = dragon;
        this.leftWingTrail = new DragonWingTrail(TRAIL_LENGTH);
        this.rightWingTrail = new DragonWingTrail(TRAIL_LENGTH);
    }

    public void tick() {
        boolean isFlying = !dragon.m_20096_();
        boolean validFlightState = false;

        if (isFlying && dragon instanceof DragonFlyingRideableBase rideable) {
            final AirMotion airMotion = rideable.getStateContext().getAirMotion();
            // Only gliding or diving while airborne produces a trail; flapping or hovering lets
            // alpha fade.
            if (airMotion == AirMotion.GLIDING || airMotion == AirMotion.DIVING) {
                validFlightState = true;
            }
        }

        float targetAlpha = 0.0f;
        if (validFlightState) {
            if (dragon instanceof DragonFlyingRideableBase rideable && rideable.m_20160_()) {
                float throttle = rideable.getThrottleLevel();
                if (throttle >= THROTTLE_THRESHOLD) {
                    // Example: throttle 1.1 gives (1.1-0.9)/0.4 = 0.5; any throttle at or above
                    // the threshold is at least 0.1.
                    targetAlpha = Mth.m_14036_((throttle - THROTTLE_THRESHOLD) / (MAX_OPACITY_THROTTLE - THROTTLE_THRESHOLD), 0.1f, 1.0f);
                }
            } else {
                double speed = dragon.m_20184_().m_82553_();
                float baseSpeed = (float) dragon.m_21133_(Attributes.f_22280_);
                double speedThreshold = baseSpeed * THROTTLE_THRESHOLD;
                double maxSpeedThreshold = baseSpeed * MAX_OPACITY_THROTTLE;
                // The positive baseSpeed check also keeps the divisor nonzero.
                if (speed >= speedThreshold && baseSpeed > 0) {
                    targetAlpha = Mth.m_14036_((float)((speed - speedThreshold) / (maxSpeedThreshold - speedThreshold)), 0.1f, 1.0f);
                }
            }
        }

        // Alfa değerini pürüzsüz bir şekilde hedefe doğru interpole et
        this.currentAlpha = Mth.m_14179_(0.15f, this.currentAlpha, targetAlpha);
        this.isTrailActive = this.currentAlpha > 0.01f;

        // Decay runs only once alpha is near zero, so points shrink one per tick from the oldest
        // end after the fade.
        if (!this.isTrailActive) {
            // Alfa sıfıra inerken dökülmeyi simüle etmek için eski noktaları eritmeye başla
            decay();
        }
    }

    public void updateWingTips(Vec3 leftTip, Vec3 rightTip) {
        // Rendering may call this several times a tick; the tick check below records at most one
        // point per tick.
        if (!this.isTrailActive) return;

        // Eğer bu oyun tick'inde zaten bir yeni nokta eklendiyse, tekrar ekleme
        if (dragon.f_19797_ != lastTickRecorded) {
            leftWingTrail.add(leftTip, currentAlpha);
            rightWingTrail.add(rightTip, currentAlpha);
            lastTickRecorded = dragon.f_19797_;
        }
    }

    private void decay() {
        leftWingTrail.decay();
        rightWingTrail.decay();
    }

    public DragonWingTrail getLeftWingTrail() { return leftWingTrail; }
    public DragonWingTrail getRightWingTrail() { return rightWingTrail; }
}
