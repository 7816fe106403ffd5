// Plain stand-in for net.minecraft.client.player.RemotePlayer of Minecraft: only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

/** Another player as this client sees it (the host makes one for each player that is not its own). */
public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, BlockPos pos, float yRot, String name) {
        super(level, pos, yRot, name);
    }
}
