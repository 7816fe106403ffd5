// Plain stand-in for net.minecraftforge.client.model.data.ModelData of Forge: only what the mod calls.
package net.minecraftforge.client.model.data;

/** Extra data a block model may be rendered with; the mod only passes the empty one. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
