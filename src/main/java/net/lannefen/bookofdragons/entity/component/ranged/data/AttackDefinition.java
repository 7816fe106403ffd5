/*
 * Decodes a data-driven description of one ranged attack into nested immutable records and enums.
 * The records cover how the attack behaves, how its projectile and trail look, and optional stream
 * settings. Each record owns a Codec built with RecordCodecBuilder that maps snake_case JSON keys
 * onto its components, and the outer codecs reuse the inner ones, so decoding
 * AttackDefinition.CODEC reads the whole tree in one pass. Most keys are optional and fall back to
 * the defaults written in the codecs. A JSON object must still supply behavior.mode,
 * projectile_visual.start_color, and both trail_visual color lists.
 */
package net.lannefen.bookofdragons.entity.component.ranged.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

/**
 * Root of one attack. streamConfig is Optional.empty() when the JSON has no stream_config key,
 * while the other three sections must be present or decoding fails.
 */
public record AttackDefinition(
        BehavioralConfig behavior,
        ProjectileVisualConfig projectileVisual,
        TrailVisualConfig trailVisual,
        Optional<StreamConfig> streamConfig
) {

    /**
     * Entries are handed positionally to the canonical constructor, so their order must follow the
     * record components.
     */
    public static final Codec<AttackDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BehavioralConfig.CODEC.fieldOf("behavior").forGetter(AttackDefinition::behavior),
            ProjectileVisualConfig.CODEC.fieldOf("projectile_visual").forGetter(AttackDefinition::projectileVisual),
            TrailVisualConfig.CODEC.fieldOf("trail_visual").forGetter(AttackDefinition::trailVisual),
            StreamConfig.CODEC.optionalFieldOf("stream_config").forGetter(AttackDefinition::streamConfig)
    ).apply(instance, AttackDefinition::new));

    /**
     * Nothing checks list lengths or value ranges. size defaults to [1.0, 1.0], and the two
     * airburst timers both default to 0 with no check that min is at most max. An omitted
     * impact_effects becomes the one-element list [NONE], but an explicit [] stays empty.
     */
    public record BehavioralConfig(
            DeliveryMode mode,
            float speed,
            List<Float> size,
            boolean hasGravity,
            Optional<String> fireSound,
            List<ImpactEffect> impactEffects,
            Optional<ExplosionConfig> explosionConfig,
            Optional<SlideConfig> slideConfig,
            int minAirburstTimer,
            int maxAirburstTimer,
            int fireRate,
            int particlesPerTick,
            int chargeTime,
            int projectilesPerShot,
            float damage,
            boolean setsFireOnEntity
    ) {
        /**
         * Declares 16 fields, the most one RecordCodecBuilder group accepts, so adding another
         * component needs the codec split or nested. Many entries share a type, such as the six
         * INT fields. Swapping two of them still compiles but feeds values into the wrong
         * components, so keep the order in step with the record.
         */
        public static final Codec<BehavioralConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                DeliveryMode.CODEC.fieldOf("mode").forGetter(BehavioralConfig::mode),
                Codec.FLOAT.optionalFieldOf("speed", 1.0f).forGetter(BehavioralConfig::speed),
                Codec.FLOAT.listOf().optionalFieldOf("size", List.of(1.0f, 1.0f)).forGetter(BehavioralConfig::size),
                Codec.BOOL.optionalFieldOf("has_gravity", false).forGetter(BehavioralConfig::hasGravity),
                Codec.STRING.optionalFieldOf("fire_sound").forGetter(BehavioralConfig::fireSound),
                ImpactEffect.CODEC.listOf().optionalFieldOf("impact_effects", List.of(ImpactEffect.NONE)).forGetter(BehavioralConfig::impactEffects),
                ExplosionConfig.CODEC.optionalFieldOf("explosion_config").forGetter(BehavioralConfig::explosionConfig),
                SlideConfig.CODEC.optionalFieldOf("slide_config").forGetter(BehavioralConfig::slideConfig),
                Codec.INT.optionalFieldOf("min_airburst_timer", 0).forGetter(BehavioralConfig::minAirburstTimer),
                Codec.INT.optionalFieldOf("max_airburst_timer", 0).forGetter(BehavioralConfig::maxAirburstTimer),
                Codec.INT.optionalFieldOf("fire_rate", 2).forGetter(BehavioralConfig::fireRate),
                Codec.INT.optionalFieldOf("particles_per_tick", 1).forGetter(BehavioralConfig::particlesPerTick),
                Codec.INT.optionalFieldOf("charge_time", 40).forGetter(BehavioralConfig::chargeTime),
                Codec.INT.optionalFieldOf("projectiles_per_shot", 1).forGetter(BehavioralConfig::projectilesPerShot),
                Codec.FLOAT.optionalFieldOf("damage", 2.0f).forGetter(BehavioralConfig::damage),
                Codec.BOOL.optionalFieldOf("sets_fire_on_entity", false).forGetter(BehavioralConfig::setsFireOnEntity)
        ).apply(instance, BehavioralConfig::new));

        /**
         * Read from JSON as "stream" or "charged_projectile". These are the strings stored in name
         * and returned by the override. The codec is built from values(), so a new constant with
         * its own string becomes usable without other changes.
         */
        public enum DeliveryMode implements StringRepresentable {
            STREAM("stream"),
            CHARGED_PROJECTILE("charged_projectile");

            public static final Codec<DeliveryMode> CODEC = StringRepresentable.m_216439_(DeliveryMode::values);
            private final String name;

            DeliveryMode(String name) { this.name = name; }
            @Override public String m_7912_() { return this.name; }
        }

    }

    /**
     * Colors are integer lists with no length or range check. end_color defaults to [255, 255,
     * 255], elongation to [1.0, 1.0], and both alphas to 1.0.
     */
    public record ProjectileVisualConfig(
            List<Integer> startColor, List<Integer> endColor, boolean pulseColor, boolean emitsLight,
            List<Float> elongation, float startAlpha, float endAlpha, boolean randomRotation,
            RenderType renderType,
            ResourceLocation texture
    ) {
        /**
         * If render_type is missing, VOLUMETRIC_CUBE is used. If texture is missing, the mod's
         * textures/particle/white_pixel.png under the "bookofdragons" namespace is used.
         */
        public static final Codec<ProjectileVisualConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.listOf().fieldOf("start_color").forGetter(ProjectileVisualConfig::startColor),
                Codec.INT.listOf().optionalFieldOf("end_color", List.of(255, 255, 255)).forGetter(ProjectileVisualConfig::endColor),
                Codec.BOOL.optionalFieldOf("pulse_color", false).forGetter(ProjectileVisualConfig::pulseColor),
                Codec.BOOL.optionalFieldOf("emits_light", false).forGetter(ProjectileVisualConfig::emitsLight),
                Codec.FLOAT.listOf().optionalFieldOf("elongation", List.of(1.0f, 1.0f)).forGetter(ProjectileVisualConfig::elongation),
                Codec.FLOAT.optionalFieldOf("start_alpha", 1.0f).forGetter(ProjectileVisualConfig::startAlpha),
                Codec.FLOAT.optionalFieldOf("end_alpha", 1.0f).forGetter(ProjectileVisualConfig::endAlpha),
                Codec.BOOL.optionalFieldOf("random_rotation", false).forGetter(ProjectileVisualConfig::randomRotation),
                RenderType.CODEC.optionalFieldOf("render_type", RenderType.VOLUMETRIC_CUBE).forGetter(ProjectileVisualConfig::renderType),
                ResourceLocation.f_135803_.optionalFieldOf("texture", ResourceLocation.m_214293_("bookofdragons", "textures/particle/white_pixel.png")).forGetter(ProjectileVisualConfig::texture)
        ).apply(instance, ProjectileVisualConfig::new));
    }

    /**
     * JSON strings "volumetric_cube" and "beam", the values stored in name. It is declared at the
     * top level but used here only by ProjectileVisualConfig.
     */
    public enum RenderType implements StringRepresentable {
        VOLUMETRIC_CUBE("volumetric_cube"),
        BEAM("beam");
        
        public static final Codec<RenderType> CODEC = StringRepresentable.m_216439_(RenderType::values);
        private final String name;

        RenderType(String name) { this.name = name; }
        @Override public String m_7912_() { return this.name; }
    }

    /**
     * Both color lists are required here, unlike in ProjectileVisualConfig. The alpha default
     * [1.0, 0.0] starts opaque and ends fully transparent. spread defaults to [0.0, 0.0] and
     * lifetime_ticks to 20.
     */
    public record TrailVisualConfig(
            List<Integer> startColor, List<Integer> endColor, List<Float> scale, List<Float> alpha,
            boolean randomRotation, int density, int spawnRate,
            boolean hasGravity, float gravityModifier, List<Float> spread,
            PatternConfig pattern,
            int lifetimeTicks,
            TrailType trailType,
            ResourceLocation texture
    ) {

        /**
         * An omitted pattern key becomes LINEAR with radius 0 and speed 0, the same values
         * PatternConfig's own per-key defaults produce for an empty object. An omitted trail_type
         * becomes CLASSIC, and the texture falls back to the same white pixel texture as the
         * projectile.
         */
        public static final Codec<TrailVisualConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.listOf().fieldOf("start_color").forGetter(TrailVisualConfig::startColor),
                Codec.INT.listOf().fieldOf("end_color").forGetter(TrailVisualConfig::endColor),
                Codec.FLOAT.listOf().optionalFieldOf("scale", List.of(1.0f, 1.0f)).forGetter(TrailVisualConfig::scale),
                Codec.FLOAT.listOf().optionalFieldOf("alpha", List.of(1.0f, 0.0f)).forGetter(TrailVisualConfig::alpha),
                Codec.BOOL.optionalFieldOf("random_rotation", false).forGetter(TrailVisualConfig::randomRotation),
                Codec.INT.optionalFieldOf("density", 1).forGetter(TrailVisualConfig::density),
                Codec.INT.optionalFieldOf("spawn_rate", 1).forGetter(TrailVisualConfig::spawnRate),
                Codec.BOOL.optionalFieldOf("has_gravity", false).forGetter(TrailVisualConfig::hasGravity),
                Codec.FLOAT.optionalFieldOf("gravity_modifier", 0.0f).forGetter(TrailVisualConfig::gravityModifier),
                Codec.FLOAT.listOf().optionalFieldOf("spread", List.of(0.0f, 0.0f)).forGetter(TrailVisualConfig::spread),

                PatternConfig.CODEC.optionalFieldOf("pattern", new PatternConfig(PatternStyle.LINEAR, 0.0f, 0.0f)).forGetter(TrailVisualConfig::pattern),

                Codec.INT.optionalFieldOf("lifetime_ticks", 20).forGetter(TrailVisualConfig::lifetimeTicks),
                TrailType.CODEC.optionalFieldOf("trail_type", TrailType.CLASSIC).forGetter(TrailVisualConfig::trailType),
                ResourceLocation.f_135803_.optionalFieldOf("texture", ResourceLocation.m_214293_("bookofdragons", "textures/particle/white_pixel.png")).forGetter(TrailVisualConfig::texture)
        ).apply(instance, TrailVisualConfig::new));
    }

    /**
     * JSON strings "classic" and "volume", decoded through a codec built from values().
     */
    public enum TrailType implements StringRepresentable {
        CLASSIC("classic"),
        VOLUME("volume");

        public static final Codec<TrailType> CODEC = StringRepresentable.m_216439_(TrailType::values);
        private final String name;
        TrailType(String name) { this.name = name; }
        @Override public String m_7912_() { return this.name; }
    }

    /**
     * Its keys keep a pattern_ prefix even inside the nested object, so the JSON looks like
     * "pattern": {"pattern_style": "ring", "pattern_radius": 0.5}. A missing pattern_speed there
     * decodes to 0.0.
     */
    public record PatternConfig(
            PatternStyle style,
            float radius,
            float speed
    ) {
        public static final Codec<PatternConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                PatternStyle.CODEC.optionalFieldOf("pattern_style", PatternStyle.LINEAR).forGetter(PatternConfig::style),
                Codec.FLOAT.optionalFieldOf("pattern_radius", 0.0f).forGetter(PatternConfig::radius),
                Codec.FLOAT.optionalFieldOf("pattern_speed", 0.0f).forGetter(PatternConfig::speed)
        ).apply(instance, PatternConfig::new));
    }

    /**
     * Shared by PatternConfig and StreamConfig. JSON strings "linear", "ring" and "vortex".
     */
    public enum PatternStyle implements StringRepresentable {
        LINEAR("linear"), RING("ring"), VORTEX("vortex");
        public static final Codec<PatternStyle> CODEC = StringRepresentable.m_216439_(PatternStyle::values);
        private final String name;
        PatternStyle(String name) { this.name = name; }
        @Override public String m_7912_() { return this.name; }
    }
    /**
     * Listed in BehavioralConfig.impactEffects. JSON strings "none", "explosion", "extinguish" and
     * "slide".
     */
    public enum ImpactEffect implements StringRepresentable {
        NONE("none"), EXPLOSION("explosion"), EXTINGUISH("extinguish"), SLIDE("slide");
        public static final Codec<ImpactEffect> CODEC = StringRepresentable.m_216439_(ImpactEffect::values);
        private final String name;
        ImpactEffect(String name) { this.name = name; }
        @Override public String m_7912_() { return this.name; }
    }
    /**
     * Every key is optional, so {} decodes to power 0.0 to 0.0, no block breaking and no fire.
     * Nothing checks that min is at most max.
     */
    public record ExplosionConfig(float minExplosionPower, float maxExplosionPower, boolean breaksBlocks, boolean setsFire) {
        public static final Codec<ExplosionConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.FLOAT.optionalFieldOf("min_explosion_power", 0.0f).forGetter(ExplosionConfig::minExplosionPower),
                Codec.FLOAT.optionalFieldOf("max_explosion_power", 0.0f).forGetter(ExplosionConfig::maxExplosionPower),
                Codec.BOOL.optionalFieldOf("breaks_blocks", false).forGetter(ExplosionConfig::breaksBlocks),
                Codec.BOOL.optionalFieldOf("sets_fire", false).forGetter(ExplosionConfig::setsFire)
        ).apply(instance, ExplosionConfig::new));
    }
    /**
     * Every key has a default, so {} decodes to bounciness 0.35, friction 0.88, 3 bounces, a
     * 60-tick lifetime, expansion 1.04, fade 0.025, and no fire.
     */
    public record SlideConfig(
            float bounciness,
            float friction,
            int maxBounces,
            int slideLifetimeTicks,
            float expansionRate,
            float fadeRate,
            boolean setsFire
    ) {
        public static final Codec<SlideConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.FLOAT.optionalFieldOf("bounciness", 0.35f).forGetter(SlideConfig::bounciness),
                Codec.FLOAT.optionalFieldOf("friction", 0.88f).forGetter(SlideConfig::friction),
                Codec.INT.optionalFieldOf("max_bounces", 3).forGetter(SlideConfig::maxBounces),
                Codec.INT.optionalFieldOf("slide_lifetime_ticks", 60).forGetter(SlideConfig::slideLifetimeTicks),
                Codec.FLOAT.optionalFieldOf("expansion_rate", 1.04f).forGetter(SlideConfig::expansionRate),
                Codec.FLOAT.optionalFieldOf("fade_rate", 0.025f).forGetter(SlideConfig::fadeRate),
                Codec.BOOL.optionalFieldOf("sets_fire", false).forGetter(SlideConfig::setsFire)
        ).apply(instance, SlideConfig::new));
    }
    /**
     * Holds the pattern values flat under the same pattern_ keys that PatternConfig nests. Its
     * lifetime default of 20 matches the trail's. Like PatternConfig, an empty object decodes to
     * LINEAR with every float at 0.
     */
    public record StreamConfig(
            float gravityModifier,
            float spreadYaw,
            float spreadPitch,
            PatternStyle patternStyle,
            float patternRadius,
            float patternSpeed,
            int lifetimeTicks
    ) {
        public static final Codec<StreamConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.FLOAT.optionalFieldOf("gravity_modifier", 0.0f).forGetter(StreamConfig::gravityModifier),
                Codec.FLOAT.optionalFieldOf("spread_yaw", 0.0f).forGetter(StreamConfig::spreadYaw),
                Codec.FLOAT.optionalFieldOf("spread_pitch", 0.0f).forGetter(StreamConfig::spreadPitch),
                PatternStyle.CODEC.optionalFieldOf("pattern_style", PatternStyle.LINEAR).forGetter(StreamConfig::patternStyle),
                Codec.FLOAT.optionalFieldOf("pattern_radius", 0.0f).forGetter(StreamConfig::patternRadius),
                Codec.FLOAT.optionalFieldOf("pattern_speed", 0.0f).forGetter(StreamConfig::patternSpeed),
                Codec.INT.optionalFieldOf("lifetime_ticks", 20).forGetter(StreamConfig::lifetimeTicks)
        ).apply(instance, StreamConfig::new));
    }
}
