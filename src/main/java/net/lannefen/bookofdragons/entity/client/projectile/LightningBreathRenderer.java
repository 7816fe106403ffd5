package net.lannefen.bookofdragons.entity.client.projectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lannefen.bookofdragons.entity.animation.data.PerEntityHeadMatrixExtractor;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.projectile.breath.StreamBreathProjectile;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Lightning breath renderer - rendered as white/purple lightning bolt
 * Renders from actual dragon head position to projectile position
 */
public class LightningBreathRenderer extends EntityRenderer<StreamBreathProjectile> {
    
    public LightningBreathRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    @Override
    public ResourceLocation m_5478_(StreamBreathProjectile pEntity) {
        // Not used for lightning beam, but required by abstract class
        return null;
    }

    @Override
    public void m_7392_(StreamBreathProjectile entity, float entityYaw, float partialTicks, 
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        
        // Get owner and calculate dragon head position
        Entity owner = entity.m_19749_();
        // Without an owner there is no start point, so nothing is drawn, not even the parent's
        // rendering.
        if (owner == null) {
            return;
        }

        Vec3 startPosWorld = null;
        // The start point is tried in order: extracted head data, then the dragon's client head
        // position, then the owner's position plus part of its eye height.
        if (owner instanceof DragonBase dragon) {
            // Try to get head position from animation system
            PerEntityHeadMatrixExtractor.HeadPositionData headData =
                PerEntityHeadMatrixExtractor.getHeadPositionData(
                    dragon.m_19879_(),
                    dragon.m_9236_().m_46467_());

            // The extracted data may be absent or may lack a primary position, and either case
            // falls through.
            if (headData != null && headData.primaryHeadPosition != null) {
                startPosWorld = headData.primaryHeadPosition;
            }

            // Fallback to client head position
            if (startPosWorld == null && dragon.getClientHeadPosition() != null) {
                startPosWorld = dragon.getClientHeadPosition();
            }
        }

        // Final fallback to owner position + 80% of eye height
        if (startPosWorld == null) {
            // For example, an eye height of 1.5 starts the bolt 1.2 above the owner's position.
            startPosWorld = owner.m_20318_(partialTicks).m_82520_(0, owner.m_20192_() * 0.8, 0);
        }

        // Get projectile position - this is our END POINT in world coordinates
        Vec3 projectilePos = entity.m_20318_(partialTicks);

        // Convert START point to be relative to END point (projectile)
        // The pose stack is centered on the projectile, so the end point is at 0,0,0
        Vec3 startVec = startPosWorld.m_82546_(projectilePos); // Dragon head position relative to projectile
        Vec3 endVec = Vec3.f_82478_; // (0, 0, 0) - because poseStack is centered at end point
        
        // Lightning colors: white core + purple glow
        float[] innerColor = {1.0f, 1.0f, 1.0f, 1.0f}; // RGBA - White core
        float[] outerColor = {0.6f, 0.4f, 1.0f, 0.8f}; // RGBA - Purple glow
        
        poseStack.m_85836_();

        // Draw lightning bolt with both relative start and end positions
        // Pass start and end in relative coordinates (both relative to projectile position)
        drawLightning(poseStack, buffer, startVec, endVec, 8, innerColor, outerColor, entity.f_19797_, projectilePos);
        
        poseStack.m_85849_();
        
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
    
    /**
     * Draw lightning bolt from start to end
     * Start and end are RELATIVE to the projectile (which is at 0,0,0 in local space)
     */
    private void drawLightning(PoseStack poseStack, MultiBufferSource buffer, Vec3 start, Vec3 end,
                               int segments, float[] innerColor, float[] outerColor, long seedOffset,
                               Vec3 projectileWorldPos) {
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110502_());

        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();

        // Camera position relative to the projectile, i.e. in the same local space as the bolt points
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vec3 cameraWorldPos = camera.m_90583_();
        // The camera must be in projectile-relative space because the bolt points are, otherwise
        // the facing calculation would be wrong.
        Vec3 cameraLocalPos = cameraWorldPos.m_82546_(projectileWorldPos);
        // A new RandomSource is made on every call, so the jitter is regenerated each time the
        // bolt is drawn.
        RandomSource random = RandomSource.m_216327_();
        Vec3 diff = end.m_82546_(start); // Vector from start to end
        double distance = diff.m_82553_();
        
        // Don't render if bolt is too short
        if (distance < 0.1) {
            // Very short bolts are skipped; this also avoids normalizing near-zero segment
            // directions.
            return;
        }
        
        // Generate lightning points with jitter
        Vec3[] points = new Vec3[segments + 1];
        // The endpoints are set directly and never jittered, so the bolt stays attached to the
        // head and to the projectile.
        points[0] = start;
        points[segments] = end;
        
        Vec3 step = diff.m_82490_(1.0 / segments);
        
        for (int i = 1; i < segments; i++) {
            double progress = (double) i / segments;
            
            // Sine-shaped strength: maximum at middle, zero at ends
            double strength = Math.sin(progress * Math.PI) * 0.5 * (distance * 0.1);
            
            // Each axis offset lies within ±strength/2. For example, distance 10 at the middle
            // point gives 1 * 0.5 * 1.0 = 0.5 strength, so each offset is within ±0.25.
            double offsetX = (random.m_188500_() - 0.5) * strength;
            double offsetY = (random.m_188500_() - 0.5) * strength;
            double offsetZ = (random.m_188500_() - 0.5) * strength;
            
            Vec3 offset = step.m_82490_(i);
            points[i] = start.m_82549_(offset).m_82520_(offsetX, offsetY, offsetZ);
        }
        
        // Draw outer glow first
        drawBoltSegments(matrix, consumer, points, 0.3f, outerColor, cameraLocalPos);

        // Draw inner core on top
        drawBoltSegments(matrix, consumer, points, 0.15f, innerColor, cameraLocalPos);
    }
    
