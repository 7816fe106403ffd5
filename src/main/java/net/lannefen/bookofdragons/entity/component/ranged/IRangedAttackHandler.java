package net.lannefen.bookofdragons.entity.component.ranged;

import net.lannefen.bookofdragons.entity.component.IDragonComponent;

/**
 * Interface for dragon ranged attack components such as fire breath and projectiles.
 */
public interface IRangedAttackHandler extends IDragonComponent {

    /**
     * @return true if the dragon is currently in an attack state
     */
    boolean isAttacking();

    /**
     * Called when a player on a dragon starts/stops firing.
     *
     * @param isFiring true = started firing, false = stopped
     */
    void handlePlayerFiring(boolean isFiring);

    /**
     * Whether the dragon can currently perform a ranged attack.
     * May return false due to stamina, cooldown, or other reasons.
     */
    boolean canFire();

    /**
     * Register any AI goals this attack handler needs.
     */
    void registerGoals();
}
