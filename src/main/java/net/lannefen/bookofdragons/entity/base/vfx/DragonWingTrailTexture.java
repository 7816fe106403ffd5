/*
 * Builds one shared 64 by 16 white texture whose alpha forms moving bands, created on first use
 * and registered through m_118490_ under a fixed name. Each tick moves a time value on by 0.2,
 * recomputes every pixel and hands the image to the texture through m_117985_. Alpha is highest
 * around the middle row and falls to zero at the top edge, while a sine and a cosine term shift
 * the pattern along the length.
 */
package net.lannefen.bookofdragons.entity.base.vfx;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class DragonWingTrailTexture implements AutoCloseable {
    private static DragonWingTrailTexture instance;
    private final DynamicTexture texture;
    private final NativeImage image;
    private final ResourceLocation resourceLocation;
    
    private final int width = 64;
    private final int height = 16;
    private final Random random = new Random();
    
    private float time = 0;
    
    private DragonWingTrailTexture() {
        this.image = new NativeImage(width, height, false);
        this.texture = new DynamicTexture(this.image);
        this.resourceLocation = Minecraft.m_91087_().m_91097_().m_118490_("dragon_wing_trail_dynamic", texture);
        updateTexture();
    }
    
    public static DragonWingTrailTexture getInstance() {
        // The first call builds and registers the texture; later calls return the same object, and
        // close does not reset it.
        if (instance == null) {
            instance = new DragonWingTrailTexture();
        }
        return instance;
    }
    
    public ResourceLocation getResourceLocation() {
        return resourceLocation;
    }
    
    public void tick() {
        // At 0.2 per tick, the main sine band moves through one full period in about 31 ticks (2π
        // / 0.2).
        time += 0.2f;
        updateTexture();
    }
    
    private void updateTexture() {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // u: position horizontale (longueur de la traînée)
                // v: position verticale (largeur de la traînée)
                
                float u = (float)x / width; // 0 à 1
                float v = (float)y / height; // 0 à 1
    
                // Row 8 gives v = 0.5 and a full fade of 1; row 4 gives 1 - 2 × 0.25 = 0.5,
                // squared to 0.25; row 0 gives 0.
                float widthFade = 1.0f - 2.0f * Math.abs(v - 0.5f);
                widthFade = widthFade * widthFade; // Courbe plus douce
    
                // Bruit pour l'animation de mouvement
                float noise = (float) Math.sin(u * 10.0f - time) * 0.5f + 0.5f;
                float noise2 = (float) Math.cos(u * 20.0f + v * 5.0f + time * 0.5f) * 0.3f;
                
                // Combiner les effets
                float intensity = widthFade * (0.5f + 0.4f * noise + 0.1f * noise2);
                // With widthFade 1, intensity stays between about 0.47 and 0.93 (noise 0 to 1,
                // noise2 -0.3 to 0.3), so the clamp only guards the range.
                intensity = Math.max(0, Math.min(1.0f, intensity));
                
                // Couleur blanche, alpha selon l'intensité
                int alpha = (int)(intensity * 255);
                int r = 255;
                int g = 255;
                int b = 255;
                
                if (intensity < 0.5) {
                    b = 255;
                    g = 255;
                    r = 255;
                }
                
                // Alpha goes in the top byte and the three colour channels below it; since all
                // three are 255, their byte order does not change the colour.
                int color = (alpha << 24) | (r << 16) | (g << 8) | b;
                image.m_84988_(x, y, color);
            }
        }
        
        texture.m_117985_();
    }
    
    @Override
    public void close() {
        texture.close();
    }
}
