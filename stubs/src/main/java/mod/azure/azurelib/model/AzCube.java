// Plain stand-in for mod.azure.azurelib.model.AzCube of AzureLib: only what the mod calls.
package mod.azure.azurelib.model;

import org.joml.Vector3f;

/** A box of a bone, in model units (1/16 block): its corner, size, pivot, rotation (radians) and texture corner. */
public record AzCube(Vector3f origin, Vector3f size, Vector3f pivot, Vector3f rotation, float u, float v, float inflate) {
    public AzCube copy() {
        return new AzCube(new Vector3f(origin), new Vector3f(size), new Vector3f(pivot), new Vector3f(rotation), u, v, inflate);
    }
}
