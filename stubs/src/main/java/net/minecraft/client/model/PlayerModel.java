// Plain stand-in for net.minecraft.client.model.PlayerModel of Minecraft: only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        // Unlike Minecraft, no sleeve, jacket or cape parts are read.
        this.slim = slim;
    }

    public boolean isSlim() {
        return slim;
    }
}
