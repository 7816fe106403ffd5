/*
 * Paints a simulation chunk's heights into a square RGBA image and uploads it as a texture
 * registered with the TextureManager, so WaveRenderer can bind it by its ResourceLocation. The
 * renderer repaints it with update every frame and close releases it.
 */
package net.lannefen.bookofdragons.client.waves.render;

import com.mojang.blaze3d.platform.NativeImage;

import net.lannefen.bookofdragons.client.waves.simulation.WaveSimulationChunk;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class WaveDynamicTexture implements AutoCloseable {
    private final int size;
    private final DynamicTexture texture;
    private final NativeImage image;
    private final ResourceLocation resourceLocation;

    public WaveDynamicTexture(int size, TextureManager textureManager) {
        this.size = size;
        this.image = new NativeImage(size, size, false);
        this.texture = new DynamicTexture(image);
        this.resourceLocation = textureManager.m_118490_("dragon_wake_texture", texture);
    }

    public ResourceLocation getResourceLocation() {
        return resourceLocation;
    }

    public void update(WaveSimulationChunk chunk) {
        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {
                // Pixel (x, z) reads interior cell (x+1, z+1), so the border cells stay out of the
                // image.
                float height = chunk.getHeight(x + 1, z + 1);

                float absHeight = Math.abs(height);

                // Turbulence is twice the height magnitude, capped at 1. Above 0.6 the colour
                // blends toward foam, from 0.2 to 0.6 toward brighter water, and below that it is
                // flat blue. For example, height -0.4 gives turbulence 0.8, foamFactor 0.5, colour
                // 185, 210, 247 and alpha 204.
                float turbulence = absHeight * 2.0f;
                turbulence = Math.min(1.0f, turbulence);

                int r, g, b;

                if (turbulence > 0.6f) {
                    float foamFactor = (turbulence - 0.6f) / 0.4f;
                    r = (int)(160 + (foamFactor * 50f));
                    g = (int)(190 + (foamFactor * 40f));
                    b = (int)(240 + (foamFactor * 15f));
                } else if (turbulence > 0.2f) {
                    float waterFactor = (turbulence - 0.2f) / 0.4f;
                    r = (int)(150 + (waterFactor * 50f));
                    g = (int)(200 + (waterFactor * 20f));
                    b = (int)(230 + (waterFactor * 10f));
                } else {
                    r = 150;
                    g = 200;
                    b = 230;
                }

                int alpha = (int)(turbulence * 255f);
                // Cells with turbulence below about 0.02 become fully transparent.
                if (alpha < 5) alpha = 0;

                // Packed as ABGR, the byte order NativeImage expects.
                int color = (alpha << 24) | (b << 16) | (g << 8) | r;

                image.m_84988_(x, z, color);
            }
        }

        // Uploads once, after all pixels have been written.
        texture.m_117985_();
    }

    @Override
    public void close() {
        texture.close();
    }
}
