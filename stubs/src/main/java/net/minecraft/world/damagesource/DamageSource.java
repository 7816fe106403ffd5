// Plain stand-in for net.minecraft.world.damagesource.DamageSource of Minecraft: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final DamageType type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    public DamageSource(DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(DamageType type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(DamageType type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(DamageType type) {
        this(type, null, null);
    }

    /** getEntity: the entity responsible (the shooter of a projectile). */
    @Nullable
    public Entity m_7639_() {
        return this.causingEntity;
    }

    /** getDirectEntity: the entity that dealt the damage (the projectile itself). */
    @Nullable
    public Entity m_7640_() {
        return this.directEntity;
    }

    /** is(tag): whether the damage type belongs to the tag, by the tag's path. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        // Any namespace with that path matches; the game compares the full tag id.
        return this.type.tags().contains(tag.f_203868_().m_135815_());
    }

    public boolean bypassesInvulnerability() {
        return this.type.tags().contains("bypasses_invulnerability");
    }

    @Override
    public String toString() {
        return "DamageSource (" + this.type.f_268677_() + ")";
    }
}
