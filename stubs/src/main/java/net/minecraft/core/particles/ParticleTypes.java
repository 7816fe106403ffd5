// Plain stand-in for net.minecraft.core.particles.ParticleTypes of Minecraft: only what the mod calls.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

/**
 * The game's particle types that the mod uses. The stand-in does not know the game's ids of these
 * types; each is known only by its field.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123748_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123750_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123755_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123756_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123759_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123769_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123777_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123792_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123799_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175827_ = new SimpleParticleType(false);
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(false);
    /** A particle showing a block. */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>(false, BlockParticleOption.DESERIALIZER) {
        private final Codec<BlockParticleOption> codec = BlockParticleOption.codec(this);

        @Override
        public Codec<BlockParticleOption> m_7652_() {
            return codec;
        }
    };

    private ParticleTypes() {
    }
}
