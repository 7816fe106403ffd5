/*
 * Declares each entity type of the mod, including dragon entities, projectiles, an egg and effect
 * entities, as entries in one deferred register under the bookofdragons namespace. Each field
 * holds a RegistryObject handle whose builder supplier runs only when Forge fires the entity-type
 * registry event. The fields are therefore created at class load but resolve later. register hands
 * the deferred register to the mod event bus, and it must run before that event or none of the
 * handles ever resolve.
 */
package net.lannefen.bookofdragons.entity;

import net.lannefen.bookofdragons.entity.custom.HooliganDrifterEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.DeadlynadderEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.GronckleEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.HiddeousZipplebackEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.MonstrousnightmareEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.NightfuryEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.WhisperingDeathEntity;
import net.lannefen.bookofdragons.entity.custom.effects.EntityDigEffect;
import net.lannefen.bookofdragons.entity.custom.effects.EntityFallingBlockDebris;
import net.lannefen.bookofdragons.entity.custom.egg.DragonEggEntity;
import net.lannefen.bookofdragons.entity.custom.projectile.OmniBreathEntity;
import net.lannefen.bookofdragons.entity.custom.projectile.SpikeProjectile;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only static members; loading the class creates all RegistryObject handles before register is
 * called, since register reads ENTITY_TYPES.
 */
public class ModEntities {

