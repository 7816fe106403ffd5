// Plain stand-in for net.minecraft.client.player.LocalPlayer of Minecraft: only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

/** The player of this client. */
public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, BlockPos pos, float yRot, String name) {
        super(level, pos, yRot, name);
    }

    /** isLocalPlayer: this client's own player, so what it rides is controlled here. */
    @Override
    public boolean m_7578_() {
        return true;
    }
}
