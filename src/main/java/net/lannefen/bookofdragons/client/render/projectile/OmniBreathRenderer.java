/*
 * Renders a beam-type breath projectile as a jagged lightning bolt running from the owner's head
 * to the projectile, and draws nothing for other visuals. The start point comes first from
 * per-entity head data, then from the dragon's client head position, and finally from a point on
 * the owner's body. All geometry is built relative to the projectile's interpolated position, so
 * the bolt ends exactly at the projectile. The bolt is rebuilt every frame with new random
 * offsets, which makes it flicker, and the camera position is used to turn each segment's quads
 * toward the viewer.
 */
package net.lannefen.bookofdragons.client.render.projectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.lannefen.bookofdragons.entity.animation.data.PerEntityHeadMatrixExtractor;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ranged.data.AttackDefinition;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class OmniBreathRenderer extends EntityRenderer<OmniBreathEntity> {
    
    public OmniBreathRenderer(EntityRendererProvider.Context pContext) {
        super(pContext);
    }

    @Override
    public ResourceLocation m_5478_(OmniBreathEntity pEntity) {
        return null;
    }

    @Override
    public void m_7392_(OmniBreathEntity pEntity, float pEntityYaw, float pPartialTicks, PoseStack pPoseStack, MultiBufferSource pBuffer, int pPackedLight) {
        AttackDefinition config = pEntity.getAttackDefinition();
        
        // A missing visual config, or any render type other than BEAM, means nothing is drawn, and
        // the parent render call is skipped as well.
        if (config == null || config.projectileVisual() == null || 
            config.projectileVisual().renderType() != AttackDefinition.RenderType.BEAM) {
            return;
        }

        Entity owner = pEntity.m_19749_();
        // Without an owner there is no start point, so no bolt is drawn.
        if (owner == null) return;

        Vec3 startPosWorld = null;
        
        if (owner instanceof DragonBase dragon) {
            // Head data is looked up by the dragon's id and a level time value; if the data or its
            // primary position is null, the next source is tried.
            PerEntityHeadMatrixExtractor.HeadPositionData headData = 
                PerEntityHeadMatrixExtractor.getHeadPositionData(
                    dragon.m_19879_(), 
                    dragon.m_9236_().m_46467_()
                );
            
            if (headData != null && headData.primaryHeadPosition != null) {
                startPosWorld = headData.primaryHeadPosition;
            }
            
            if (startPosWorld == null && dragon.getClientHeadPosition() != null) {
                startPosWorld = dragon.getClientHeadPosition();
            }
        }

        if (startPosWorld == null) {
            // Last fallback: the owner's interpolated position raised by 80% of the height value
            // that m_20192_ returns. It is used for owners that are not dragons, and for dragons
            // with neither head source.
            startPosWorld = owner.m_20318_(pPartialTicks).m_82520_(0, owner.m_20192_() * 0.8, 0);
        }

        Vec3 projectilePos = pEntity.m_20318_(pPartialTicks);
        // The bolt runs from the start point, expressed relative to the projectile, to the zero
        // vector, which is the projectile itself.
        Vec3 startVec = startPosWorld.m_82546_(projectilePos);
        Vec3 endVec = Vec3.f_82478_;

        // Default outer colour and alpha. A startColor list whose size is not 3 also keeps these
        // defaults, and startAlpha is then ignored.
        float r = 0.6f, g = 0.4f, b = 1.0f, a = 0.8f;
        
        if (config.projectileVisual().startColor() != null && 
            config.projectileVisual().startColor().size() == 3) {
            // Colour channels arrive as 0 to 255 and are scaled to 0 to 1; for example, 255, 128,
            // 0 becomes 1.0, about 0.502, and 0.0.
            r = config.projectileVisual().startColor().get(0) / 255.0f;
            g = config.projectileVisual().startColor().get(1) / 255.0f;
            b = config.projectileVisual().startColor().get(2) / 255.0f;
            a = config.projectileVisual().startAlpha();
        }

        // The inner core is opaque white and is drawn after the wider coloured outer bolt.
        float[] innerColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        float[] outerColor = new float[]{r, g, b, a};

        pPoseStack.m_85836_();
        // Eight segments give nine points, seven of which are jittered.
        drawLightning(pPoseStack, pBuffer, startVec, endVec, 8, innerColor, outerColor, projectilePos);
        pPoseStack.m_85849_();
        
        super.m_7392_(pEntity, pEntityYaw, pPartialTicks, pPoseStack, pBuffer, pPackedLight);
    }

    /**
     * Builds the bolt's points once and draws them twice into the same buffer, first wide in the
     * outer colour and then narrow in the inner colour, so both layers share the same jagged path.
     */
    private void drawLightning(PoseStack poseStack, MultiBufferSource buffer, Vec3 start, Vec3 end, int segments, 
                               float[] innerColor, float[] outerColor, Vec3 projectileWorldPos) {
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110502_());
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        Vec3 cameraWorldPos = camera.m_90583_();
        // Moves the camera into the same projectile-relative space as the points so each segment's
        // facing can be computed.
        Vec3 cameraLocalPos = cameraWorldPos.m_82546_(projectileWorldPos);
        
        // A fresh random source on each call gives new offsets every frame.
        RandomSource random = RandomSource.m_216327_();
        
        Vec3 diff = end.m_82546_(start);
        double distance = diff.m_82553_();
        // A bolt shorter than 0.1 is skipped, which also avoids normalising a near-zero segment
        // direction.
        if (distance < 0.1) return;

        Vec3[] points = new Vec3[segments + 1];
        points[0] = start;
        points[segments] = end;
        
        Vec3 step = diff.m_82490_(1.0 / segments);
        
        for (int i = 1; i < segments; i++) {
            double progress = (double)i / segments;
            // Jitter is zero at both ends, largest mid-bolt, and grows with length. For example,
            // at distance 10 and i = 4 of 8, progress is 0.5, the sine is 1 and spread is 0.5, so
            // each offset lies between -0.25 and 0.25.
            double spread = Math.sin(progress * Math.PI) * 0.5 * (distance * 0.1);
            
            double offsetX = (random.m_188500_() - 0.5) * spread;
            double offsetY = (random.m_188500_() - 0.5) * spread;
            double offsetZ = (random.m_188500_() - 0.5) * spread;
            
            // Point i sits i steps along the straight line and is then offset; the endpoints stay
            // fixed so the bolt still joins head and projectile.
            points[i] = start.m_82549_(step.m_82490_(i)).m_82520_(offsetX, offsetY, offsetZ);
        }

        // Width acts as a half-width: the outer bolt spans 0.6 across and the inner one 0.3.
        drawBoltSegments(matrix, consumer, points, 0.3f, outerColor, cameraLocalPos);
        drawBoltSegments(matrix, consumer, points, 0.15f, innerColor, cameraLocalPos);
    }

    /**
     * Draws one crossed pair of quads for each consecutive pair of points, so n points give n - 1
     * segments.
     */
    private void drawBoltSegments(Matrix4f matrix, VertexConsumer consumer, Vec3[] points, float width, float[] color, Vec3 cameraPos) {
        for (int i = 0; i < points.length - 1; i++) {
            Vec3 p1 = points[i];
            Vec3 p2 = points[i+1];
            drawSegmentQuad(matrix, consumer, p1, p2, width, color, cameraPos);
        }
    }

    private void drawSegmentQuad(Matrix4f matrix, VertexConsumer consumer, Vec3 start, Vec3 end, float width, float[] color, Vec3 cameraPos) {
        float r = color[0];
        float g = color[1];
        float b = color[2];
        float a = color[3];

        // The first quad's side vector is perpendicular to both the segment and the line to the
        // camera, so the quad faces the viewer like a ribbon.
        Vec3 segmentDir = end.m_82546_(start).m_82541_();
        Vec3 midPoint = start.m_82549_(end).m_82490_(0.5);
        Vec3 toCamera = cameraPos.m_82546_(midPoint).m_82541_();

        Vec3 perpendicular = segmentDir.m_82537_(toCamera).m_82541_();
        // When a segment points almost straight at the camera the cross product is close to zero,
        // so world up is tried instead, and then the X axis if the segment is vertical as well.
        if (perpendicular.m_82556_() < 0.001) {
             perpendicular = segmentDir.m_82537_(new Vec3(0, 1, 0)).m_82541_();
             if (perpendicular.m_82556_() < 0.001) {
                  perpendicular = new Vec3(1, 0, 0);
             }
        }

        // Corners are offset by plus and minus the width, making each quad twice the width across.
        Vec3 offset = perpendicular.m_82490_(width);
        
        Vec3 s1 = start.m_82549_(offset);
        Vec3 s2 = start.m_82546_(offset);
        Vec3 e1 = end.m_82549_(offset);
        Vec3 e2 = end.m_82546_(offset);
        
        // The four corners are emitted in order around the rectangle (start, end, opposite end,
        // opposite start) so they form one quad.
        addVertex(matrix, consumer, s1.f_82479_, s1.f_82480_, s1.f_82481_, r, g, b, a);
        addVertex(matrix, consumer, e1.f_82479_, e1.f_82480_, e1.f_82481_, r, g, b, a);
        addVertex(matrix, consumer, e2.f_82479_, e2.f_82480_, e2.f_82481_, r, g, b, a);
        addVertex(matrix, consumer, s2.f_82479_, s2.f_82480_, s2.f_82481_, r, g, b, a);
        
        // A second quad at right angles to the first, crossing it along the segment, keeps the
        // bolt visible when the first quad is seen edge-on.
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

    private void addVertex(Matrix4f matrix, VertexConsumer consumer, double x, double y, double z, float r, float g, float b, float a) {
        // Transforms the position by the current pose matrix and writes only position and colour;
        // no texture, light or normal is written.
        consumer.m_252986_(matrix, (float)x, (float)y, (float)z).m_85950_(r, g, b, a).m_5752_();
    }

    @Override
    public boolean m_5523_(OmniBreathEntity pLivingEntity, Frustum pCamera, double pCamX, double pCamY, double pCamZ) {
        // Beam entities are never frustum-culled, because the bolt can reach far outside the
        // projectile's own bounds. Non-beam entities get false, which matches render drawing
        // nothing for them.
        AttackDefinition def = pLivingEntity.getAttackDefinition();
        if (def != null && def.projectileVisual() != null
                && def.projectileVisual().renderType() == AttackDefinition.RenderType.BEAM) {
            return true;
        }
        return false;
    }
}
