/*
 * Binds the shared dragon renderer to GronckleEntity and adds nothing species-specific.
 */
package net.lannefen.bookofdragons.client.render.dragon;

import net.lannefen.bookofdragons.entity.custom.dragon.GronckleEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class GronckleRenderer extends DragonRendererAz<GronckleEntity> {
  public
  GronckleRenderer(EntityRendererProvider.Context context) {
    // Model and texture paths are derived from the entity's dragon type.
    super(context);
  }
}
