package net.lannefen.bookofdragons.client.render.vfx;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Procedurally generated texture for dragon wing trails.
 * White dynamic texture whose alpha fades out towards the vertical edges.
 */
public class DragonWingTrailTexture implements AutoCloseable {

    /**
     * Lazily created on first getInstance; not thread-guarded, so first access is expected from
     * the render thread.
     */
    private static DragonWingTrailTexture instance;
    private final DynamicTexture texture;
    private final NativeImage image;
    private final ResourceLocation resourceLocation;
    private final int width = 64;
    private final int height = 16;
    private final Random random = new Random();
    private float time = 0;

    private DragonWingTrailTexture() {
        // 64x16 image; u and v below are x/64 and y/16, so v never reaches 1.0 and the bottom row
        // is slightly brighter than the top.
        this.image = new NativeImage(width, height, false);
        this.texture = new DynamicTexture(image);
        // Registers the texture under a dynamic location; the returned ResourceLocation is what
        // renderers must bind, not a path in assets.
        this.resourceLocation = Minecraft.m_91087_().m_91097_()
                .m_118490_("dragon_wing_trail_dynamic", texture);
        // Fills the image before first use so the texture is never blank on the first frame.
        updateTexture();
    }

    public static DragonWingTrailTexture getInstance() {
        if (instance == null) {
            instance = new DragonWingTrailTexture();
        }
        return instance;
    }

    public ResourceLocation getResourceLocation() {
        return resourceLocation;
    }

    public void tick() {
        // Phase advances 0.2 radians per tick, so the main wave scrolls one full period in about
        // 31 ticks.
        time += 0.2f;
        updateTexture();
    }

    private void updateTexture() {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                float u = (float) x / width;
                float v = (float) y / height;

                // Create a streak / dynamic wave
                // Center is bright, fades out vertically (v)

                // Vertical falloff (cylindrical streak)
                float widthFade = 1.0f - 2.0f * Math.abs(v - 0.5f); // 0 at edges, 1 at center
                // Squaring keeps 0 at the edges and 1 at the centre but dims midway rows, e.g.
                // v=0.25 gives 0.5 then 0.25.
                widthFade = widthFade * widthFade; // Sharper falloff

                // Horizontal dynamic noise
                // Use sine waves to create a "stream" effect
                float noise = (float) Math.sin(u * 10.0f - time) * 0.5f + 0.5f;
                float noise2 = (float) Math.cos(u * 20.0f + v * 5.0f + time * 0.5f) * 0.3f;

                // Weights sum to at most 0.5+0.4+0.03, so intensity stays under 1 before clamping;
                // noise2 can also subtract up to 0.03.
                float intensity = widthFade * (0.5f + 0.4f * noise + 0.1f * noise2);

                // Clamp
                intensity = Math.max(0.0f, Math.min(1.0f, intensity));

                // Always white with intensity affecting alpha.
                int alpha = (int) (intensity * 255);
                int r = 255;
                int g = 255;
                int b = 255;

                // Both branches give the same white, so only alpha varies.
                if (intensity < 0.5) {

                    b = 255;
                    g = 255;
                    r = 255;
                }

                // Packed as alpha in the top byte; with all colour channels 255 the channel order
                // does not change the colour.
                int color = (alpha << 24) | (r << 16) | (g << 8) | b;

                image.m_84988_(x, y, color);
            }
        }
        // Uploads the changed pixels to the GPU; without it edits to the image are not visible.
        texture.m_117985_();
    }

    @Override
    public void close() {
        // Closing the texture releases the image it wraps; the singleton field still points at
        // this closed instance afterwards.
        texture.close();
    }
}