    /**
     * Draw lightning as connected quad segments
     */
    private void drawBoltSegments(Matrix4f matrix, VertexConsumer consumer, Vec3[] points,
                                  float width, float[] color, Vec3 cameraPos) {
        // Each adjacent pair of points becomes one segment, so n points give n-1 segments.
        for (int i = 0; i < points.length - 1; i++) {
            Vec3 p1 = points[i];
            Vec3 p2 = points[i + 1];
            
            drawSegmentQuad(matrix, consumer, p1, p2, width, color, cameraPos);
        }
    }
    
    /**
     * Draw a single quad segment of lightning
     */
    private void drawSegmentQuad(Matrix4f matrix, VertexConsumer consumer, Vec3 start, Vec3 end,
                                 float width, float[] color, Vec3 cameraPos) {
        
        float r = color[0];
        float g = color[1];
        float b = color[2];
        float a = color[3];
        
        // Calculate perpendicular direction for quad width
        Vec3 segmentDir = end.m_82546_(start).m_82541_();

        // Calculate a view-aware perpendicular direction. This ensures the quad's "width" is maximized when viewed from the camera.
        // This prevents the quad from becoming a thin line and disappearing when the camera is aligned with the segment's direction.
        Vec3 midPoint = start.m_82549_(end).m_82490_(0.5);
        Vec3 toCamera = cameraPos.m_82546_(midPoint).m_82541_();
        // Both inputs are unit vectors, so the cross product shrinks toward zero as they approach
        // parallel.
        Vec3 perpendicular = segmentDir.m_82537_(toCamera).m_82541_(); // Cross product gives a vector perpendicular to both

        // If the camera and segment directions are nearly parallel, the cross product is zero. Fall back to a stable perpendicular.
        if (perpendicular.m_82556_() < 0.001) {
            // Crossing with world up gives a stable fallback. It fails only for vertical segments,
            // which the next check handles.
            perpendicular = segmentDir.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            if (perpendicular.m_82556_() < 0.001) { // If still zero, the segment is vertical, use an X axis fallback.
                perpendicular = new Vec3(1, 0, 0);
            }
        }
        
        // Width is a half-width offset, added to one side and subtracted from the other.
        Vec3 offset = perpendicular.m_82490_(width);
        
        // First quad
        Vec3 s1 = start.m_82549_(offset);
        Vec3 s2 = start.m_82546_(offset);
        Vec3 e1 = end.m_82549_(offset);
        Vec3 e2 = end.m_82546_(offset);
        
        // Vertices go start+, end+, end-, start-, so the four corners trace the quad's outline in
        // order.
        addVertex(matrix, consumer, s1.f_82479_, s1.f_82480_, s1.f_82481_, r, g, b, a);
        addVertex(matrix, consumer, e1.f_82479_, e1.f_82480_, e1.f_82481_, r, g, b, a);
        addVertex(matrix, consumer, e2.f_82479_, e2.f_82480_, e2.f_82481_, r, g, b, a);
        addVertex(matrix, consumer, s2.f_82479_, s2.f_82480_, s2.f_82481_, r, g, b, a);
        
        // Second quad crossed with the first for better visibility
        Vec3 perpendicular2 = segmentDir.m_82537_(perpendicular).m_82541_();
        Vec3 offset2 = perpendicular2.m_82490_(width);
        
        Vec3 s3 = start.m_82549_(offset2);
        Vec3 s4 = start.m_82546_(offset2);
        Vec3 e3 = end.m_82549_(offset2);
        Vec3 e4 = end.m_82546_(offset2);
        
        addVertex(matrix, consumer, s3.f_82479_, s3.f_82480_, s3.f_82481_, r, g, b, a);
        addVertex(matrix, consumer, e3.f_82479_, e3.f_82480_, e3.f_82481_, r, g, b, a);
        addVertex(matrix, consumer, e4.f_82479_, e4.f_82480_, e4.f_82481_, r, g, b, a);
        addVertex(matrix, consumer, s4.f_82479_, s4.f_82480_, s4.f_82481_, r, g, b, a);
    }
    
    /**
     * Add vertex to consumer
     */
    private void addVertex(Matrix4f matrix, VertexConsumer consumer, double x, double y, double z,
                          float r, float g, float b, float a) {
        // Only position and colour are written for each vertex.
        consumer.m_252986_(matrix, (float) x, (float) y, (float) z)
            .m_85950_(r, g, b, a)
            .m_5752_(); // endVertex
    }
}
