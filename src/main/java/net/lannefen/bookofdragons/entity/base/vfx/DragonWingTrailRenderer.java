/*
 * Draws one wing trail as a textured ribbon from its ring buffer, one quad for each pair of
 * neighbouring points, using the animated texture from DragonWingTrailTexture. Each point takes
 * seven floats: two three-float positions for the ribbon's two edges, then an alpha at offset 6.
 * Vertices are made relative to the camera position and then transformed by the pose's matrix.
 * Each quad is emitted again in reverse vertex order, giving both windings.
 */
package net.lannefen.bookofdragons.entity.base.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Vector3f;

public class DragonWingTrailRenderer {
    public static void render(DragonWingTrail trail, MultiBufferSource vertexConsumerProvider, PoseStack.Pose matrices) {
        int count = trail.getPointCount();
        // Fewer than two points cannot form a segment, so nothing is drawn and the texture is not
        // advanced.
        if (count < 2) return;

        // The texture advances once per trail drawn, so its animation speeds up with the number of
        // trails drawn in a frame.
        DragonWingTrailTexture.getInstance().tick();
        ResourceLocation dynamicLoc = DragonWingTrailTexture.getInstance().getResourceLocation();

        VertexConsumer lineVertexConsumer = vertexConsumerProvider.m_6299_(
            RenderType.m_110460_(dynamicLoc, true)
        );

        // This packed light value is used for every vertex, whatever the world light.
        int light = 15728640;
        Vec3 pos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        Matrix3f matrix = matrices.m_252943_();

        int head = trail.getHeadIndex();
        int capacity = trail.getCapacity();
        float totalLength = (float)(count - 1);

        for (int i = 0; i < count - 1; i++) {
            // Indices wrap at capacity; with capacity 30, head 28 and i 2, index1 is 0.
            int index1 = (head + i) % capacity;
            int index2 = (head + i + 1) % capacity;

            int offset1 = index1 * 7;
            int offset2 = index2 * 7;

            // Alpha also fades with position: with 10 points, segment 0 starts at factor 0 and
            // segment 8 ends at 0.9, so no point reaches the full stored alpha, while u runs from
            // 0 to 1 over the count - 1 segments.
            float factor1 = (float)i / count;
            float factor2 = (float)(i + 1) / count;

            int a1 = (int)(factor1 * trail.buffer[offset1 + 6] * 255f);
            int a2 = (int)(factor2 * trail.buffer[offset2 + 6] * 255f);

            float u1 = ((float)i / totalLength);
            float u2 = ((float)(i + 1) / totalLength);

            vertex(trail, lineVertexConsumer, matrix, u1, 0, offset1, pos, a1, light);
            vertex(trail, lineVertexConsumer, matrix, u1, 1, offset1 + 3, pos, a1, light);
            vertex(trail, lineVertexConsumer, matrix, u2, 1, offset2 + 3, pos, a2, light);
            vertex(trail, lineVertexConsumer, matrix, u2, 0, offset2, pos, a2, light);

            vertex(trail, lineVertexConsumer, matrix, u2, 0, offset2, pos, a2, light);
            vertex(trail, lineVertexConsumer, matrix, u2, 1, offset2 + 3, pos, a2, light);
            vertex(trail, lineVertexConsumer, matrix, u1, 1, offset1 + 3, pos, a1, light);
            vertex(trail, lineVertexConsumer, matrix, u1, 0, offset1, pos, a1, light);
        }
    }

    private static void vertex(DragonWingTrail trail, VertexConsumer lineVertexConsumer, Matrix3f matrix, float u, float v, int index, Vec3 pos, float alpha, int light) {
        Vector3f p = new Vector3f((float)(trail.buffer[index] - pos.f_82479_), (float)(trail.buffer[index + 1] - pos.f_82480_), (float)(trail.buffer[index + 2] - pos.f_82481_));
        matrix.transform(p);
        // The alpha arrives as a 0 to 255 value from the int computed above and is scaled back to
        // 0 to 1; the colour stays white.
        lineVertexConsumer.m_5954_(p.x, p.y, p.z, 1f, 1f, 1f, alpha / 255f, u, v, OverlayTexture.f_118083_, light, 1, 0, 0);
    }
}
