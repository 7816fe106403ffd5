// Plain stand-in for net.minecraft.client.Camera of Minecraft: only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The view point: set up each frame from the entity it follows, with a rotation and its three axes. */
public class Camera {
    private BlockGetter level;
    private Entity entity;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f f_90554_ = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f f_90555_ = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f f_90556_ = new Vector3f(1.0F, 0.0F, 0.0F);
    private boolean detached;

    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean mirrored, float partialTick) {
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        // Takes the entity's current yaw and pitch with no partial-tick blend, unlike Minecraft,
        // which interpolates the view rotation between ticks.
        m_90572_(entity.m_146908_(), entity.m_146909_());
        // Adds the current eye height as it is, whereas Minecraft blends the eye height between
        // its old and new value.
        m_90584_(lerp(partialTick, entity.f_19854_, entity.m_20185_()),
                lerp(partialTick, entity.f_19855_, entity.m_20186_()) + entity.m_20192_(),
                lerp(partialTick, entity.f_19856_, entity.m_20189_()));
        // There is no branch for a sleeping living entity here, unlike Minecraft, which turns the
        // camera to the bed's orientation and lifts it slightly.
        if (detached) {
            if (mirrored) {
                m_90572_(this.yRot + 180.0F, -this.xRot);
            }
            m_90568_(-m_90566_(4.0), 0.0, 0.0);
        }
    }

    private static double lerp(float delta, double start, double end) {
        return start + delta * (end - start);
    }

    protected void m_90572_(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.rotation.rotationYXZ(-yRot * ((float) Math.PI / 180.0F), xRot * ((float) Math.PI / 180.0F), 0.0F);
        this.f_90554_.set(0.0F, 0.0F, 1.0F).rotate(this.rotation);
        this.f_90555_.set(0.0F, 1.0F, 0.0F).rotate(this.rotation);
        this.f_90556_.set(1.0F, 0.0F, 0.0F).rotate(this.rotation);
    }

    /** The stand-in has no block collision for the camera: the full distance is free. */
    protected double m_90566_(double distance) {
        return distance;
    }

    /** Moves along the camera's own axes: forward, up and left. */
    public void m_90568_(double forward, double up, double left) {
        double dx = f_90554_.x() * forward + f_90555_.x() * up + f_90556_.x() * left;
        double dy = f_90554_.y() * forward + f_90555_.y() * up + f_90556_.y() * left;
        double dz = f_90554_.z() * forward + f_90555_.z() * up + f_90556_.z() * left;
        m_90581_(new Vec3(position.f_82479_ + dx, position.f_82480_ + dy, position.f_82481_ + dz));
    }

    protected void m_90584_(double x, double y, double z) {
        m_90581_(new Vec3(x, y, z));
    }

    protected void m_90581_(Vec3 pos) {
        this.position = pos;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90589_() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }

    public Entity m_90592_() {
        return entity;
    }

    public boolean m_90594_() {
        return detached;
    }
}
