/*
 * Reuses the wandering trader's rendering but gives HooliganDrifterEntity its own skin, while
 * every other WanderingTrader passed in keeps the parent's texture.
 */
package net.lannefen.bookofdragons.entity.client.hooligan_drifter;

import net.lannefen.bookofdragons.entity.custom.HooliganDrifterEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WanderingTraderRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.WanderingTrader;

public class HooliganDrifterRenderer extends WanderingTraderRenderer {
    private static final ResourceLocation TEXTURE = new ResourceLocation("bookofdragons", "textures/entity/hooligan_drifter.png");

    public HooliganDrifterRenderer(final EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    @Override
    public ResourceLocation m_5478_(WanderingTrader pEntity) {
        // The parameter is typed as the parent trader, so the subclass check picks the drifter
        // texture and hands anything else to the parent.
        if (pEntity instanceof HooliganDrifterEntity) {
            return TEXTURE;
        }
        return super.m_5478_(pEntity);
    }
}
