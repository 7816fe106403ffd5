/*
 * Particle options that carry an attack id, a head flag and an entity id. The options can be
 * written and read in three ways: a network write paired with a read in the same order, a command
 * string paired with a parser, and a Codec. All three paths must list the fields in the same order
 * and use -1 for an entity id that is not given.
 */
package net.lannefen.bookofdragons.client.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.lannefen.bookofdragons.particle.ModParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public class VolumetricCubeParticleOptions implements ParticleOptions {
    private final ResourceLocation attackId;
    private final boolean isHead;
    private final int entityId;

    public VolumetricCubeParticleOptions(ResourceLocation attackId, boolean isHead, int entityId) {
        this.attackId = attackId;
        this.isHead = isHead;
        this.entityId = entityId;
    }

    /**
     * -1 is the same default the Codec and the command parser use when no entity id is present.
     */
    public VolumetricCubeParticleOptions(ResourceLocation attackId, boolean isHead) {
        this(attackId, isHead, -1);
    }

    public ResourceLocation getAttackId() {
        return attackId;
    }

    public boolean isHead() {
        return isHead;
    }

    public int getEntityId() {
        return entityId;
    }

    @Override
    public ParticleType<?> m_6012_() {
        return ModParticles.VOLUMETRIC_CUBE_TYPE.get();
    }

    @Override
    public void m_7711_(FriendlyByteBuf pBuffer) {
        // The write order is ResourceLocation, boolean, int; m_6507_ must read in exactly that
        // order.
        pBuffer.m_130085_(this.attackId);
        pBuffer.writeBoolean(this.isHead);
        pBuffer.writeInt(this.entityId);
    }

    @Override
    public String m_5942_() {
        // Writes the type id, then the attack id, then true or false, then the number, separated
        // by spaces, e.g. "<type> <attack> true 5". Brigadier's readBoolean accepts true/false, so
        // the parser can read this back.
        return String.format(Locale.ROOT, "%s %s %b %d",
                ModParticles.VOLUMETRIC_CUBE_TYPE.getId().toString(),
                this.attackId.toString(),
                this.isHead,
                this.entityId);
    }

    /**
     * Only entityId is optional, and it defaults to -1; the constructor reference matches the
     * three-argument constructor in field order.
     */
    public static final Codec<VolumetricCubeParticleOptions> CODEC = RecordCodecBuilder.create(
            (instance) -> instance.group(
                            ResourceLocation.f_135803_.fieldOf("attackId").forGetter(VolumetricCubeParticleOptions::getAttackId),
                            Codec.BOOL.fieldOf("isHead").forGetter(VolumetricCubeParticleOptions::isHead),
                            Codec.INT.optionalFieldOf("entityId", -1).forGetter(VolumetricCubeParticleOptions::getEntityId)
                    )
                    .apply(instance, VolumetricCubeParticleOptions::new));

    public static final ParticleOptions.Deserializer<VolumetricCubeParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public VolumetricCubeParticleOptions m_5739_(ParticleType<VolumetricCubeParticleOptions> pParticleType, StringReader pReader) throws CommandSyntaxException {
            // Expects a space first, so the reader must sit just past the type id, matching the
            // first separator m_5942_ writes.
            pReader.expect(' ');
            ResourceLocation id = ResourceLocation.m_135818_(pReader);
            pReader.expect(' ');
            boolean head = pReader.readBoolean();

            // The entity id is optional in the command form
            int entId = -1;
            // If the input ends after the boolean, entId stays -1; a space followed by something
            // that is not a number makes readInt throw CommandSyntaxException.
            if (pReader.canRead() && pReader.peek() == ' ') {
                pReader.expect(' ');
                entId = pReader.readInt();
            }
            return new VolumetricCubeParticleOptions(id, head, entId);
        }

        @Override
        public VolumetricCubeParticleOptions m_6507_(ParticleType<VolumetricCubeParticleOptions> pParticleType, FriendlyByteBuf pBuffer) {
            // Java evaluates arguments left to right, so the three reads happen in the same order
            // m_7711_ wrote them.
            return new VolumetricCubeParticleOptions(pBuffer.m_130281_(), pBuffer.readBoolean(), pBuffer.readInt());
        }
    };
}
