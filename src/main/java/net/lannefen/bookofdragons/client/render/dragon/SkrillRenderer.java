/*
 * Binds the Skrill entity to the shared dragon renderer and only passes the renderer context to
 * the parent constructor.
 */
package net.lannefen.bookofdragons.client.render.dragon;

import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class SkrillRenderer extends DragonRendererAz<SkrillEntity> {
    public SkrillRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
