/*
 * Reuses the wandering trader renderer for the hooligan drifter and changes only the texture. Any
 * trader that is not a HooliganDrifterEntity falls back to the parent's texture, so other trader
 * types keep their usual look.
 */
package net.lannefen.bookofdragons.client.render.misc;

import net.lannefen.bookofdragons.entity.custom.HooliganDrifterEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WanderingTraderRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.WanderingTrader;

public class HooliganDrifterRenderer extends WanderingTraderRenderer {
    
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("bookofdragons", "textures/entity/hooligan_drifter.png");

    public HooliganDrifterRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    @Override
    public ResourceLocation m_5478_(WanderingTrader pEntity) {
        if (pEntity instanceof HooliganDrifterEntity) {
            return TEXTURE;
        }
        return super.m_5478_(pEntity);
    }
}
