/*
 * Sends a dragon's debug path from server to client, where PathfindingDebugRenderer either shows
 * it or clears it. One constructor builds a show message from a waypoint and a Path, another
 * builds a clear message, and a third reads one from a buffer. Each of them fills every field, so
 * the wire layout is fixed: UUID, clear flag, three waypoint doubles, current index, node count,
 * then the nodes. handleClient picks clear or set from the flag.
 */
package net.lannefen.bookofdragons.network.message;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.lannefen.bookofdragons.client.debug.PathfindingDebugRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class PathfindingDebugSyncMessage {

    private final UUID dragonUUID;
    private final double waypointX, waypointY, waypointZ;
    private final boolean clear;
    /**
     * The node list is built anew by every constructor, so the sender's Path object is never put
     * on the wire.
     */
    private final List<BlockPos> pathNodes;
    private final int currentNodeIndex;

    public PathfindingDebugSyncMessage(UUID dragonUUID, Vec3 waypoint, Path path) {
        this.dragonUUID = dragonUUID;
        this.waypointX = waypoint.f_82479_;
        this.waypointY = waypoint.f_82480_;
        this.waypointZ = waypoint.f_82481_;
        this.clear = false;
        this.pathNodes = new ArrayList<>();

        // A null path still yields a valid show message, with current index 0 and no nodes, so
        // only the waypoint is drawn.
        if (path != null) {
            this.currentNodeIndex = path.m_77399_();
            // Serialize path nodes
            for (int i = 0; i < path.m_77398_(); i++) {
                Node node = path.m_77375_(i);
                // Each Node is reduced to its three integer coordinates as a BlockPos, and any
                // other Node data is not sent.
                this.pathNodes.add(new BlockPos(node.f_77271_, node.f_77272_, node.f_77273_));
            }
        } else {
            this.currentNodeIndex = 0;
        }
    }

    /**
     * Builds the clear variant. The waypoint is zeroed and the list left empty, so encode can
     * write the same layout as for a show message.
     */
    public PathfindingDebugSyncMessage(UUID dragonUUID) {
        this.dragonUUID = dragonUUID;
        this.waypointX = 0;
        this.waypointY = 0;
        this.waypointZ = 0;
        this.clear = true;
        this.pathNodes = new ArrayList<>();
        this.currentNodeIndex = 0;
    }

    /**
     * Reads fields in exactly the order encode writes them. Any change to one side must be
     * mirrored on the other.
     */
    public PathfindingDebugSyncMessage(FriendlyByteBuf buf) {
        this.dragonUUID = buf.m_130259_();
        this.clear = buf.readBoolean();
        this.waypointX = buf.readDouble();
        this.waypointY = buf.readDouble();
        this.waypointZ = buf.readDouble();
        // The index and the node count are read with m_130242_ to match the m_130130_ writes in
        // encode.
        this.currentNodeIndex = buf.m_130242_();
        int nodeCount = buf.m_130242_();
        // Presized to the received count. A negative count makes the ArrayList constructor throw.
        this.pathNodes = new ArrayList<>(nodeCount);
        for (int i = 0; i < nodeCount; i++) {
            this.pathNodes.add(buf.m_130135_());
        }
    }

    public static void encode(PathfindingDebugSyncMessage msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.dragonUUID);
        buf.writeBoolean(msg.clear);
        buf.writeDouble(msg.waypointX);
        buf.writeDouble(msg.waypointY);
        buf.writeDouble(msg.waypointZ);
        buf.m_130130_(msg.currentNodeIndex);
        buf.m_130130_(msg.pathNodes.size());
        for (BlockPos pos : msg.pathNodes) {
            buf.m_130064_(pos);
        }
    }

    public static PathfindingDebugSyncMessage decode(FriendlyByteBuf buf) {
        return new PathfindingDebugSyncMessage(buf);
    }

    public static void handle(PathfindingDebugSyncMessage msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Runs handleClient only on the physical client, inside the queued main-thread work.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> handleClient(msg)));
        context.setPacketHandled(true);
    }

    private static void handleClient(PathfindingDebugSyncMessage msg) {
        // A clear message removes the dragon's entry by UUID and ignores the zeroed waypoint, node
        // list and index it carries.
        if (msg.clear) {
            PathfindingDebugRenderer.clearDebugDragon(msg.dragonUUID);
        } else {
            // The decoded node list and index are passed on as received. Drawing is up to
            // PathfindingDebugRenderer.
            PathfindingDebugRenderer.setDebugDragon(msg.dragonUUID,
                new Vec3(msg.waypointX, msg.waypointY, msg.waypointZ),
                msg.pathNodes,
                msg.currentNodeIndex);
        }
    }
}
