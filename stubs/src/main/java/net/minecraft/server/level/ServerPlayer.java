// Plain stand-in for net.minecraft.server.level.ServerPlayer of Minecraft: only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** A player on the server side: the server and the server level it is in. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        this(server, level, BlockPos.m_274561_(0.0D, 0.0D, 0.0D), 0.0F, name);
    }

    public ServerPlayer(MinecraftServer server, ServerLevel level, BlockPos pos, float yRot, String name) {
        super(level, pos, yRot, name);
        this.server = server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) this.m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return this.server != null ? this.server : super.m_20194_();
    }
}
