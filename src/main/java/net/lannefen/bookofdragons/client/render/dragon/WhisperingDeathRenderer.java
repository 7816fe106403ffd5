/*
 * Binds the Whispering Death entity to the shared dragon renderer and adds nothing beyond passing
 * the renderer context to the parent constructor.
 */
package net.lannefen.bookofdragons.client.render.dragon;

import net.lannefen.bookofdragons.entity.custom.dragon.WhisperingDeathEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class WhisperingDeathRenderer extends DragonRendererAz<WhisperingDeathEntity> {
    public WhisperingDeathRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