    // Forge の EntityType を遅延登録
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "bookofdragons");

    /**
     * The register key becomes the registry id bookofdragons:nightfury, and the same string is
     * rebuilt with ResourceLocation(...).toString() as the builder's final argument. Changing a
     * key changes the id under which existing entities of that type are saved.
     */
    public static final RegistryObject<EntityType<NightfuryEntity>> NIGHTFURY =
            ENTITY_TYPES.register("nightfury",
                    () -> EntityType.Builder.<NightfuryEntity>m_20704_(NightfuryEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.2f, 1.9f)
                    .m_20712_(new ResourceLocation("bookofdragons", "nightfury").toString()));

    /**
     * Non-creature entries such as this one use MobCategory.MISC, while the dragon and drifter
     * entries use MobCategory.CREATURE.
     */
    public static final RegistryObject<EntityType<OmniBreathEntity>> OMNI_BREATH_ENTITY = ENTITY_TYPES.register("omni_breath_entity",
            () -> EntityType.Builder.<OmniBreathEntity>m_20704_(OmniBreathEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20717_(1)                      // 更新間隔 1
                    .m_20702_(8)                      // クライアント追跡範囲
                    .m_20712_(new ResourceLocation("bookofdragons", "omni_breath_entity").toString()));

        /**
         * The key spike_projectile combines with the namespace into the id
         * bookofdragons:spike_projectile.
         */
        public static final RegistryObject<EntityType<SpikeProjectile>> SPIKE_PROJECTILE =
            ENTITY_TYPES.register("spike_projectile",
                () -> EntityType.Builder.<SpikeProjectile>m_20704_(SpikeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(4).m_20717_(1).m_20712_("spike_projectile"));

        /**
         * Keys must be unique within this register; registering a second entry under an existing
         * key throws when that register call runs.
         */
        public static final RegistryObject<EntityType<DeadlynadderEntity>> DEADLYNADDER =
            ENTITY_TYPES.register("deadlynadder",
                () -> EntityType.Builder.<DeadlynadderEntity>m_20704_(DeadlynadderEntity::new, MobCategory.CREATURE)
                    .m_20699_(2f, 3f)
                    .m_20712_(new ResourceLocation("bookofdragons", "deadlynadder").toString()));

        /**
         * Each entity class is passed by constructor reference, so it must offer a constructor
         * taking the entity type and the level; no instance is created here.
         */
        public static final RegistryObject<EntityType<SkrillEntity>> SKRILL =
            ENTITY_TYPES.register("skrill",
                () -> EntityType.Builder.<SkrillEntity>m_20704_(SkrillEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.8f, 2.5f)
                    .m_20712_(new ResourceLocation("bookofdragons", "skrill").toString()));

        public static final RegistryObject<EntityType<MonstrousnightmareEntity>> MONSTROUSNIGHTMARE =
            ENTITY_TYPES.register("monstrousnightmare",
                () -> EntityType.Builder.<MonstrousnightmareEntity>m_20704_(MonstrousnightmareEntity::new, MobCategory.CREATURE)
                    .m_20699_(4f, 2f)
                    .m_20712_(new ResourceLocation("bookofdragons", "monstrousnightmare").toString()));

        public static final RegistryObject<EntityType<GronckleEntity>> GRONCKLE =
            ENTITY_TYPES.register("gronckle",
                () -> EntityType.Builder.<GronckleEntity>m_20704_(GronckleEntity::new, MobCategory.CREATURE)
                    .m_20699_(2f, 2f)
                    .m_20712_(new ResourceLocation("bookofdragons", "gronckle").toString()));

        /**
         * The id spelling hiddeous_zippleback is what saved worlds and lookups by id see, so it
         * has to be kept as is once worlds exist.
         */
        public static final RegistryObject<EntityType<HiddeousZipplebackEntity>> HIDDEOUS_ZIPPLEBACK =
            ENTITY_TYPES.register("hiddeous_zippleback",
                () -> EntityType.Builder.<HiddeousZipplebackEntity>m_20704_(HiddeousZipplebackEntity::new, MobCategory.CREATURE)
                    .m_20699_(2f, 1.8f)
                    .m_20712_(new ResourceLocation("bookofdragons", "hiddeous_zippleback").toString()));

        /**
         * The seven entity.custom.dragon entries share one shape: a CREATURE factory, one m_20699_
         * call with two floats, and the namespaced name string. A new dragon type would follow the
         * same pattern.
         */
        public static final RegistryObject<EntityType<WhisperingDeathEntity>> WHISPERING_DEATH =
            ENTITY_TYPES.register("whispering_death",
                () -> EntityType.Builder.<WhisperingDeathEntity>m_20704_(WhisperingDeathEntity::new, MobCategory.CREATURE)
                    .m_20699_(3f, 3f)
                    .m_20712_(new ResourceLocation("bookofdragons", "whispering_death").toString()));

    // 卵エンティティ
    public static final RegistryObject<EntityType<DragonEggEntity>> DRAGON_EGG_ENTITY =
            ENTITY_TYPES.register("dragon_egg",
                    () -> EntityType.Builder.<DragonEggEntity>m_20704_(DragonEggEntity::new, MobCategory.MISC)
                    .m_20699_(0.8f, 1.0f)
                    .m_20719_()
                    .m_20702_(8)
                    .m_20717_(3)
                    .m_20712_(new ResourceLocation("bookofdragons", "dragon_egg").toString()));

    /**
     * HOOLIGAN_DRIFTER is the only CREATURE entry whose class lies outside the
     * entity.custom.dragon package.
     */
    public static final RegistryObject<EntityType<HooliganDrifterEntity>> HOOLIGAN_DRIFTER =
            ENTITY_TYPES.register("hooligan_drifter",
                    () -> EntityType.Builder.<HooliganDrifterEntity>m_20704_(HooliganDrifterEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.95f)
                    .m_20712_(new ResourceLocation("bookofdragons", "hooligan_drifter").toString()));

        // 掘削演出用のエフェクトエンティティ
        public static final RegistryObject<EntityType<EntityDigEffect>> DIG_EFFECT =
            ENTITY_TYPES.register("dig_effect",
                () -> EntityType.Builder.<EntityDigEffect>m_20704_(EntityDigEffect::new, MobCategory.MISC)
                    .m_20699_(3f, 2f)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("bookofdragons", "dig_effect").toString()));

        // 落下ブロックの破片エンティティ
        public static final RegistryObject<EntityType<EntityFallingBlockDebris>> FALLING_BLOCK_DEBRIS =
            ENTITY_TYPES.register("falling_block_debris",
                () -> EntityType.Builder.<EntityFallingBlockDebris>m_20704_(EntityFallingBlockDebris::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20702_(6)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("bookofdragons", "falling_block_debris").toString()));

    /**
     * Call once from the mod constructor with the mod event bus; without it the suppliers above
     * never run and calling get() on any field throws.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
