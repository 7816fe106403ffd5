/*
 * Draws arrow-type projectiles with the stock arrow renderer but returns one fixed spike texture
 * for every AbstractArrow, so every arrow entity bound to this renderer looks the same.
 */
package net.lannefen.bookofdragons.entity.client.projectile;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class SimpleProjectileRenderer extends ArrowRenderer<AbstractArrow> {
    public static final ResourceLocation TEXTURE = new ResourceLocation("bookofdragons", "textures/entity/nadder_spike.png");
    public SimpleProjectileRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }
    @Override
    public ResourceLocation m_5478_(AbstractArrow pEntity) {
        return TEXTURE;
    }
}
