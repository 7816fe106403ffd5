/*
 * Renders DeadlynadderEntity using the shared DragonRendererAz behaviour, passing its context
 * straight to the superclass and adding nothing else.
 */
package net.lannefen.bookofdragons.client.render.dragon;

import net.lannefen.bookofdragons.entity.custom.dragon.DeadlynadderEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class DeadlyNadderRenderer extends DragonRendererAz<DeadlynadderEntity> {
    public DeadlyNadderRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
