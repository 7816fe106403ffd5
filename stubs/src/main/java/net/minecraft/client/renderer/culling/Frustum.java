// Plain stand-in for net.minecraft.client.renderer.culling.Frustum of Minecraft: only what the mod calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

/** The view volume from the projection and view matrices, placed at the camera; boxes are tested against it. */
public class Frustum {
    private final FrustumIntersection intersection;
    private double camX;
    private double camY;
    private double camZ;

    public Frustum(Matrix4f view, Matrix4f projection) {
        this.intersection = new FrustumIntersection(new Matrix4f(projection).mul(view));
    }

    /**
     * The camera offset stays zero; the real frustum's prepare sets it.
     */
    public boolean m_113029_(AABB box) {
        return intersection.testAab((float) (box.f_82288_ - camX), (float) (box.f_82289_ - camY), (float) (box.f_82290_ - camZ),
                (float) (box.f_82291_ - camX), (float) (box.f_82292_ - camY), (float) (box.f_82293_ - camZ));
    }
}
