/*
 * Binds the shared dragon renderer to HiddeousZipplebackEntity and adds no overrides.
 */
package net.lannefen.bookofdragons.client.render.dragon;

import net.lannefen.bookofdragons.entity.custom.dragon.HiddeousZipplebackEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class HiddeousZipplebackRenderer extends DragonRendererAz<HiddeousZipplebackEntity> {
  public HiddeousZipplebackRenderer(EntityRendererProvider.Context context) {
    // The shared model lookup adds the _baby model suffix for growth stages 0 and 1.
    super(context);
  }
}
