// Plain stand-in for net.minecraft.client.particle.TextureSheetParticle of Minecraft: only what the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A quad particle textured with one sprite of the particle atlas. */
public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void m_108337_(TextureAtlasSprite sprite) {
        this.f_108321_ = sprite;
    }

    public TextureAtlasSprite getSprite() {
        return f_108321_;
    }

    public void m_108339_(SpriteSet sprites) {
        if (!this.f_107220_) {
            m_108337_(sprites.m_5819_(this.f_107224_, this.f_107225_));
        }
    }

    @Override
    protected float m_5970_() {
        // Without a sprite this gives the whole 0..1 texture range; Minecraft reads the sprite
        // with no null check.
        return f_108321_ == null ? 0.0F : f_108321_.m_118409_();
    }

    @Override
    protected float m_5952_() {
        return f_108321_ == null ? 1.0F : f_108321_.m_118410_();
    }

    @Override
    protected float m_5951_() {
        return f_108321_ == null ? 0.0F : f_108321_.m_118411_();
    }

    @Override
    protected float m_5950_() {
        return f_108321_ == null ? 1.0F : f_108321_.m_118412_();
    }
}
