/*
 * Clears the model compositor cache and then every dragon renderer cache each time the resource
 * manager reloads, so data cached from the earlier resources is dropped.
 */
package net.lannefen.bookofdragons.client.event;

import net.lannefen.bookofdragons.client.render.ModelCompositor;
import net.lannefen.bookofdragons.client.render.dragon.DragonRendererAz;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public class DragonResourceReloadListener implements ResourceManagerReloadListener {
    @Override
    public void m_6213_(ResourceManager resourceManager) {
        ModelCompositor.clearCache();
        DragonRendererAz.clearAllCaches();
    }
}
