// Plain stand-in for net.minecraft.client.renderer.texture.DynamicTexture of Minecraft: only what the mod calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture over a NativeImage that the mod draws into; each upload is counted. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private int uploads;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        m_117985_();
    }

    public void m_117985_() {
        // A closed texture throws here; the game only logs a warning.
        if (pixels == null) {
            throw new IllegalStateException("Trying to upload disposed texture");
        }
        uploads++;
    }

    public int getUploadCount() {
        return uploads;
    }

    public NativeImage m_117991_() {
        return pixels;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            m_117964_();
            pixels = null;
        }
    }
}
