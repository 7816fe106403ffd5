// Plain stand-in for net.minecraft.client.player.AbstractClientPlayer of Minecraft: only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it; the stand-in has no skin downloads, so every player wears the default skin. */
public abstract class AbstractClientPlayer extends Player {
    private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("textures/entity/player/wide/steve.png");

    public AbstractClientPlayer(ClientLevel level, BlockPos pos, float yRot, String name) {
        super(level, pos, yRot, name);
    }

    public ResourceLocation m_108560_() {
        return DEFAULT_SKIN;
    }
}
