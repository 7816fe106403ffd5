/*
 * Connects the Deadly Nadder entity to its client renderer. The constructor gives DragonRenderer a
 * new DeadlynadderModel, which picks geometry by growth stage and textures by variant. The
 * render-type override then builds a RenderType from the entity on each call.
 */
package net.lannefen.bookofdragons.entity.client.dragon.deadlynadder;

import net.lannefen.bookofdragons.entity.base.vfx.DragonRenderer;
import net.lannefen.bookofdragons.entity.custom.dragon.DeadlynadderEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class DeadlynadderRenderer extends DragonRenderer<DeadlynadderEntity> {

    public DeadlynadderRenderer(EntityRendererProvider.Context renderManager) {
        // Stages 0 and 1 resolve to geo/deadlynadder_baby.geo.json, and stage 2 to
        // geo/deadlynadder.geo.json.
        super(renderManager, new DeadlynadderModel());
    }

    @Override
    public RenderType getRenderType(DeadlynadderEntity animatable, ResourceLocation texture,
                                    @Nullable MultiBufferSource bufferSource, float partialTick) {
        // Wraps what m_5478_ returns for this entity in RenderType.m_110473_.
        return RenderType.m_110473_(m_5478_(animatable));
    }
}
