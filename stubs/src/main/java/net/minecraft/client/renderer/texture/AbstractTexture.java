// Plain stand-in for net.minecraft.client.renderer.texture.AbstractTexture of Minecraft: only what the mod calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private boolean released;

    /** Frees the texture; the stand-in has no GPU copy, so it only marks it released. */
    public void m_117964_() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void close() {
    }
}
