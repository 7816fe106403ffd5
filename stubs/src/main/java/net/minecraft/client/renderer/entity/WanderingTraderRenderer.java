// Plain stand-in for net.minecraft.client.renderer.entity.WanderingTraderRenderer of Minecraft: only what the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.WanderingTrader;

public class WanderingTraderRenderer extends MobRenderer<WanderingTrader, VillagerModel<WanderingTrader>> {
    private static final ResourceLocation VILLAGER_BASE_SKIN = new ResourceLocation("textures/entity/wandering_trader.png");

    public WanderingTraderRenderer(EntityRendererProvider.Context context) {
        // A root with only an empty head and no layers, where the game bakes the full villager
        // model.
        super(context, new VillagerModel<>(new ModelPart(Map.of("head", new ModelPart(Map.of())))), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(WanderingTrader entity) {
        return VILLAGER_BASE_SKIN;
    }
}
