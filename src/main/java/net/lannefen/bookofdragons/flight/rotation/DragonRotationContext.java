/*
 * Carries one frame's rotation state through a chain of modifiers. The current rotation, render
 * delta and dragon stay fixed, while the rotation delta is replaced by each modifier passed to
 * useModifier, in call order.
 */
package net.lannefen.bookofdragons.flight.rotation;

import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;

public class DragonRotationContext {
    private final DragonRotationInstant currentRotation;
    /**
     * This field is not final because useModifier overwrites it, so getRotationDelta returns
     * whatever the last applied modifier produced.
     */
    private DragonRotationInstant rotationDelta;
    private final double renderDelta;
    private final DragonFlyingRideableBase dragon;

    public DragonRotationContext(DragonRotationInstant currentRotation, DragonRotationInstant rotationDelta, double renderDelta, DragonFlyingRideableBase dragon) {
        this.currentRotation = currentRotation;
        this.rotationDelta = rotationDelta;
        this.renderDelta = renderDelta;
        this.dragon = dragon;
    }

    public DragonRotationInstant getCurrentRotation() {
        return currentRotation;
    }

    public DragonRotationInstant getRotationDelta() {
        return rotationDelta;
    }

    public double getRenderDelta() {
        return renderDelta;
    }

    public DragonFlyingRideableBase getDragon() {
        return dragon;
    }

    public DragonRotationContext useModifier(RotationModifier mod) {
        // Each modifier sees the delta left by earlier ones, so reordering useModifier calls
        // changes the result.
        rotationDelta = mod.apply(rotationDelta, this);
        return this;
    }

    @FunctionalInterface
    public interface RotationModifier {
        /**
         * Gets the current delta plus this context and returns the delta that replaces it.
         */
        DragonRotationInstant apply(DragonRotationInstant rotation, DragonRotationContext context);
    }
}
