// Plain stand-in for net.minecraft.world.entity.PlayerRideableJumping of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

public interface PlayerRideableJumping extends PlayerRideable {
    /** onPlayerJump(power) */
    void m_7888_(int jumpPower);

    /** canJump */
    boolean m_7132_();

    /** handleStartJump(power) */
    void m_7199_(int jumpPower);

    /** handleStopJump */
    void m_8012_();

    /** getJumpCooldown */
    default int m_245614_() {
        return 0;
    }
}
