/*
 * Binds the shared dragon renderer to NightfuryEntity and adds no overrides.
 */
package net.lannefen.bookofdragons.client.render.dragon;

import net.lannefen.bookofdragons.entity.custom.dragon.NightfuryEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class NightfuryRenderer extends DragonRendererAz<NightfuryEntity> {
  public
  NightfuryRenderer(EntityRendererProvider.Context context) {
    // The base's pre-render callback applies flight transforms only when the entity is a
    // DragonFlyingRideableBase.
    super(context);
  }
}
