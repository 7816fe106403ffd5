// Plain stand-in for mod.azure.azurelib.model.AzBone of AzureLib: only what the mod calls.
package mod.azure.azurelib.model;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector4f;

/**
 * A bone of a model: pivot, rotation (radians), position offset and scale, hidden flag, its cubes and child bones.
 * When rendered its matrices are kept: relative to the model root, and in the world.
 */
public class AzBone {
    private final String name;
    private AzBone parent;
    private final List<AzBone> children = new ArrayList<>();
    private final List<AzCube> cubes = new ArrayList<>();
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    private float rotX;
    private float rotY;
    private float rotZ;
    private float posX;
    private float posY;
    private float posZ;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float scaleZ = 1.0F;
    private boolean hidden;
    private AzBoneSnapshot initialSnapshot;
    private final Matrix4f modelSpaceMatrix = new Matrix4f();
    private final Matrix4f worldSpaceMatrix = new Matrix4f();

    public AzBone(AzBone parent, String name, float pivotX, float pivotY, float pivotZ, float rotX, float rotY, float rotZ) {
        this.parent = parent;
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
    }

    public String getName() {
        return name;
    }

    public AzBone getParent() {
        return parent;
    }

    public List<AzBone> getChildBones() {
        return children;
    }

    public List<AzCube> getCubes() {
        return cubes;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public void setRotZ(float rotZ) {
        this.rotZ = rotZ;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getPosZ() {
        return posZ;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setPosZ(float posZ) {
        this.posZ = posZ;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setScaleZ(float scaleZ) {
        this.scaleZ = scaleZ;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Remembers the current transform as the bone's initial pose. */
    public void saveInitialSnapshot() {
        this.initialSnapshot = new AzBoneSnapshot(this);
    }

    public AzBoneSnapshot getInitialAzSnapshot() {
        if (initialSnapshot == null) {
            saveInitialSnapshot();
        }
        return initialSnapshot;
    }

    /** Puts rotation, position and scale back to the initial pose. */
    public void resetToInitial() {
        AzBoneSnapshot s = getInitialAzSnapshot();
        rotX = s.getRotX();
        rotY = s.getRotY();
        rotZ = s.getRotZ();
        posX = s.getOffsetX();
        posY = s.getOffsetY();
        posZ = s.getOffsetZ();
        scaleX = s.getScaleX();
        scaleY = s.getScaleY();
        scaleZ = s.getScaleZ();
    }

    public Matrix4f getModelSpaceMatrix() {
        return modelSpaceMatrix;
    }

    public void setModelSpaceMatrix(Matrix4f matrix) {
        this.modelSpaceMatrix.set(matrix);
    }

    public Matrix4f getWorldSpaceMatrix() {
        return worldSpaceMatrix;
    }

    public void setWorldSpaceMatrix(Matrix4f matrix) {
        this.worldSpaceMatrix.set(matrix);
    }

    /** Where the bone's pivot was in the world when it was last rendered. */
    public Vector3d getWorldPosition() {
        Vector4f p = worldSpaceMatrix.transform(new Vector4f(0.0F, 0.0F, 0.0F, 1.0F));
        return new Vector3d(p.x(), p.y(), p.z());
    }

    /** A copy of this bone and everything under it (same pose, same initial pose, copied cubes). */
    public AzBone deepCopy() {
        return copyUnder(null);
    }

    private AzBone copyUnder(AzBone newParent) {
        AzBone copy = new AzBone(newParent, name, pivotX, pivotY, pivotZ, rotX, rotY, rotZ);
        copy.posX = posX;
        copy.posY = posY;
        copy.posZ = posZ;
        copy.scaleX = scaleX;
        copy.scaleY = scaleY;
        copy.scaleZ = scaleZ;
        copy.hidden = hidden;
        copy.initialSnapshot = initialSnapshot;
        for (AzCube cube : cubes) {
            copy.cubes.add(cube.copy());
        }
        for (AzBone child : children) {
            copy.children.add(child.copyUnder(copy));
        }
        return copy;
    }

    @Override
    public String toString() {
        return "AzBone[" + name + "]";
    }
}
