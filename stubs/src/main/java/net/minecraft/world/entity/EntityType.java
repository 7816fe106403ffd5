// Plain stand-in for net.minecraft.world.entity.EntityType of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/** A kind of entity: its factory, category, size and the id it was built with. */
public class EntityType<T extends Entity> {
    /** LIGHTNING_BOLT */
    public static final EntityType<LightningBolt> f_20465_ = Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC)
            .m_20698_().m_20699_(0.0F, 0.0F).m_20702_(16).m_20717_(Integer.MAX_VALUE).m_20712_("lightning_bolt");
    /** ITEM */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ =
            Builder.<net.minecraft.world.entity.item.ItemEntity>m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20).m_20712_("item");
    /** PLAYER: players are built by the game, not by this factory. */
    public static final EntityType<Player> f_20532_ = Builder.<Player>m_20710_(MobCategory.MISC)
            .m_20698_().m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2).m_20712_("player");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final boolean serialize;
    private final boolean summon;
    private final boolean fireImmune;
    private final boolean canSpawnFarFromPlayer;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final EntityDimensions dimensions;
    private final String builtId;
    @Nullable
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune,
                      boolean canSpawnFarFromPlayer, EntityDimensions dimensions, int clientTrackingRange, int updateInterval,
                      String builtId) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.canSpawnFarFromPlayer = canSpawnFarFromPlayer;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.builtId = builtId;
    }

    /** create(level): a new entity of this type, or null if the type is not made by a factory. */
    @Nullable
    public T m_20615_(Level level) {
        // This stub always calls the factory. Minecraft first checks whether the type's required
        // feature flags are enabled in the level and returns null if they are not, so in this stub
        // m_20615_ can give null only through a factory such as the one m_20710_ installs.
        return this.factory.m_20721_(this, level);
    }

    /** getDimensions */
    public EntityDimensions m_20680_() {
        return this.dimensions;
    }

    /** fireImmune */
    public boolean m_20672_() {
        return this.fireImmune;
    }

    /**
     * getDescriptionId: "entity." + namespace + "." + path of the registry name, or, before the
     * type is registered, of the id it was built with (no namespace counts as "minecraft").
     */
    public String m_20675_() {
        if (this.descriptionId == null) {
            net.minecraft.resources.ResourceLocation key = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(this);
            if (key != null) {
                this.descriptionId = "entity." + key.m_135827_() + "." + key.m_135815_();
            } else {
                String id = this.builtId.contains(":") ? this.builtId : "minecraft:" + this.builtId;
                return "entity." + id.replace(':', '.');
            }
        }
        return this.descriptionId;
    }

    public Component m_20676_() {
        return Component.m_237115_(this.m_20675_());
    }

    @Override
    public String toString() {
        return this.m_20675_();
    }

    public interface EntityFactory<T extends Entity> {
        /** create(type, level) */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        /**
         * No method of this stub's builder sets this to false. Minecraft's builder has a no-summon
         * setting, which its player type uses, so the player type here is built with summon still
         * true.
         */
        private boolean summon = true;
        private boolean fireImmune;
        private boolean canSpawnFarFromPlayer;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
            this.canSpawnFarFromPlayer = category == MobCategory.CREATURE || category == MobCategory.MISC;
        }

        /** of(factory, category) */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** createNothing(category): a type no factory makes. */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** noSave */
        public Builder<T> m_20698_() {
            this.serialize = false;
            return this;
        }

        /** fireImmune */
        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /** updateInterval */
        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** build(id) */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(this.factory, this.category, this.serialize, this.summon, this.fireImmune,
                    this.canSpawnFarFromPlayer, this.dimensions, this.clientTrackingRange, this.updateInterval, id);
        }
    }
}
