/*
 * Builds the mod's common Forge config spec and exposes typed config handles for each dragon
 * class, breath type and weight class. The static block at the end passes the private constructor
 * to ForgeConfigSpec.Builder.configure, which returns both the spec and the single instance. The
 * constructor walks every constant of the three enums and asks the matching Defaults class for
 * hard-coded starting values. Each Settings class then defines its entries under a nested path
 * such as dragon_classes.strike.stats.maxHealth. Callers read live values through the static
 * getters, which look up the per-enum Settings object in an EnumMap.
 */
package net.lannefen.bookofdragons.config;

import java.util.EnumMap;
import java.util.Map;

import net.lannefen.bookofdragons.entity.util.BreathType;
import net.lannefen.bookofdragons.entity.util.DragonClass;
import net.lannefen.bookofdragons.entity.util.DragonWeightClass;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ModCommonConfig {

    /**
     * Spec produced alongside INSTANCE by the static block. It is the object queried by isLoaded
     * and the one that describes every entry below.
     */
    public static final ForgeConfigSpec SPEC;
    /**
     * The only instance, since the constructor is private and the static block is its single
     * caller. It holds the three settings maps.
     */
    public static final ModCommonConfig INSTANCE;

    /**
     * Filled by the constructor with one entry per DragonClass constant and not changed
     * afterwards. EnumMap keeps entries in enum declaration order.
     */
    private final Map<DragonClass, DragonClassSettings> dragonClassSettings = new EnumMap<>(DragonClass.class);

    /**
     * Typed handles for one dragon class's entries. Each field is a live config value, so get()
     * returns what the loaded file holds, not the default used when the entry was defined.
     */
    public static class DragonClassSettings {
        public final ForgeConfigSpec.DoubleValue maxHealth;
        public final ForgeConfigSpec.DoubleValue attackDamage;
        public final ForgeConfigSpec.DoubleValue attackSpeed;
        public final ForgeConfigSpec.DoubleValue movementSpeed;
        public final ForgeConfigSpec.DoubleValue sprintModifier;
        public final ForgeConfigSpec.DoubleValue flyingSpeed;
        public final ForgeConfigSpec.DoubleValue armor;
        public final ForgeConfigSpec.DoubleValue followRange;

        public final ForgeConfigSpec.DoubleValue baseInertiaFactor;
        public final ForgeConfigSpec.DoubleValue baseVerticalDrag;
        public final ForgeConfigSpec.DoubleValue baseTurnSpeed;
        public final ForgeConfigSpec.DoubleValue baseTurnSpeedInertiaFactor;
        public final ForgeConfigSpec.DoubleValue baseYawDifferenceRollFactor;
        public final ForgeConfigSpec.DoubleValue baseDiveModifier;
        public final ForgeConfigSpec.DoubleValue cameraLeanMultiplier;

        public final ForgeConfigSpec.DoubleValue groundDeadzoneAngle;
        public final ForgeConfigSpec.IntValue groundDeadzoneDelay;
        public final ForgeConfigSpec.DoubleValue hoverDeadzoneAngle;
        public final ForgeConfigSpec.IntValue hoverDeadzoneDelay;

        public final ForgeConfigSpec.DoubleValue backwardSpeedMultiplier;

        public final ForgeConfigSpec.ConfigValue<String> favoriteFood;
        public final ForgeConfigSpec.ConfigValue<String> alternativeFood;
        public final ForgeConfigSpec.ConfigValue<String> breedingFood;

        /**
         * Defines all entries for one class and must leave the builder at the depth it found it,
         * so every push is matched by a pop. An extra push would nest every later class, breath
         * type and weight class inside this one. The defaults argument seeds the values written to
         * a new file.
         */
        public DragonClassSettings(ForgeConfigSpec.Builder builder, DragonClass dragonClass, DragonClassDefaults defaults) {
            // The section key is the enum constant name in lower case, so STRIKE becomes strike,
            // giving paths like dragon_classes.strike.stats.
            builder.push(dragonClass.name().toLowerCase());

            // comment() applies to the next entry or push, so it labels the stats subsection in
            // the generated file.
            builder.comment("Base Stats").push("stats");
            // defineInRange records a minimum and maximum, and Forge's spec validation treats file
            // values outside them as invalid. For STRIKE the default 70 lies inside 1 to 1000.
            maxHealth = builder.defineInRange("maxHealth", defaults.maxHealth, 1.0, 1000.0);
            attackDamage = builder.defineInRange("attackDamage", defaults.attackDamage, 0.0, 100.0);
            attackSpeed = builder.defineInRange("attackSpeed", defaults.attackSpeed, 0.1, 10.0);
            movementSpeed = builder.defineInRange("movementSpeed", defaults.movementSpeed, 0.01, 1.0);
            sprintModifier = builder.defineInRange("sprintModifier", defaults.sprintModifier, 1.0, 10.0);
            // Allowed range is 0.1 to 5.0. The shipped defaults run from 1.2 to 1.5.
            flyingSpeed = builder.defineInRange("flyingSpeed", defaults.flyingSpeed, 0.1, 5.0);
            armor = builder.defineInRange("armor", defaults.armor, 0.0, 30.0);
            followRange = builder.defineInRange("followRange", defaults.followRange, 8.0, 128.0);
            builder.pop();

            builder.comment("Flight Parameters").push("flight");
            baseInertiaFactor = builder.defineInRange("baseInertiaFactor", defaults.baseInertiaFactor, 0.01, 1.0);
            // This is a narrow band. Class defaults run from 0.95 (BOULDER) to 0.98, all inside
            // 0.9 to 0.999.
            baseVerticalDrag = builder.defineInRange("baseVerticalDrag", defaults.baseVerticalDrag, 0.9, 0.999);
            baseTurnSpeed = builder.defineInRange("baseTurnSpeed", defaults.baseTurnSpeed, 5.0, 50.0);
            baseTurnSpeedInertiaFactor = builder.defineInRange("baseTurnSpeedInertiaFactor", defaults.baseTurnSpeedInertiaFactor, 0.5, 10.0);
            baseYawDifferenceRollFactor = builder.defineInRange("baseYawDifferenceRollFactor", defaults.baseYawDifferenceRollFactor, 0.0, 1.0);
            baseDiveModifier = builder.defineInRange("baseDiveModifier", defaults.baseDiveModifier, 1.0, 5.0);
            // Defaults are either 1.0 or between 2.0 and 2.6 (MYSTERY), all inside the 0.5 to 5.0
            // range.
            cameraLeanMultiplier = builder.defineInRange("cameraLeanMultiplier", defaults.cameraLeanMultiplier, 0.5, 5.0);
            builder.pop();

            builder.comment("Player Control").push("control");
            groundDeadzoneAngle = builder.defineInRange("groundDeadzoneAngle", defaults.groundDeadzoneAngle, 10.0, 180.0);
            // This uses the int overload of defineInRange, so the result is an IntValue, not a
            // DoubleValue.
            groundDeadzoneDelay = builder.defineInRange("groundDeadzoneDelay", defaults.groundDeadzoneDelay, 1, 200);
            hoverDeadzoneAngle = builder.defineInRange("hoverDeadzoneAngle", defaults.hoverDeadzoneAngle, 10.0, 180.0);
            hoverDeadzoneDelay = builder.defineInRange("hoverDeadzoneDelay", defaults.hoverDeadzoneDelay, 1, 200);
            // Range 0.0 to 1.0. Class defaults sit between 0.4 and 0.55.
            backwardSpeedMultiplier = builder.defineInRange("backwardSpeedMultiplier", defaults.backwardSpeedMultiplier, 0.0, 1.0);
            builder.pop();

            builder.comment("Food Preferences").push("food");
            // Plain define has no range or format check, so any string is accepted. The defaults
            // are item ids such as minecraft:salmon.
            favoriteFood = builder.define("favoriteFood", defaults.favoriteFood);
            alternativeFood = builder.define("alternativeFood", defaults.alternativeFood);
            breedingFood = builder.define("breedingFood", defaults.breedingFood);
            builder.pop();

            // Closes the per-class section opened at the top of this constructor.
            builder.pop();
        }
    }

    /**
     * Filled by the constructor with one BreathTypeSettings per BreathType constant.
     */
    private final Map<BreathType, BreathTypeSettings> breathTypeSettings = new EnumMap<>(BreathType.class);

    /**
     * Typed handles for one breath type, grouped into fuel, projectile, visual and particles
     * subsections under breath_types.<name>.
     */
    public static class BreathTypeSettings {
        public final ForgeConfigSpec.IntValue maxFuel;
        public final ForgeConfigSpec.IntValue maxBreathDuration;
        public final ForgeConfigSpec.IntValue breathCooldown;
        public final ForgeConfigSpec.IntValue fullRechargeTime;
        public final ForgeConfigSpec.IntValue windupDuration;
        public final ForgeConfigSpec.IntValue fireRate;

        public final ForgeConfigSpec.DoubleValue breathOffsetX;
        public final ForgeConfigSpec.DoubleValue breathOffsetY;
        public final ForgeConfigSpec.DoubleValue breathOffsetZ;
        public final ForgeConfigSpec.DoubleValue projectileSpeed;
        public final ForgeConfigSpec.DoubleValue damage;
        public final ForgeConfigSpec.IntValue projectileLifetime;
        public final ForgeConfigSpec.DoubleValue spreadAmount;
        public final ForgeConfigSpec.BooleanValue hasGravity;

        public final ForgeConfigSpec.DoubleValue projectileScale;
        public final ForgeConfigSpec.ConfigValue<String> textureBaseName;
        public final ForgeConfigSpec.IntValue totalFrames;
        public final ForgeConfigSpec.IntValue fireDuration;
        public final ForgeConfigSpec.BooleanValue hasKnockback;

        public final ForgeConfigSpec.IntValue projectileEntitiesPerShot;
        public final ForgeConfigSpec.IntValue visualParticlesPerCluster;
        public final ForgeConfigSpec.ConfigValue<String> particleType;

        /**
         * Uses the same push/pop pairing as DragonClassSettings. Four subsections sit inside the
         * per-type section, and each is closed before the next one opens.
         */
        public BreathTypeSettings(ForgeConfigSpec.Builder builder, BreathType breathType, BreathTypeDefaults defaults) {
            builder.push(breathType.name().toLowerCase());

            builder.comment("Fuel and Timing").push("fuel");
            // The lower bound for maxFuel is 100. Every shipped default is 2000.
            maxFuel = builder.defineInRange("maxFuel", defaults.maxFuel, 100, 10000);
            maxBreathDuration = builder.defineInRange("maxBreathDuration", defaults.maxBreathDuration, 1, 10000);
            breathCooldown = builder.defineInRange("breathCooldown", defaults.breathCooldown, 1, 1000);
            fullRechargeTime = builder.defineInRange("fullRechargeTime", defaults.fullRechargeTime, 1, 10000);
            // windupDuration and, further down, fireDuration both accept 0. Most other int timing
            // entries here have a floor of 1.
            windupDuration = builder.defineInRange("windupDuration", defaults.windupDuration, 0, 200);
            fireRate = builder.defineInRange("fireRate", defaults.fireRate, 1, 100);
            builder.pop();

            builder.comment("Projectile Settings").push("projectile");
            // Each axis accepts -10 to 10. getBreathOffset reads all three together.
            breathOffsetX = builder.defineInRange("breathOffsetX", defaults.breathOffsetX, -10.0, 10.0);
            breathOffsetY = builder.defineInRange("breathOffsetY", defaults.breathOffsetY, -10.0, 10.0);
            breathOffsetZ = builder.defineInRange("breathOffsetZ", defaults.breathOffsetZ, -10.0, 10.0);
            projectileSpeed = builder.defineInRange("projectileSpeed", defaults.projectileSpeed, 0.1, 10.0);
            damage = builder.defineInRange("damage", defaults.damage, 0.0, 100.0);
            projectileLifetime = builder.defineInRange("projectileLifetime", defaults.projectileLifetime, 1, 10000);
            spreadAmount = builder.defineInRange("spreadAmount", defaults.spreadAmount, 0.0, 1.0);
            // A boolean default makes define return a BooleanValue, with no range attached.
            hasGravity = builder.define("hasGravity", defaults.hasGravity);
            builder.pop();

            builder.comment("Visual Settings").push("visual");
            projectileScale = builder.defineInRange("projectileScale", defaults.projectileScale, 0.1, 20.0);
            // Free-form string. The defaults are resource path prefixes such as
            // textures/particle/firebreath.
            textureBaseName = builder.define("textureBaseName", defaults.textureBaseName);
            totalFrames = builder.defineInRange("totalFrames", defaults.totalFrames, 1, 100);
            fireDuration = builder.defineInRange("fireDuration", defaults.fireDuration, 0, 60);
            hasKnockback = builder.define("hasKnockback", defaults.hasKnockback);
            builder.pop();

            builder.comment("Buckshot and Particles").push("particles");
            // Range 1 to 50. Defaults run from 2 (WHISPERING_DEATH_RINGS) to 12 (WIDE_SPREAD).
            projectileEntitiesPerShot = builder.defineInRange("projectileEntitiesPerShot", defaults.projectileEntitiesPerShot, 1, 50);
            visualParticlesPerCluster = builder.defineInRange("visualParticlesPerCluster", defaults.visualParticlesPerCluster, 1, 10);
            // Stored as a plain string, and the defaults are upper-case names such as LAVA.
            // Nothing in this class checks what the name refers to.
            particleType = builder.define("particleType", defaults.particleType);
            builder.pop();

            // Closes the per-type section.
            builder.pop();
        }

        /**
         * Reads the three offset entries at call time and returns a new Vec3 each time, so changes
         * in the loaded config show up on the next call. With STANDARD_FLAME defaults the result
         * is (0.0, -1.5, 4.0). Like any config get(), it needs the spec to be loaded first.
         */
        public Vec3 getBreathOffset() {
            return new Vec3(breathOffsetX.get(), breathOffsetY.get(), breathOffsetZ.get());
        }
    }

    /**
     * Filled by the constructor with one WeightClassSettings per DragonWeightClass constant.
     */
    private final Map<DragonWeightClass, WeightClassSettings> weightClassSettings = new EnumMap<>(DragonWeightClass.class);

    /**
     * Multipliers for one weight class, kept in a single flat section with no subsections.
     */
    public static class WeightClassSettings {
        public final ForgeConfigSpec.DoubleValue healthMultiplier;
        public final ForgeConfigSpec.DoubleValue attackMultiplier;
        public final ForgeConfigSpec.DoubleValue speedMultiplier;
        public final ForgeConfigSpec.DoubleValue flySpeedMultiplier;
        public final ForgeConfigSpec.DoubleValue armorMultiplier;
        public final ForgeConfigSpec.DoubleValue cameraDistanceMultiplier;

        /**
         * Pushes only the per-class key, so entries land at paths like
         * weight_classes.heavy.healthMultiplier. The single pop restores the builder's depth.
         */
        public WeightClassSettings(ForgeConfigSpec.Builder builder, DragonWeightClass weightClass, WeightClassDefaults defaults) {
            builder.push(weightClass.name().toLowerCase());
            healthMultiplier = builder.defineInRange("healthMultiplier", defaults.healthMultiplier, 0.1, 5.0);
            attackMultiplier = builder.defineInRange("attackMultiplier", defaults.attackMultiplier, 0.1, 5.0);
            speedMultiplier = builder.defineInRange("speedMultiplier", defaults.speedMultiplier, 0.1, 5.0);
            flySpeedMultiplier = builder.defineInRange("flySpeedMultiplier", defaults.flySpeedMultiplier, 0.1, 5.0);
            armorMultiplier = builder.defineInRange("armorMultiplier", defaults.armorMultiplier, 0.1, 5.0);
            // This floor is 0.5, while the other multipliers go down to 0.1.
            cameraDistanceMultiplier = builder.defineInRange("cameraDistanceMultiplier", defaults.cameraDistanceMultiplier, 0.5, 5.0);
            builder.pop();
        }
    }

    /**
     * Runs once, through configure in the static block. Instance field initializers run before
     * this body, so all three EnumMaps exist before the loops fill them. The top-level sections
     * are defined in a fixed order: dragon classes, then breath types, then weight classes.
     */
    private ModCommonConfig(ForgeConfigSpec.Builder builder) {
        builder.comment("Dragon Class Configurations").push("dragon_classes");
        // values() covers every constant, so the getters below find an entry for any non-null
        // DragonClass.
        for (DragonClass dc : DragonClass.values()) {
            // A fresh defaults object is built for each constant and used only to seed the spec
            // entries. The Settings object does not keep a reference to it.
            dragonClassSettings.put(dc, new DragonClassSettings(builder, dc, DragonClassDefaults.get(dc)));
        }
        builder.pop();

        // Second top-level section. Its per-type sections are created in BreathType declaration
        // order.
        builder.comment("Breath Type Configurations").push("breath_types");
        for (BreathType bt : BreathType.values()) {
            breathTypeSettings.put(bt, new BreathTypeSettings(builder, bt, BreathTypeDefaults.get(bt)));
        }
        builder.pop();

        // Third top-level section. Each weight class gets a flat group of multipliers.
        builder.comment("Weight Class Configurations").push("weight_classes");
        for (DragonWeightClass wc : DragonWeightClass.values()) {
            weightClassSettings.put(wc, new WeightClassSettings(builder, wc, WeightClassDefaults.get(wc)));
        }
        builder.pop();
    }

    /**
     * Delegates to the spec. It becomes true once Forge has loaded the backing file, so callers
     * can check it before reading any get().
     */
    public static boolean isLoaded() { return SPEC.isLoaded(); }
    /**
     * Returns the handle holder, not plain numbers. Call get() on one of its fields to read the
     * current setting.
     */
    public static DragonClassSettings getDragonClass(DragonClass dc) { return INSTANCE.dragonClassSettings.get(dc); }
    /**
     * Works like getDragonClass: one map lookup, filled for every BreathType constant by the
     * constructor.
     */
    public static BreathTypeSettings getBreathType(BreathType bt) { return INSTANCE.breathTypeSettings.get(bt); }
    public static WeightClassSettings getWeightClass(DragonWeightClass wc) { return INSTANCE.weightClassSettings.get(wc); }

    /**
     * Returns freshly built hard-coded defaults and ignores the config file. Each call makes a new
     * object, so a caller can change it without affecting other callers.
     */
    public static DragonClassDefaults getDragonClassDefaults(DragonClass dc) { return DragonClassDefaults.get(dc); }
    public static WeightClassDefaults getWeightClassDefaults(DragonWeightClass wc) { return WeightClassDefaults.get(wc); }

    /**
     * Mutable holder for per-class starting values. Its field names match the DragonClassSettings
     * config keys one to one.
     */
    public static class DragonClassDefaults {
        public double maxHealth, attackDamage, attackSpeed, movementSpeed, sprintModifier, flyingSpeed, armor, followRange;
        public double baseInertiaFactor, baseVerticalDrag, baseTurnSpeed, baseTurnSpeedInertiaFactor, baseYawDifferenceRollFactor, baseDiveModifier, cameraLeanMultiplier;
        public double groundDeadzoneAngle, hoverDeadzoneAngle, backwardSpeedMultiplier;
        public int groundDeadzoneDelay, hoverDeadzoneDelay;
        public String favoriteFood, alternativeFood, breedingFood;

        /**
         * Builds a new object and fills it through a switch on the class. The switch has no
         * default branch, so a constant without a case returns Java defaults: 0 for numbers and
         * null for strings.
         */
        public static DragonClassDefaults get(DragonClass dc) {
            DragonClassDefaults d = new DragonClassDefaults();
            switch (dc) {
                // STRIKE has the highest baseTurnSpeed (28) and baseInertiaFactor (0.18) of all
                // the classes. It also has the lowest health (70).
                case STRIKE:
                    d.maxHealth = 70; d.attackDamage = 9; d.attackSpeed = 1.3; d.movementSpeed = 0.075; d.sprintModifier = 4.0; d.flyingSpeed = 1.5; d.armor = 1; d.followRange = 48;
                    d.baseInertiaFactor = 0.18; d.baseVerticalDrag = 0.98; d.baseTurnSpeed = 28; d.baseTurnSpeedInertiaFactor = 2.0; d.baseYawDifferenceRollFactor = 0.3; d.baseDiveModifier = 1.75; d.cameraLeanMultiplier = 1.0;
                    d.groundDeadzoneAngle = 50.0; d.groundDeadzoneDelay = 20; d.hoverDeadzoneAngle = 22.0; d.hoverDeadzoneDelay = 20; d.backwardSpeedMultiplier = 0.5;
                    d.favoriteFood = "minecraft:salmon"; d.alternativeFood = "minecraft:cod"; d.breedingFood = "minecraft:golden_apple"; break;
                // BOULDER has the most health (160) and armor (6), together with the lowest
                // baseInertiaFactor (0.05) and baseTurnSpeed (15).
                case BOULDER:
                    d.maxHealth = 160; d.attackDamage = 8; d.attackSpeed = 0.8; d.movementSpeed = 0.075; d.sprintModifier = 4.0; d.flyingSpeed = 1.2; d.armor = 6; d.followRange = 32;
                    d.baseInertiaFactor = 0.05; d.baseVerticalDrag = 0.95; d.baseTurnSpeed = 15; d.baseTurnSpeedInertiaFactor = 3.5; d.baseYawDifferenceRollFactor = 0.25; d.baseDiveModifier = 1.5; d.cameraLeanMultiplier = 2.2;
                    d.groundDeadzoneAngle = 95.0; d.groundDeadzoneDelay = 30; d.hoverDeadzoneAngle = 90.0; d.hoverDeadzoneDelay = 30; d.backwardSpeedMultiplier = 0.4;
                    d.favoriteFood = "minecraft:mutton"; d.alternativeFood = "minecraft:beef"; d.breedingFood = "minecraft:golden_apple"; break;
                // MYSTERY has the largest cameraLeanMultiplier (2.6). Its deadzone angles and
                // delays match STOKER's.
                case MYSTERY:
                    d.maxHealth = 100; d.attackDamage = 8; d.attackSpeed = 1.0; d.movementSpeed = 0.075; d.sprintModifier = 3.0; d.flyingSpeed = 1.3; d.armor = 3; d.followRange = 32;
                    d.baseInertiaFactor = 0.1; d.baseVerticalDrag = 0.97; d.baseTurnSpeed = 20; d.baseTurnSpeedInertiaFactor = 2.5; d.baseYawDifferenceRollFactor = 0.25; d.baseDiveModifier = 1.5; d.cameraLeanMultiplier = 2.6;
                    d.groundDeadzoneAngle = 90.0; d.groundDeadzoneDelay = 30; d.hoverDeadzoneAngle = 90.0; d.hoverDeadzoneDelay = 30; d.backwardSpeedMultiplier = 0.5;
                    d.favoriteFood = "minecraft:cod"; d.alternativeFood = "minecraft:salmon"; d.breedingFood = "minecraft:golden_apple"; break;
                // STOKER has the highest attackDamage (12). It is the one class whose breedingFood
                // is minecraft:enchanted_golden_apple.
                case STOKER:
                    d.maxHealth = 120; d.attackDamage = 12; d.attackSpeed = 1.0; d.movementSpeed = 0.075; d.sprintModifier = 3.0; d.flyingSpeed = 1.3; d.armor = 4; d.followRange = 32;
                    d.baseInertiaFactor = 0.08; d.baseVerticalDrag = 0.97; d.baseTurnSpeed = 18; d.baseTurnSpeedInertiaFactor = 3.0; d.baseYawDifferenceRollFactor = 0.25; d.baseDiveModifier = 1.5; d.cameraLeanMultiplier = 1.0;
                    d.groundDeadzoneAngle = 90.0; d.groundDeadzoneDelay = 30; d.hoverDeadzoneAngle = 90.0; d.hoverDeadzoneDelay = 30; d.backwardSpeedMultiplier = 0.45;
                    d.favoriteFood = "minecraft:beef"; d.alternativeFood = "minecraft:porkchop"; d.breedingFood = "minecraft:enchanted_golden_apple"; break;
                // TRACKER uses 57-degree deadzone angles for both ground and hover. Its
                // followRange of 48 is shared with STRIKE and SHARP.
                case TRACKER:
                    d.maxHealth = 90; d.attackDamage = 7; d.attackSpeed = 1.0; d.movementSpeed = 0.075; d.sprintModifier = 4.0; d.flyingSpeed = 1.3; d.armor = 2; d.followRange = 48;
                    d.baseInertiaFactor = 0.12; d.baseVerticalDrag = 0.98; d.baseTurnSpeed = 20; d.baseTurnSpeedInertiaFactor = 2.5; d.baseYawDifferenceRollFactor = 0.25; d.baseDiveModifier = 1.55; d.cameraLeanMultiplier = 2.0;
                    d.groundDeadzoneAngle = 57.0; d.groundDeadzoneDelay = 30; d.hoverDeadzoneAngle = 57.0; d.hoverDeadzoneDelay = 30; d.backwardSpeedMultiplier = 0.53;
                    d.favoriteFood = "minecraft:chicken"; d.alternativeFood = "minecraft:rabbit"; d.breedingFood = "minecraft:golden_apple"; break;
                // SHARP is the only class with movementSpeed 0.1 instead of 0.075, and it has the
                // largest sprintModifier (5.5).
                case SHARP:
                    d.maxHealth = 80; d.attackDamage = 10; d.attackSpeed = 1.2; d.movementSpeed = 0.1; d.sprintModifier = 5.5; d.flyingSpeed = 1.4; d.armor = 2; d.followRange = 48;
                    d.baseInertiaFactor = 0.15; d.baseVerticalDrag = 0.98; d.baseTurnSpeed = 25; d.baseTurnSpeedInertiaFactor = 2.0; d.baseYawDifferenceRollFactor = 0.3; d.baseDiveModifier = 1.7; d.cameraLeanMultiplier = 1.0;
                    d.groundDeadzoneAngle = 65.0; d.groundDeadzoneDelay = 30; d.hoverDeadzoneAngle = 65.0; d.hoverDeadzoneDelay = 30; d.backwardSpeedMultiplier = 0.55;
                    d.favoriteFood = "minecraft:chicken"; d.alternativeFood = "minecraft:cod"; d.breedingFood = "minecraft:golden_apple"; break;
                // TIDAL has the longest deadzone delays (45 for both ground and hover) and the
                // lowest sprintModifier (2.5).
                case TIDAL:
                    d.maxHealth = 110; d.attackDamage = 9; d.attackSpeed = 1.0; d.movementSpeed = 0.075; d.sprintModifier = 2.5; d.flyingSpeed = 1.2; d.armor = 4; d.followRange = 32;
                    d.baseInertiaFactor = 0.12; d.baseVerticalDrag = 0.97; d.baseTurnSpeed = 22; d.baseTurnSpeedInertiaFactor = 2.3; d.baseYawDifferenceRollFactor = 0.28; d.baseDiveModifier = 1.6; d.cameraLeanMultiplier = 1.0;
                    d.groundDeadzoneAngle = 78.0; d.groundDeadzoneDelay = 45; d.hoverDeadzoneAngle = 78.0; d.hoverDeadzoneDelay = 45; d.backwardSpeedMultiplier = 0.52;
                    d.favoriteFood = "minecraft:cod"; d.alternativeFood = "minecraft:salmon"; d.breedingFood = "minecraft:golden_apple"; break;
            }
            return d;
        }
    }

    /**
     * Mutable holder for per-breath-type starting values. Its field names match the
     * BreathTypeSettings config keys.
     */
    public static class BreathTypeDefaults {
        public int maxFuel, maxBreathDuration, breathCooldown, fullRechargeTime, windupDuration, fireRate;
        public double breathOffsetX, breathOffsetY, breathOffsetZ, projectileSpeed, damage, spreadAmount, projectileScale;
        public int projectileLifetime, totalFrames, fireDuration, projectileEntitiesPerShot, visualParticlesPerCluster;
        public boolean hasGravity, hasKnockback;
        public String textureBaseName, particleType;

        /**
         * Follows the same pattern as DragonClassDefaults.get: a new object on each call and a
         * switch with no default branch.
         */
        public static BreathTypeDefaults get(BreathType bt) {
            BreathTypeDefaults d = new BreathTypeDefaults();
            switch (bt) {
                // All six breath types share maxFuel 2000 and fullRechargeTime 200. They differ in
                // timing, projectile and visual values.
                case STANDARD_FLAME:
                    d.maxFuel = 2000; d.maxBreathDuration = 400; d.breathCooldown = 80; d.fullRechargeTime = 200; d.windupDuration = 20; d.fireRate = 1;
                    d.breathOffsetX = 0.0; d.breathOffsetY = -1.5; d.breathOffsetZ = 4.0; d.projectileSpeed = 0.8; d.damage = 4.0; d.projectileLifetime = 40; d.spreadAmount = 0.1; d.hasGravity = true;
                    d.projectileScale = 3.0; d.textureBaseName = "textures/particle/firebreath"; d.totalFrames = 10; d.fireDuration = 5; d.hasKnockback = false;
                    d.projectileEntitiesPerShot = 8; d.visualParticlesPerCluster = 1; d.particleType = "LAVA"; break;
                case PRECISE_BEAM:
                    d.maxFuel = 2000; d.maxBreathDuration = 200; d.breathCooldown = 40; d.fullRechargeTime = 200; d.windupDuration = 10; d.fireRate = 1;
                    d.breathOffsetX = 0.0; d.breathOffsetY = -0.5; d.breathOffsetZ = 2.0; d.projectileSpeed = 2.0; d.damage = 5.0; d.projectileLifetime = 40; d.spreadAmount = 0.0; d.hasGravity = false;
                    d.projectileScale = 1.5; d.textureBaseName = "textures/particle/nadderflame"; d.totalFrames = 11; d.fireDuration = 8; d.hasKnockback = true;
                    d.projectileEntitiesPerShot = 5; d.visualParticlesPerCluster = 1; d.particleType = "NADDERSPARK"; break;
                // LIGHTNING_BEAM has the fastest projectile (8.5) and the shortest
                // projectileLifetime (10).
                case LIGHTNING_BEAM:
                    d.maxFuel = 2000; d.maxBreathDuration = 200; d.breathCooldown = 40; d.fullRechargeTime = 200; d.windupDuration = 5; d.fireRate = 5;
                    d.breathOffsetX = 0.0; d.breathOffsetY = -0.5; d.breathOffsetZ = 2.0; d.projectileSpeed = 8.5; d.damage = 6.0; d.projectileLifetime = 10; d.spreadAmount = 0.0; d.hasGravity = false;
                    d.projectileScale = 1.5; d.textureBaseName = "textures/particle/lightning_"; d.totalFrames = 6; d.fireDuration = 0; d.hasKnockback = false;
                    d.projectileEntitiesPerShot = 3; d.visualParticlesPerCluster = 1; d.particleType = "ELECTRIC_SPARK"; break;
                // WIDE_SPREAD fires the most projectile entities per shot (12) and has the largest
                // projectileScale (6.0).
                case WIDE_SPREAD:
                    d.maxFuel = 2000; d.maxBreathDuration = 300; d.breathCooldown = 60; d.fullRechargeTime = 200; d.windupDuration = 15; d.fireRate = 1;
                    d.breathOffsetX = 0.0; d.breathOffsetY = -1.0; d.breathOffsetZ = 3.0; d.projectileSpeed = 0.6; d.damage = 3.0; d.projectileLifetime = 20; d.spreadAmount = 0.3; d.hasGravity = true;
                    d.projectileScale = 6.0; d.textureBaseName = "textures/particle/firebreath"; d.totalFrames = 10; d.fireDuration = 3; d.hasKnockback = false;
                    d.projectileEntitiesPerShot = 12; d.visualParticlesPerCluster = 1; d.particleType = "LARGE_SMOKE"; break;
                // GAS_BREATH deals zero damage and has the longest projectileLifetime (600) and
                // the highest fireRate (10).
                case GAS_BREATH:
                    d.maxFuel = 2000; d.maxBreathDuration = 300; d.breathCooldown = 40; d.fullRechargeTime = 200; d.windupDuration = 10; d.fireRate = 10;
                    d.breathOffsetX = 0.0; d.breathOffsetY = 0.0; d.breathOffsetZ = 3.0; d.projectileSpeed = 0.3; d.damage = 0.0; d.projectileLifetime = 600; d.spreadAmount = 0.35; d.hasGravity = false;
                    d.projectileScale = 2.0; d.textureBaseName = "textures/particle/gas_"; d.totalFrames = 8; d.fireDuration = 0; d.hasKnockback = false;
                    d.projectileEntitiesPerShot = 5; d.visualParticlesPerCluster = 1; d.particleType = "CAMPFIRE_COSY_SMOKE"; break;
                // WHISPERING_DEATH_RINGS has the shortest maxBreathDuration (60) and
                // breathCooldown (30).
                case WHISPERING_DEATH_RINGS:
                    d.maxFuel = 2000; d.maxBreathDuration = 60; d.breathCooldown = 30; d.fullRechargeTime = 200; d.windupDuration = 8; d.fireRate = 2;
                    d.breathOffsetX = 0.0; d.breathOffsetY = -0.5; d.breathOffsetZ = 2.5; d.projectileSpeed = 2.5; d.damage = 6.0; d.projectileLifetime = 35; d.spreadAmount = 0.0; d.hasGravity = false;
                    d.projectileScale = 1.2; d.textureBaseName = "textures/particle/flamering"; d.totalFrames = 9; d.fireDuration = 3; d.hasKnockback = true;
                    d.projectileEntitiesPerShot = 2; d.visualParticlesPerCluster = 1; d.particleType = "NADDERSPARK"; break;
            }
            return d;
        }
    }

    /**
     * Per-weight-class multipliers. MEDIUM sets every field to 1.0.
     */
    public static class WeightClassDefaults {
        public double healthMultiplier, attackMultiplier, speedMultiplier, flySpeedMultiplier, armorMultiplier, cameraDistanceMultiplier;

        /**
         * Builds a new object per call with a switch that has no default branch, like the other
         * Defaults classes.
         */
        public static WeightClassDefaults get(DragonWeightClass wc) {
            WeightClassDefaults d = new WeightClassDefaults();
            switch (wc) {
                // LIGHT has health and armor at 0.8 and attack at 0.9, with ground and fly speed
                // raised to 1.15.
                case LIGHT: d.healthMultiplier = 0.8; d.attackMultiplier = 0.9; d.speedMultiplier = 1.15; d.flySpeedMultiplier = 1.15; d.armorMultiplier = 0.8; d.cameraDistanceMultiplier = 1.0; break;
                case MEDIUM: d.healthMultiplier = 1.0; d.attackMultiplier = 1.0; d.speedMultiplier = 1.0; d.flySpeedMultiplier = 1.0; d.armorMultiplier = 1.0; d.cameraDistanceMultiplier = 1.0; break;
                // HEAVY raises health and armor by 25 percent and attack by 10 percent, and lowers
                // both speeds to 0.9. It is the only weight class whose cameraDistanceMultiplier
                // is not 1.0.
                case HEAVY: d.healthMultiplier = 1.25; d.attackMultiplier = 1.1; d.speedMultiplier = 0.9; d.flySpeedMultiplier = 0.9; d.armorMultiplier = 1.25; d.cameraDistanceMultiplier = 1.5; break;
            }
            return d;
        }
    }

    static {
        // configure runs ModCommonConfig::new against the builder, then builds the spec and
        // returns both in a Pair. Every static getter depends on INSTANCE being assigned here
        // during class initialization.
        final Pair<ModCommonConfig, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(ModCommonConfig::new);
        // The left side of the Pair is the object the constructor returned.
        INSTANCE = specPair.getLeft();
        // The right side of the Pair is the spec containing all entries defined during
        // construction.
        SPEC = specPair.getRight();
    }
}
