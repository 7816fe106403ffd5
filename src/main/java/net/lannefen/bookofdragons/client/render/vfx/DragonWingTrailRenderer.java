/*
 * Draws one wing-tip trail as a camera-facing ribbon of textured quads. Points are read from the
 * trail's ring buffer from oldest to newest and shifted so the camera sits at the origin. Each
 * point gets a sideways offset perpendicular to both the trail direction and the view ray. Each
 * pair of consecutive points becomes a quad whose alpha rises from zero at the oldest point, while
 * U runs from 0 to 1 along the length. The shared trail texture is ticked on every call that
 * draws.
 */
package net.lannefen.bookofdragons.client.render.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;

public class DragonWingTrailRenderer {

    public static void render(DragonWingTrail trail, MultiBufferSource vertexConsumerProvider, PoseStack.Pose matrices) {
        int count = trail.getPointCount();
        // A ribbon needs at least one segment, so with zero or one point nothing is drawn and the
        // texture is not ticked.
        if (count < 2) return; // En az 2 nokta olmalı

        DragonWingTrailTexture.getInstance().tick();
        ResourceLocation dynamicLoc = DragonWingTrailTexture.getInstance().getResourceLocation();

        VertexConsumer lineVertexConsumer = vertexConsumerProvider.m_6299_(RenderType.m_110460_(dynamicLoc, true));

        // One fixed packed light value is used for every vertex, so the ribbon's brightness does
        // not depend on the world around it.
        int light = 0x00F00000;
        // Subtracting the camera position makes every point camera-relative, which is also why a
        // normalized point serves as the view ray below.
        Vec3 pos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();

        // Only this rotation matrix is applied to the corners, so the pose's translation never
        // moves the ribbon.
        Matrix3f matrix = matrices.m_252943_(); // Normal (rotasyon) matrisi
        int head = trail.getHeadIndex();
        int capacity = trail.getCapacity();

        // U is divided by the segment count, so the texture spans exactly 0 to 1 from the oldest
        // point to the newest.
        float totalLength = count - 1;

        // --- GEOMETRI HESAPLAMA (Screen-Parallel Ribbon) ---

        // 1. Kamera uzayinda pozisyonları topla (Cubuk boy hesabini ve genisligi dogru yapmak icin)
        org.joml.Vector3f[] rightVectors = new org.joml.Vector3f[count];
        org.joml.Vector3f[] points = new org.joml.Vector3f[count];

        for (int i = 0; i < count; i++) {
            // The index wraps at capacity, so with head 28 and capacity 30, i = 3 reads slot 1.
            int index = (head + i) % capacity;
            int offset = index * 4;
            points[i] = new org.joml.Vector3f(
                    (float)(trail.buffer[offset] - pos.f_82479_),
                    (float)(trail.buffer[offset + 1] - pos.f_82480_),
                    (float)(trail.buffer[offset + 2] - pos.f_82481_)
            );
        }

        // 2. Teğet (Direction) ve buna bağlı sağ vektörleri hesapla (Screen-Parallel Right = Dir x PointToCamera)
        for (int i = 0; i < count; i++) {
            org.joml.Vector3f p = points[i];
            org.joml.Vector3f dir = new org.joml.Vector3f();

            // Interior points average their two normalized neighbouring segments to smooth bends,
            // while the endpoints use their single segment.
            if (i > 0 && i < count - 1) {
                dir.add(new org.joml.Vector3f(points[i]).sub(points[i-1]).normalize());
                dir.add(new org.joml.Vector3f(points[i+1]).sub(points[i]).normalize());
                dir.normalize();
            } else if (i == 0) {
                dir.set(new org.joml.Vector3f(points[1]).sub(points[0]).normalize());
            } else {
                dir.set(new org.joml.Vector3f(points[i]).sub(points[i-1]).normalize());
            }

            // Identical consecutive points give a zero direction (normalize yields NaN, which
            // this test also catches), so a fixed X offset is used instead.
            if (!(dir.lengthSquared() >= 0.00001f)) {
                rightVectors[i] = new org.joml.Vector3f(1, 0, 0);
            } else {
                // Burada kart yüzeyde dik olacak şekilde "Right" hesaplar
                org.joml.Vector3f camToP = new org.joml.Vector3f(p).normalize();
                // Crossing the tangent with the view ray gives a side vector that keeps the ribbon
                // flat toward the camera, and 0.15 makes it 0.3 blocks wide.
                rightVectors[i] = new org.joml.Vector3f(dir).cross(camToP).normalize().mul(0.15f); // Yarım şerit genişliği
            }
        }

        // 3. Quad olarak çizdir
        for (int i = 0; i < count - 1; i++) {
            int index1 = (head + i) % capacity;
            int index2 = (head + i + 1) % capacity;

            int offset1 = index1 * 4;
            int offset2 = index2 * 4;

            // Dividing by count rather than count - 1 gives the oldest point alpha 0 and the
            // newest only (count-1)/count of its stored alpha, for example 29/30 with 30 points.
            float factor1 = (float)i / count;
            float factor2 = (float)(i + 1) / count;

            int a1 = (int)(factor1 * trail.buffer[offset1 + 3] * 255.0f);
            int a2 = (int)(factor2 * trail.buffer[offset2 + 3] * 255.0f);

            // UV Modes
            float u1 = (float)i / totalLength;
            float u2 = (float)(i + 1) / totalLength;

            org.joml.Vector3f p1 = points[i];
            org.joml.Vector3f p2 = points[i + 1];

            org.joml.Vector3f right1 = rightVectors[i];
            org.joml.Vector3f right2 = rightVectors[i + 1];

            // 4 köşe noktasını vektörel tanımla
            org.joml.Vector3f c1 = new org.joml.Vector3f(p1).add(right1);
            // c1 and c4 lie on the plus side and c2 and c3 on the minus side, so the corners go
            // around the quad without crossing.
            org.joml.Vector3f c2 = new org.joml.Vector3f(p1).sub(right1);
            org.joml.Vector3f c3 = new org.joml.Vector3f(p2).sub(right2);
            org.joml.Vector3f c4 = new org.joml.Vector3f(p2).add(right2);

            // Matrix3f Transformation
            matrix.transform(c1);
            matrix.transform(c2);
            matrix.transform(c3);
            matrix.transform(c4);

            // Ön yüz
            vertexPos(lineVertexConsumer, c1, u1, 0.0f, a1, light);
            vertexPos(lineVertexConsumer, c2, u1, 1.0f, a1, light);
            vertexPos(lineVertexConsumer, c3, u2, 1.0f, a2, light);
            vertexPos(lineVertexConsumer, c4, u2, 0.0f, a2, light);

            // Arka yüz (ters sıra)
            vertexPos(lineVertexConsumer, c4, u2, 0.0f, a2, light);
            vertexPos(lineVertexConsumer, c3, u2, 1.0f, a2, light);
            vertexPos(lineVertexConsumer, c2, u1, 1.0f, a1, light);
            vertexPos(lineVertexConsumer, c1, u1, 0.0f, a1, light);
        }
    }

    private static void vertexPos(VertexConsumer lineVertexConsumer, org.joml.Vector3f p, float u, float v, int a, int light) {
        // Each vertex is white with per-point alpha, the default overlay, the fixed light and a
        // constant normal.
        lineVertexConsumer.m_5954_(
                p.x, p.y, p.z,
                1.0f, 1.0f, 1.0f, a / 255.0f,
                u, v,
                OverlayTexture.f_118083_,
                light, 1.0f, 0.0f, 0.0f
        );
    }
}
