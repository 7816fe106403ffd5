// Plain stand-in for net.minecraft.client.player.LocalPlayer of Minecraft: only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PlayerRideableJumping;

/** The player of this client. */
public class LocalPlayer extends AbstractClientPlayer {
    /** Jump power (1..100) gained per tick the jump key is held while riding a jumping vehicle. */
    private static final int RIDING_JUMP_CHARGE_PER_TICK = 10;

    private boolean wasJumping;
    private int ridingJumpCharge;
    /** A riding jump made on this client and not yet sent to the server (0: none). */
    private int ridingJumpToSend;

    public LocalPlayer(ClientLevel level, BlockPos pos, float yRot, String name) {
        super(level, pos, yRot, name);
    }

    /** isLocalPlayer: this client's own player, so what it rides is controlled here. */
    @Override
    public boolean m_7578_() {
        return true;
    }

    /**
     * aiStep of the client's player. Its movement input (f_20900_, f_20902_) stands for the keys
     * held, so it keeps its value from tick to tick instead of dying away. Riding a vehicle it can
     * make jump, holding the jump key charges the jump and letting go makes it: onPlayerJump on
     * this side, and the same power sent to the server with the next moves.
     */
    @Override
    public void m_8107_() {
        float strafe = this.f_20900_;
        float forward = this.f_20902_;
        super.m_8107_();
        this.f_20900_ = strafe;
        this.f_20902_ = forward;

        boolean jumping = Minecraft.m_91087_().f_91066_.f_92089_.m_90857_();
        Entity vehicle = this.m_20202_();
        if (vehicle instanceof PlayerRideableJumping jumpable && vehicle.m_6688_() == this
                && jumpable.m_7132_() && jumpable.m_245614_() == 0) {
            if (jumping) {
                // Here the charge rises by 10 a tick up to 100. The real charge peaks near 100 and
                // then falls back toward 80 while the key is held.
                ridingJumpCharge = wasJumping ? Math.min(100, ridingJumpCharge + RIDING_JUMP_CHARGE_PER_TICK)
                        : RIDING_JUMP_CHARGE_PER_TICK;
            } else if (wasJumping && ridingJumpCharge > 0) {
                jumpable.m_7888_(ridingJumpCharge);
                ridingJumpToSend = ridingJumpCharge;
                ridingJumpCharge = 0;
            }
        } else {
            ridingJumpCharge = 0;
        }
        wasJumping = jumping;
    }

    /** The riding jump waiting to be sent to the server (its power), cleared by the taking. */
    public int takeRidingJump() {
        int power = ridingJumpToSend;
        ridingJumpToSend = 0;
        return power;
    }
}
