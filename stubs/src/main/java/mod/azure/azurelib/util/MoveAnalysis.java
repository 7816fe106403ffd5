// Plain stand-in for mod.azure.azurelib.util.MoveAnalysis of AzureLib: only what the mod calls.
package mod.azure.azurelib.util;

import net.minecraft.world.entity.Entity;

/** Follows an entity's position from one update to the next: how far it moved and whether it is moving. */
public class MoveAnalysis {
    private final Entity entity;
    private double lastX;
    private double lastY;
    private double lastZ;
    private boolean hasLast;
    private double deltaX;
    private double deltaY;
    private double deltaZ;

    public MoveAnalysis(Entity entity) {
        this.entity = entity;
    }

    public void update() {
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();
        if (hasLast) {
            deltaX = x - lastX;
            deltaY = y - lastY;
            deltaZ = z - lastZ;
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    public double horizontalSpeed() {
        return Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
    }

    public double verticalSpeed() {
        return deltaY;
    }

    public boolean isMovingHorizontally() {
        return horizontalSpeed() > 1.0E-4;
    }

    public boolean isMovingVertically() {
        return Math.abs(deltaY) > 1.0E-4;
    }

    public boolean isMoving() {
        return isMovingHorizontally() || isMovingVertically();
    }
}
