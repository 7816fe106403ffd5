/*
 * Renders a dig-effect entity from a fixed geo model with dirt as its texture, and replaces some
 * cubes in the model with real blocks. Before each render the pre-render entry walks the whole
 * bone tree and hides every bone whose name starts with "block", so the geometry of those bones is
 * not drawn. The AzBlockLayer added here returns the entity's block for those same bones and null
 * for all others, so a block model stands in for each hidden bone.
 */
package net.lannefen.bookofdragons.client.render.effect;

import java.util.UUID;

import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.entity.AzEntityRenderer;
import mod.azure.azurelib.render.entity.AzEntityRendererConfig;

import net.lannefen.bookofdragons.entity.custom.effects.DigEffectAnimator;
import net.lannefen.bookofdragons.entity.custom.effects.EntityDigEffect;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class DigEffectRendererAz extends AzEntityRenderer<EntityDigEffect> {
    public DigEffectRendererAz(EntityRendererProvider.Context context) {
        super(
            AzEntityRendererConfig.<EntityDigEffect>builder(
                ResourceLocation.fromNamespaceAndPath("bookofdragons", "geo/dig_effect.geo.json"),
                ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/dirt.png")
                )
                .setAnimatorProvider(() -> new DigEffectAnimator())
                .addRenderLayer(new AzBlockLayer<UUID, EntityDigEffect>((bone, entity) -> {
                                // This prefix must match the one in hideBoneAndChildren; otherwise
                                // hidden bones would get no block, or visible bones would get a
                                // block drawn on top of them.
                                if (bone.getName().startsWith("block")) {
                                    return entity.getBlock();
                                }

                                return null;
                            }))
                .setPrerenderEntry(DigEffectRendererAz::preRender)
                .build(),
            context);
    }

    /**
     * Runs as the pre-render entry and returns the same context it received, changed only by the
     * hidden flags set on the model's bones.
     */
    private static AzRendererPipelineContext<UUID, EntityDigEffect> preRender(AzRendererPipelineContext<UUID, EntityDigEffect> context) {
        AzBakedModel model = context.bakedModel();
        
        for (AzBone bone : model.getTopLevelBones()) {
            hideBoneAndChildren(bone);
        }

        return context;
    }

    /**
     * Recurses depth-first through every child; it only ever sets the flag to true, and bones
     * without the prefix are left as they are.
     */
    private static void hideBoneAndChildren(AzBone bone) {
        if (bone.getName().startsWith("block")) {
            bone.setHidden(true);
        }

        for (AzBone child : bone.getChildBones()) {
            hideBoneAndChildren(child);
        }
    }
}
