/*
 * States a dragon can be in; starving tamed dragons are set to SLEEPING.
 */
package net.lannefen.bookofdragons.entity.util;

public enum DragonState {
    IDLE,
    WALKING,
    SITTING,
    SLEEPING,
    FLYING,
    TAKING_OFF,
    LANDING,
    INCAPACITATED,
    ATTACKING,
    SWIMMING
}
