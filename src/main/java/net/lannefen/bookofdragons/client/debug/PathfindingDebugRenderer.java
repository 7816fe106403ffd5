/*
 * Keeps per-dragon pathfinding snapshots, keyed by UUID, in three concurrent maps, and holds
 * helpers that draw them as coloured debug lines. These draw a beacon at the waypoint, the chain
 * of path nodes, a marker on each node, and a dashed line between two points. setDebugDragon
 * stores a snapshot, and clearDebugDragon drops all three entries for a dragon. The render-stage
 * handler returns at once while ENABLED is false. Each draw helper begins a DEBUG_LINES batch,
 * adds vertices in pairs so that every two make one segment, and finishes with the tesselator, so
 * a helper must always emit complete pairs.
 */
package net.lannefen.bookofdragons.client.debug;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Debug renderer for dragon pathfinding visualization.
 * Shows the path as a line sequence from dragon to target.
 */
@Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class PathfindingDebugRenderer {
    
    /**
     * Compile-time switch that onRenderLevel checks before doing anything else.
     */
    private static final boolean ENABLED = false;

    /**
     * One of three parallel maps keyed by the same dragon UUID; setDebugDragon fills all three
     * together and clearDebugDragon removes from all three.
     */
    private static final Map<UUID, Vec3> boundDragonWaypoints = new ConcurrentHashMap<>();

    private static final Map<UUID, List<BlockPos>> boundDragonPathNodes = new ConcurrentHashMap<>();

    private static final Map<UUID, Integer> boundDragonCurrentNodeIndex = new ConcurrentHashMap<>();
    

    /**
     * A null waypoint leaves any earlier snapshot in place instead of clearing it. pathNodes must
     * not be null because it is copied into a new ArrayList, which also keeps later changes by the
     * caller out of the stored list.
     */
    public static void setDebugDragon(UUID dragonUUID, Vec3 waypoint, List<BlockPos> pathNodes, int currentNodeIndex) {
        if (waypoint != null) {
            boundDragonWaypoints.put(dragonUUID, waypoint);
            boundDragonPathNodes.put(dragonUUID, new ArrayList<>(pathNodes));
            boundDragonCurrentNodeIndex.put(dragonUUID, currentNodeIndex);
        }
    }
    
    /**
     * Clears the host-bound debug dragon.
     */
    public static void clearDebugDragon(UUID dragonUUID) {
        boundDragonWaypoints.remove(dragonUUID);
        boundDragonPathNodes.remove(dragonUUID);
        boundDragonCurrentNodeIndex.remove(dragonUUID);
    }
    
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (!ENABLED) return;
    }
    
    private static void renderWaypointBeacon(
            BufferBuilder buffer,
            Tesselator tesselator,
            Matrix4f matrix,
            Vec3 waypoint
    ) {
        float x = (float) waypoint.f_82479_;
        float y = (float) waypoint.f_82480_;
        float z = (float) waypoint.f_82481_;
        // Half the length of each arm of the orange ground cross, which is drawn 0.1 above the
        // waypoint.
        float size = 0.4f;

        buffer.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

        buffer.m_252986_(matrix, x, y, z).m_85950_(1.0f, 1.0f, 0.0f, 1.0f).m_5752_();
        // Vertical yellow beam 15 blocks tall, fading from full alpha at the base to 0.2 at the
        // top.
        buffer.m_252986_(matrix, x, y + 15.0f, z).m_85950_(1.0f, 1.0f, 0.0f, 0.2f).m_5752_();

        buffer.m_252986_(matrix, x - size, y + 0.1f, z).m_85950_(1.0f, 0.5f, 0.0f, 1.0f).m_5752_();
        buffer.m_252986_(matrix, x + size, y + 0.1f, z).m_85950_(1.0f, 0.5f, 0.0f, 1.0f).m_5752_();

        buffer.m_252986_(matrix, x, y + 0.1f, z - size).m_85950_(1.0f, 0.5f, 0.0f, 1.0f).m_5752_();
        buffer.m_252986_(matrix, x, y + 0.1f, z + size).m_85950_(1.0f, 0.5f, 0.0f, 1.0f).m_5752_();

        tesselator.m_85914_();
    }
    
    private static void renderPathNodes(
            BufferBuilder buffer,
            Tesselator tesselator,
            Matrix4f matrix,
            Vec3 dragonPos,
            List<BlockPos> pathNodes,
            int currentNodeIndex
    ) {

        buffer.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

        // The green link from the dragon to the first node is drawn only when a node exists. The
        // dragon end is raised 0.5, and node ends sit at block centres (+0.5 on each axis).
        if (!pathNodes.isEmpty()) {
            BlockPos first = pathNodes.get(0);

            buffer.m_252986_(matrix,
                    (float) dragonPos.f_82479_,
                    (float) dragonPos.f_82480_ + 0.5f,
                    (float) dragonPos.f_82481_)
                .m_85950_(0.0f, 1.0f, 0.0f, 1.0f)
                .m_5752_();

            buffer.m_252986_(matrix,
                    first.m_123341_() + 0.5f,
                    first.m_123342_() + 0.5f,
                    first.m_123343_() + 0.5f)
                .m_85950_(0.0f, 1.0f, 0.0f, 1.0f)
                .m_5752_();
        }

        int nodeCount = pathNodes.size();
        for (int i = 0; i < nodeCount - 1; i++) {
            BlockPos current = pathNodes.get(i);
            BlockPos next = pathNodes.get(i + 1);

            // Colour shifts from green towards blue along the path. With 5 nodes, segment 0 has
            // progress 0 (g 1, b 0), and segment 3 has progress 3/4 = 0.75 (g 0.625, b 0.75).
            float progress = (float) i / Math.max(1, nodeCount - 1);
            float r = 0.0f;
            float g = 1.0f - progress * 0.5f;
            float b = progress;

            buffer.m_252986_(matrix,
                    current.m_123341_() + 0.5f,
                    current.m_123342_() + 0.5f,
                    current.m_123343_() + 0.5f)
                .m_85950_(r, g, b, 1.0f)
                .m_5752_();

            buffer.m_252986_(matrix,
                    next.m_123341_() + 0.5f,
                    next.m_123342_() + 0.5f,
                    next.m_123343_() + 0.5f)
                .m_85950_(r, g, b, 1.0f)
                .m_5752_();
        }

        for (int i = 0; i < nodeCount; i++) {
            BlockPos node = pathNodes.get(i);
            float x = node.m_123341_() + 0.5f;
            float y = node.m_123342_() + 0.5f;
            float z = node.m_123343_() + 0.5f;
            float s = 0.2f;

            // The node at currentNodeIndex is marked red and the others pale green; an index
            // outside the list highlights none.
            boolean isCurrentTarget = (i == currentNodeIndex);
            float r = isCurrentTarget ? 1.0f : 0.3f;
            float g = isCurrentTarget ? 0.0f : 0.9f;
            float b = isCurrentTarget ? 0.0f : 0.3f;

            // Each node gets a three-axis cross spanning 0.4 on each axis, drawn as six vertices
            // making three segments.
            buffer.m_252986_(matrix, x - s, y, z).m_85950_(r, g, b, 1.0f).m_5752_();
            buffer.m_252986_(matrix, x + s, y, z).m_85950_(r, g, b, 1.0f).m_5752_();

            buffer.m_252986_(matrix, x, y - s, z).m_85950_(r, g, b, 1.0f).m_5752_();
            buffer.m_252986_(matrix, x, y + s, z).m_85950_(r, g, b, 1.0f).m_5752_();

            buffer.m_252986_(matrix, x, y, z - s).m_85950_(r, g, b, 1.0f).m_5752_();
            buffer.m_252986_(matrix, x, y, z + s).m_85950_(r, g, b, 1.0f).m_5752_();
        }

        tesselator.m_85914_();
    }

    private static void renderDirectLine(
            BufferBuilder buffer,
            Tesselator tesselator,
            Matrix4f matrix,
            Vec3 from,
            Vec3 to
    ) {
        buffer.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

        // The line is cut into 20 steps and only the even ones are drawn, giving 10 dashes, each
        // one twentieth of the distance. Dash 0 runs from t 0 to 0.05, and the next starts at t
        // 0.1.
        int segments = 20;
        for (int i = 0; i < segments; i++) {
            // Only every other segment is drawn, giving a dashed line
            if (i % 2 == 0) {
                float t1 = (float) i / segments;
                float t2 = (float) (i + 1) / segments;

                float x1 = (float) (from.f_82479_ + (to.f_82479_ - from.f_82479_) * t1);
                float y1 = (float) (from.f_82480_ + (to.f_82480_ - from.f_82480_) * t1);
                float z1 = (float) (from.f_82481_ + (to.f_82481_ - from.f_82481_) * t1);

                float x2 = (float) (from.f_82479_ + (to.f_82479_ - from.f_82479_) * t2);
                float y2 = (float) (from.f_82480_ + (to.f_82480_ - from.f_82480_) * t2);
                float z2 = (float) (from.f_82481_ + (to.f_82481_ - from.f_82481_) * t2);

                // Cyan at 0.8 alpha, raised 0.5 like the dragon end of the path link.
                buffer.m_252986_(matrix, x1, y1 + 0.5f, z1).m_85950_(0.0f, 1.0f, 1.0f, 0.8f).m_5752_();
                buffer.m_252986_(matrix, x2, y2 + 0.5f, z2).m_85950_(0.0f, 1.0f, 1.0f, 0.8f).m_5752_();
            }
        }

        tesselator.m_85914_();
    }

    /**
     * Scans every entity from f_91073_.m_104735_() for a DragonBase whose m_20148_() equals uuid.
     * Returns null when f_91073_ is null or nothing matches.
     */
    private static DragonBase findDragonByUUID(UUID uuid) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return null;

        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (entity instanceof DragonBase dragon && dragon.m_20148_().equals(uuid)) {
                return dragon;
            }
        }
        return null;
    }
}
