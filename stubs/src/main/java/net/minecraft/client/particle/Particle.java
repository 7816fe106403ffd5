// Plain stand-in for net.minecraft.client.particle.Particle of Minecraft: only what the mod calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/**
 * A particle: position (and last tick's), motion, age and lifetime, colour and alpha. Each tick it ages, falls by
 * its gravity, moves by its motion and slows by its friction; it removes itself at the end of its life.
 */
public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107220_;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        m_107264_(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        // Lifetime is 20 to 39 ticks here. The real particle uses 4 / (0.1 + 0.9 * random), which
        // gives about 4 to 40.
        this.f_107225_ = 20 + this.f_107223_.m_188503_(20);
    }

    /** A moving particle: the given speed plus a small random drift (up to 0.05 per axis). */
    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.f_107215_ = xd + (this.f_107223_.m_188501_() * 2.0 - 1.0) * 0.05;
        this.f_107216_ = yd + (this.f_107223_.m_188501_() * 2.0 - 1.0) * 0.05;
        this.f_107217_ = zd + (this.f_107223_.m_188501_() * 2.0 - 1.0) * 0.05;
    }

    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            m_107274_();
            return;
        }
        this.f_107216_ -= 0.04 * this.f_107226_;
        m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
        this.f_107215_ *= this.f_172258_;
        this.f_107216_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;
    }

    /** Moves by the given amount; the stand-in has no block collision for particles. */
    public void m_6257_(double dx, double dy, double dz) {
        m_107264_(this.f_107212_ + dx, this.f_107213_ + dy, this.f_107214_ + dz);
    }

    public void m_107264_(double x, double y, double z) {
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType m_7556_();

    protected int m_6355_(float partialTick) {
        // This stub always uses full brightness; the real particle reads the light at its block.
        return 0xF000F0;
    }

    public void m_107274_() {
        this.f_107220_ = true;
    }

    public boolean m_107276_() {
        return !this.f_107220_;
    }

    public double getX() {
        return f_107212_;
    }

    public double getY() {
        return f_107213_;
    }

    public double getZ() {
        return f_107214_;
    }

    public int getAge() {
        return f_107224_;
    }
}
