/*
 * Binds the shared dragon renderer to MonstrousnightmareEntity and adds no overrides.
 */
package net.lannefen.bookofdragons.client.render.dragon;

import net.lannefen.bookofdragons.entity.custom.dragon.MonstrousnightmareEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class MonstrousNightmareRenderer extends DragonRendererAz<MonstrousnightmareEntity> {

  public MonstrousNightmareRenderer(EntityRendererProvider.Context context) {
    // The base adds the immolation overlay layer, which draws only while this entity reports
    // self-immolation.
    super(context);
  }
}
