/*
 * Steers a DragonBase on the ground toward the target that MoveControl holds, by writing
 * horizontal velocity directly each tick and jumping over a rise just ahead.
 */
package net.lannefen.bookofdragons.entity.base.dragon;

import net.minecraft.world.entity.ai.control.MoveControl;

/**
 * Control de movimiento terrestre para dragones
 */
public class DragonGroundMoveControl extends MoveControl {
    private final DragonBase dragon;

    public DragonGroundMoveControl(DragonBase dragon) {
        super(dragon);
        this.dragon = dragon;
    }

    @Override
    public void m_8126_() {
        if (this.f_24981_ != Operation.MOVE_TO) {
            dragon.m_21564_(0.0F);
            return;
        }

        double dx = this.f_24975_ - dragon.m_20185_();
        double dy = this.f_24976_ - dragon.m_20186_();
        double dz = this.f_24977_ - dragon.m_20189_();
        double horizontalDistSq = dx * dx + dz * dz;

        // Within 0.5 blocks horizontally (0.25 squared) the target counts as reached, so the
        // operation returns to WAIT.
        if (horizontalDistSq < 0.25) {
            dragon.m_21564_(0.0F);
            this.f_24981_ = Operation.WAIT;
            return;
        }

        double horizontalDist = Math.sqrt(horizontalDistSq);

        // LENTO: Factor de velocidad de 0.15
        double speed = this.f_24978_ * dragon.m_6113_() * 0.15D;

        double normalizedX = dx / horizontalDist;
        double normalizedZ = dz / horizontalDist;

        // Vertical velocity is kept, so falling and jumping go on.
        double currentY = dragon.m_20184_().f_82480_;
        dragon.m_20334_(normalizedX * speed, currentY, normalizedZ * speed);

        // The Y gap must exceed m_274421_, and the target must lie within the squared body width
        // (at least 1.0).
        if (dy > dragon.m_274421_() && horizontalDistSq < Math.max(1.0D, dragon.m_20205_() * dragon.m_20205_())) {
            dragon.m_21569_().m_24901_();
        }
    }
}
