// Plain stand-in for net.minecraft.client.renderer.ItemBlockRenderTypes of Minecraft: only what the mod calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> BLOCK_RENDER_TYPES = new HashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        BLOCK_RENDER_TYPES.put(block, type);
    }

    public static RenderType getRenderLayer(Block block) {
        return BLOCK_RENDER_TYPES.getOrDefault(block, RenderType.m_110451_());
    }
}
