/*
 * Draws one translucent, textured horizontal quad for each wave chunk near the camera, keeping one
 * WaveDynamicTexture per chunk key. render turns on blending and turns off depth writes, then for
 * each chunk it repaints that chunk's texture from the simulation, builds a four-vertex quad
 * relative to the camera and draws it. At the end it restores depth writes and blending. cleanup
 * closes and forgets every cached texture.
 */
package net.lannefen.bookofdragons.client.waves.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lannefen.bookofdragons.client.waves.DragonWaveManager;
import net.lannefen.bookofdragons.client.waves.WaveConstants;
import net.lannefen.bookofdragons.client.waves.simulation.WaveSimulationChunk;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class WaveRenderer {
    /**
     * Keyed the same way as the manager's map. Entries are removed only in cleanup, so a texture
     * stays cached after its chunk leaves the manager.
     */
    private final Map<Long, WaveDynamicTexture> textureCache = new HashMap<>();

    public void render(PoseStack poseStack, Camera camera) {
        DragonWaveManager manager = DragonWaveManager.getInstance();

        List<WaveSimulationChunk> chunks = manager.getVisibleChunks(camera);
        // Returns before any render state is changed, so there is nothing to restore.
        if (chunks.isEmpty()) return;

        TextureManager textureManager = Minecraft.m_91087_().m_91097_();
        Vec3 camPos = camera.m_90583_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        RenderSystem.depthMask(false);

        RenderSystem.setShader(GameRenderer::m_172820_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();

        for (WaveSimulationChunk chunk : chunks) {
            long key = BlockPos.m_121882_(chunk.x, 0, chunk.z);

            // Created on first use at 64 pixels a side, one per chunk key, and repainted on every
            // call.
            WaveDynamicTexture texture = textureCache.computeIfAbsent(key,
                    k -> new WaveDynamicTexture(WaveConstants.SIMULATION_RESOLUTION, textureManager));
            texture.update(chunk);

            RenderSystem.setShaderTexture(0, texture.getResourceLocation());
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            Matrix4f matrix = poseStack.m_85850_().m_252922_();

            // The corner is made relative to the camera: chunk x 2 with the camera at x 40.5 gives
            // -8.5. y sits 0.9 above the chunk's water level.
            double x = (chunk.x * 16) - camPos.f_82479_;
            double y = chunk.y + WaveConstants.WATER_HEIGHT_OFFSET - camPos.f_82480_;
            double z = (chunk.z * 16) - camPos.f_82481_;
            double s = 16.0; // side length of the quad in blocks

            // Corners run (0,0), (0,s), (s,s), (s,0), with u following x and v following z to
            // match the texture's pixel (x, z) layout. Every vertex is white with 0.8 alpha.
            buffer.m_252986_(matrix, (float)x, (float)y, (float)z).m_7421_(0.0f, 0.0f).m_85950_(1f, 1f, 1f, 0.8f).m_5752_();
            buffer.m_252986_(matrix, (float)x, (float)y, (float)(z + s)).m_7421_(0.0f, 1.0f).m_85950_(1f, 1f, 1f, 0.8f).m_5752_();
            buffer.m_252986_(matrix, (float)(x + s), (float)y, (float)(z + s)).m_7421_(1.0f, 1.0f).m_85950_(1f, 1f, 1f, 0.8f).m_5752_();
            buffer.m_252986_(matrix, (float)(x + s), (float)y, (float)z).m_7421_(1.0f, 0.0f).m_85950_(1f, 1f, 1f, 0.8f).m_5752_();

            // Each chunk is drawn as its own batch because it binds its own texture.
            tesselator.m_85914_();

            RenderSystem.setShader(GameRenderer::m_172820_);
        }

        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    public void cleanup() {
        for (WaveDynamicTexture tex : textureCache.values()) {
            tex.close();
        }
        textureCache.clear();
    }
}
