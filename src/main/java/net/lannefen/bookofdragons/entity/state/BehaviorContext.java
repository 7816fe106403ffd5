package net.lannefen.bookofdragons.entity.state;

/**
 * Enum constant order gives each value its ordinal, so reordering changes any ordinal-based use of
 * it.
 */
public enum BehaviorContext {
    IDLE,
    PATHING,
    ATTACKING_MELEE,  // Close combat
    ATTACKING_RANGED, // Ranged combat
    FLEEING,           // Reacting to danger
    FOLLOWING,
    WANDERING
}
