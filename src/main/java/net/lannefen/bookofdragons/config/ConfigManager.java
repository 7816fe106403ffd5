/*
 * Reads the mod's four JSON configuration files from a bookofdragons folder under the Forge config
 * directory and keeps their contents in static fields that the rest of the mod queries through the
 * getters. init must run before those getters return loaded data: it writes defaults for each file
 * that is absent, then parses all four, so a first launch writes the built-in values and
 * immediately reads them back. Breath types, dragon classes and weight classes share one path: a
 * named root object is parsed as a raw map, and each section is re-bound to its config type,
 * validated and stored under its key. The roost spawn file instead binds as a whole document and
 * falls back to defaults when parsing yields nothing. Read errors and malformed section files
 * surface as unchecked exceptions that stop initialization.
 */
package net.lannefen.bookofdragons.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Centralized configuration system for runtime JSON-based content configuration.
 *
 * <h2>Purpose:</h2>
 * <p>Load and manage JSON configuration files for breath types, dragon classes,
 * weight classes, and spawn settings.</p>
 *
 * <h2>Configuration Files:</h2>
 * <ul>
 *   <li>{@code config/bookofdragons/breath_types.json} - Breath attack definitions</li>
 *   <li>{@code config/bookofdragons/dragon_classes.json} - Dragon class behaviors</li>
 *   <li>{@code config/bookofdragons/dragon_weight_classes.json} - Weight multipliers</li>
 *   <li>{@code config/bookofdragons/roost_spawn.json} - Roost spawn settings</li>
 * </ul>
 *
 * <h2>Design Principles:</h2>
 * <ul>
 *   <li><b>Auto-Generation:</b> Creates default configs on first run if missing</li>
 *   <li><b>JSON Format:</b> Standard format for modpack compatibility</li>
 *   <li><b>Registry Refs:</b> Food items stored as string IDs in JSON</li>
 * </ul>
 *
 * @see BreathTypeConfig Breath attack configuration structure
 * @see DragonClassConfig Dragon class configuration structure
 * @see DragonWeightClassConfig Weight class configuration structure
 */
public class ConfigManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Pretty printing only affects output, so the generated default files come out indented and
     * readable for hand editing; the same instance does both the raw-map parsing and the typed
     * binding in the loaders.
     */
    private static final Gson GSON;

    static {
        GSON = new GsonBuilder().setPrettyPrinting().create();
    }

    /**
     * Resolved once at class load from Forge's config directory; every file path below is a child
     * of it, so init only has to create this one folder before writing any file.
     */
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("bookofdragons");
    private static final Path BREATH_TYPES_FILE = CONFIG_DIR.resolve("breath_types.json");
    private static final Path DRAGON_CLASSES_FILE = CONFIG_DIR.resolve("dragon_classes.json");
    private static final Path WEIGHT_CLASSES_FILE = CONFIG_DIR.resolve("dragon_weight_classes.json");
    private static final Path ROOST_SPAWN_FILE = CONFIG_DIR.resolve("roost_spawn.json");

    /**
     * These three maps are emptied and refilled by their load methods and read by the getters;
     * keys are exactly the section names from the JSON, compared case-sensitively.
     */
    private static Map<String, BreathTypeConfig> breathTypeConfigs = new HashMap<>();
    private static Map<String, DragonClassConfig> dragonClassConfigs = new HashMap<>();
    private static Map<String, DragonWeightClassConfig> weightClassConfigs = new HashMap<>();
    /**
     * Starts as a default-built instance, so getRoostSpawnConfig returns field-initializer values
     * rather than null if called before init; loadRoostSpawn replaces this reference instead of
     * updating the object.
     */
    private static RoostSpawnConfig roostSpawnConfig = new RoostSpawnConfig();

    /**
     * Initializes configuration system during mod setup.
     *
     * <p>Creates config directory if needed, generates default files if missing,
     * then loads all configuration files into memory.</p>
     *
     * <p>Throws RuntimeException if configuration cannot be loaded, preventing
     * the mod from starting with invalid configs.</p>
     *
     * @throws RuntimeException if config files cannot be read or have an invalid structure
     */
    public static void init() {
        LOGGER.info("Initializing Book of Dragons configuration system...");

        try {
            // Must happen before any generator runs, because Files.writeString does not create
            // missing parent folders and would throw NoSuchFileException on a first launch.
            if (!Files.exists(CONFIG_DIR)) {
                Files.createDirectories(CONFIG_DIR);
                LOGGER.info("Created config directory: {}", CONFIG_DIR);
            }

            // Each file is checked on its own, so only absent files get defaults: an edited file
            // is never overwritten, and deleting just one file, for example roost_spawn.json,
            // regenerates only that file on the next init.
            if (!Files.exists(BREATH_TYPES_FILE)) {
                generateDefaultBreathTypesConfig();
            }

            if (!Files.exists(DRAGON_CLASSES_FILE)) {
                generateDefaultDragonClassesConfig();
            }

            if (!Files.exists(WEIGHT_CLASSES_FILE)) {
                generateDefaultWeightClassesConfig();
            }

            if (!Files.exists(ROOST_SPAWN_FILE)) {
                generateDefaultRoostSpawnConfig();
            }

            // Loading starts only after every generator has finished, so each read finds its file;
            // on a first launch this reads back exactly the defaults just written, passing them
            // through the same validation as user edits.
            loadBreathTypes();
            loadDragonClasses();
            loadWeightClasses();
            loadRoostSpawn();

            LOGGER.info("Configuration system initialized successfully!");
        } catch (IOException e) {
            // Only IOException is caught and wrapped here; the RuntimeExceptions thrown for a
            // missing root object, and Gson's JsonSyntaxException for malformed JSON, pass through
            // unwrapped and stop initialization as well.
            LOGGER.error("Failed to initialize configuration system", e);
            throw new RuntimeException("Failed to initialize Book of Dragons configs", e);
        }
    }

    /**
     * Loads breath type configurations from JSON file.
     *
     * <p>Parses root "breath_types" object, converting each breath type section to
     * BreathTypeConfig instance with validation.</p>
     *
     * @throws IOException if file cannot be read
     * @throws RuntimeException if JSON structure invalid
     */
    private static void loadBreathTypes() throws IOException {
        LOGGER.info("Loading breath type configurations...");

        // The whole file is read as one string; Files.readString decodes it as UTF-8 and throws an
        // IOException on bytes that are not valid UTF-8, which init turns into a RuntimeException.
        String json = Files.readString(BREATH_TYPES_FILE);
        // Parsing to a raw Map first lets the code check the root key before binding anything; at
        // this stage Gson turns nested objects into maps and every JSON number into a Double, and
        // the generic cast is not checked at runtime.
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> root = GSON.fromJson(json, Map.class);

        // An empty or whitespace-only file makes fromJson return null, so both that case and a
        // file lacking the "breath_types" key are rejected here by throwing, rather than leaving
        // the map empty.
        if (root == null || !root.containsKey("breath_types")) {
            LOGGER.error("Invalid breath_types.json structure: missing 'breath_types' root object");
            throw new RuntimeException("Invalid breath_types.json structure");
        }

        Map<String, Object> typesMap = root.get("breath_types");

        // Cleared right before the refill so a repeated call replaces the earlier contents; a
        // section removed from the file then no longer resolves through getBreathTypeConfig.
        breathTypeConfigs.clear();
        for (Map.Entry<String, Object> entry : typesMap.entrySet()) {
            String typeName = entry.getKey();
            // Each section is written back to JSON from its generic map form and parsed again as
            // BreathTypeConfig; this round trip is what produces typed fields, so for an integer
            // field the 2000.0 held in the map still binds as 2000.
            String typeJson = GSON.toJson(entry.getValue());
            BreathTypeConfig config = GSON.fromJson(typeJson, BreathTypeConfig.class);
            // Validation runs before put, so a section whose validate call throws is never stored;
            // the section key is handed to it along with the config.
            config.validate(typeName);
            breathTypeConfigs.put(typeName, config);
            LOGGER.info("Loaded breath type config: {}", typeName);
        }
    }

    /**
     * Loads dragon class configurations from JSON file.
     *
     * <p>Parses root "dragon_classes" object, converting each class section to
     * DragonClassConfig instance with validation.</p>
     *
     * @throws IOException if file cannot be read
     * @throws RuntimeException if JSON structure invalid
     */
    private static void loadDragonClasses() throws IOException {
        LOGGER.info("Loading dragon class configurations...");

        // Same parse, check and rebind steps as loadBreathTypes, with "dragon_classes" as the
        // required root key; nested groups such as flightParameters and baseStats travel through
        // the round trip as maps and bind into DragonClassConfig's nested fields.
        String json = Files.readString(DRAGON_CLASSES_FILE);
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> root = GSON.fromJson(json, Map.class);

        if (root == null || !root.containsKey("dragon_classes")) {
            LOGGER.error("Invalid dragon_classes.json structure: missing 'dragon_classes' root object");
            throw new RuntimeException("Invalid dragon_classes.json structure");
        }

        Map<String, Object> classesMap = root.get("dragon_classes");

        // Cleared before refilling, so the map ends up matching the sections in the file instead
        // of accumulating across calls.
        dragonClassConfigs.clear();
        for (Map.Entry<String, Object> entry : classesMap.entrySet()) {
            String className = entry.getKey();
            String classJson = GSON.toJson(entry.getValue());
            DragonClassConfig config = GSON.fromJson(classJson, DragonClassConfig.class);
            // Called before the put, so a class whose validation throws is not stored.
            config.validate(className);
            dragonClassConfigs.put(className, config);
            LOGGER.info("Loaded dragon class config: {}", className);
        }
    }

    /**
     * Loads dragon weight class configurations from JSON file.
     *
     * <p>Parses root "weight_classes" object, converting each class section to
     * DragonWeightClassConfig instance with validation.</p>
     *
     * @throws IOException if file cannot be read
     * @throws RuntimeException if JSON structure invalid
     */
    private static void loadWeightClasses() throws IOException {
        LOGGER.info("Loading weight class configurations...");

        // Same steps as the other two section loaders; the required root key is "weight_classes",
        // not the file name, so a file rooted under "dragon_weight_classes" is rejected.
        String json = Files.readString(WEIGHT_CLASSES_FILE);
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> root = GSON.fromJson(json, Map.class);

        if (root == null || !root.containsKey("weight_classes")) {
            LOGGER.error("Invalid dragon_weight_classes.json structure: missing 'weight_classes' root object");
            throw new RuntimeException("Invalid dragon_weight_classes.json structure");
        }

        Map<String, Object> classesMap = root.get("weight_classes");

        // Cleared before refilling so the stored weight classes mirror the current file exactly.
        weightClassConfigs.clear();
        for (Map.Entry<String, Object> entry : classesMap.entrySet()) {
            String className = entry.getKey();
            String classJson = GSON.toJson(entry.getValue());
            DragonWeightClassConfig config = GSON.fromJson(classJson, DragonWeightClassConfig.class);
            config.validate(className);
            weightClassConfigs.put(className, config);
            LOGGER.info("Loaded weight class config: {}", className);
        }
    }

    /**
     * Retrieves breath type configuration for a given breath type name.
     *
     * <p>Keys are type name strings from the JSON file.
     * Returns null if breath type not found in configuration.</p>
     *
     * @param typeName Breath type name
     * @return BreathTypeConfig instance if found, null otherwise
     */
    public static BreathTypeConfig getBreathTypeConfig(String typeName) {
        // Plain HashMap lookup that returns the stored instance itself, so a caller changing its
        // fields changes what every later caller sees; a null typeName simply yields null.
        return breathTypeConfigs.get(typeName);
    }

    /**
     * Retrieves dragon class configuration for a given class name.
     *
     * <p>Keys are class name strings from the JSON file.
     * Returns null if class not found in configuration.</p>
     *
     * @param className Dragon class name
     * @return DragonClassConfig instance if found, null otherwise
     */
    public static DragonClassConfig getDragonClassConfig(String className) {
        // Lookup is exact and case-sensitive: with the default file, "STRIKE" resolves but
        // "Strike", its displayName, returns null; before init every name returns null because the
        // map starts empty.
        return dragonClassConfigs.get(className);
    }

    /**
     * Retrieves dragon weight class configuration for a given class name.
     *
     * <p>Keys are class name strings from the JSON file.
     * Returns null if class not found in configuration.</p>
     *
     * @param className Weight class name
     * @return DragonWeightClassConfig instance if found, null otherwise
     */
    public static DragonWeightClassConfig getWeightClassConfig(String className) {
        // With the default file only "LIGHT", "MEDIUM" and "HEAVY" resolve; the display names such
        // as "Heavy" are not keys and return null.
        return weightClassConfigs.get(className);
    }

    /**
     * Does not return null: the field starts as a default instance and loadRoostSpawn substitutes
     * defaults when parsing yields null. All callers share the same instance until the next load
     * replaces it.
     */
    public static RoostSpawnConfig getRoostSpawnConfig() {
        return roostSpawnConfig;
    }

    private static void loadRoostSpawn() throws IOException {
        LOGGER.info("Loading roost spawn configuration...");

        // Unlike the three section files, this file has no wrapping root key, so the whole
        // document binds directly to RoostSpawnConfig and no raw-map round trip is needed.
        String json = Files.readString(ROOST_SPAWN_FILE);
        // Gson sets only the fields present in the file; the others keep what construction gave
        // them, and Gson uses a no-args constructor when one exists, otherwise creating the object
        // without running field initializers.
        roostSpawnConfig = GSON.fromJson(json, RoostSpawnConfig.class);

        // An empty file makes fromJson return null; instead of throwing as the other loaders do,
        // this falls back to a default-built instance and only logs an error, so startup
        // continues.
        if (roostSpawnConfig == null) {
            LOGGER.error("Invalid roost_spawn.json structure");
            roostSpawnConfig = new RoostSpawnConfig();
        }

        // Runs on both the parsed and the fallback instance, so defaults pass through the same
        // checks as file values.
        roostSpawnConfig.validate();
        LOGGER.info("Loaded roost spawn config");
    }

    /**
     * Generates default breath_types.json configuration file.
     *
     * <p>Creates five breath type configurations: STANDARD_FLAME, PRECISE_BEAM,
     * LIGHTNING_BEAM, WIDE_SPREAD, and GAS_BREATH.</p>
     *
     * @throws IOException if file cannot be written
     */
    private static void generateDefaultBreathTypesConfig() throws IOException {
        LOGGER.info("Generating default breath_types.json...");

        // HashMap roots mean the written file lists sections in hash order, not the order they are
        // built below; loaders handle sections by key, so this only changes the order in the file
        // and in the load log.
        Map<String, Object> root = new HashMap<>();
        Map<String, BreathTypeConfig> types = new HashMap<>();


        // STANDARD_FLAME
        BreathTypeConfig standardFlame = new BreathTypeConfig();
        // Fields are assigned on a default-built instance; any field not set here keeps its
        // constructed value, and a field left null is omitted from the file because Gson skips
        // nulls by default.
        standardFlame.maxFuel = 2000;
        standardFlame.maxBreathDuration = 400;
        standardFlame.breathCooldown = 80;
        standardFlame.fullRechargeTime = 200;
        standardFlame.windupDuration = 20;
        standardFlame.fireRate = 1;
        standardFlame.breathOffset = new Vec3Config(0.0, -1.5, 4.0);
        standardFlame.projectileSpeed = 0.8f;
        standardFlame.damage = 4.0f;
        standardFlame.projectileLifetime = 40;
        standardFlame.spreadAmount = 0.1;
        standardFlame.hasGravity = true;
        standardFlame.projectileScale = 3.0f;
        standardFlame.textureBaseName = "textures/particle/firebreath";
        standardFlame.totalFrames = 10;
        standardFlame.fireDuration = 5;
        standardFlame.hasKnockback = false;
        standardFlame.projectileEntitiesPerShot = 8;
        standardFlame.visualParticlesPerCluster = 1;
        standardFlame.particleType = "LAVA";
        // The map key, not any field, names the breath type; this exact string is what
        // getBreathTypeConfig must later be called with.
        types.put("STANDARD_FLAME", standardFlame);

        // PRECISE_BEAM
        BreathTypeConfig preciseBeam = new BreathTypeConfig();
        preciseBeam.maxFuel = 2000;
        preciseBeam.maxBreathDuration = 200;
        preciseBeam.breathCooldown = 40;
        preciseBeam.fullRechargeTime = 200;
        preciseBeam.windupDuration = 10;
        preciseBeam.fireRate = 1;
        preciseBeam.breathOffset = new Vec3Config(0.0, -0.5, 2.0);
        preciseBeam.projectileSpeed = 2.0f;
        preciseBeam.damage = 5.0f;
        preciseBeam.projectileLifetime = 40;
        preciseBeam.spreadAmount = 0.0;
        preciseBeam.hasGravity = false;
        preciseBeam.projectileScale = 1.5f;
        preciseBeam.textureBaseName = "textures/particle/nadderflame";
        preciseBeam.totalFrames = 11;
        preciseBeam.fireDuration = 8;
        preciseBeam.hasKnockback = true;
        preciseBeam.projectileEntitiesPerShot = 5;
        preciseBeam.visualParticlesPerCluster = 1;
        preciseBeam.particleType = "NADDERSPARK";
        types.put("PRECISE_BEAM", preciseBeam);

        // LIGHTNING_BEAM
        BreathTypeConfig lightningBeam = new BreathTypeConfig();
        lightningBeam.maxFuel = 2000;
        lightningBeam.maxBreathDuration = 200;
        lightningBeam.breathCooldown = 40;
        lightningBeam.fullRechargeTime = 200;
        lightningBeam.windupDuration = 5;
        lightningBeam.fireRate = 5;
        lightningBeam.breathOffset = new Vec3Config(0.0, -0.5, 2.0);
        lightningBeam.projectileSpeed = 8.5f;
        lightningBeam.damage = 6.0f;
        lightningBeam.projectileLifetime = 10;
        lightningBeam.spreadAmount = 0.0;
        lightningBeam.hasGravity = false;
        lightningBeam.projectileScale = 1.5f;
        lightningBeam.textureBaseName = "textures/particle/lightning_";
        lightningBeam.totalFrames = 6;
        lightningBeam.fireDuration = 0;
        lightningBeam.hasKnockback = false;
        lightningBeam.projectileEntitiesPerShot = 3;
        lightningBeam.visualParticlesPerCluster = 1;
        lightningBeam.particleType = "ELECTRIC_SPARK";
        types.put("LIGHTNING_BEAM", lightningBeam);

        // WIDE_SPREAD: scatter pattern
        BreathTypeConfig wideSpread = new BreathTypeConfig();
        wideSpread.maxFuel = 2000;
        wideSpread.maxBreathDuration = 300;
        wideSpread.breathCooldown = 60;
        wideSpread.fullRechargeTime = 200;
        wideSpread.windupDuration = 15;
        wideSpread.fireRate = 1;
        wideSpread.breathOffset = new Vec3Config(0.0, -1.0, 3.0);
        wideSpread.projectileSpeed = 0.6f;
        wideSpread.damage = 3.0f;
        wideSpread.projectileLifetime = 20;
        wideSpread.spreadAmount = 0.3;
        wideSpread.hasGravity = true;
        wideSpread.projectileScale = 6.0f;
        wideSpread.textureBaseName = "textures/particle/firebreath";
        wideSpread.totalFrames = 10;
        wideSpread.fireDuration = 3;
        wideSpread.hasKnockback = false;
        wideSpread.projectileEntitiesPerShot = 12;
        wideSpread.visualParticlesPerCluster = 1;
        wideSpread.particleType = "LARGE_SMOKE";
        types.put("WIDE_SPREAD", wideSpread);

        // GAS_BREATH: zero damage gas release
        BreathTypeConfig gasBreath = new BreathTypeConfig();
        gasBreath.maxFuel = 2000;
        gasBreath.maxBreathDuration = 300;
        gasBreath.breathCooldown = 40;
        gasBreath.fullRechargeTime = 200;
        gasBreath.windupDuration = 10;
        gasBreath.fireRate = 10;
        gasBreath.breathOffset = new Vec3Config(0.0, 0.0, 3.0);
        gasBreath.projectileSpeed = 0.3f;
        gasBreath.damage = 0.0f;
        gasBreath.projectileLifetime = 600;
        gasBreath.spreadAmount = 0.35;
        gasBreath.hasGravity = false;
        gasBreath.projectileScale = 2.0f;
        gasBreath.textureBaseName = "textures/particle/gas_";
        gasBreath.totalFrames = 8;
        gasBreath.fireDuration = 0;
        gasBreath.hasKnockback = false;
        gasBreath.projectileEntitiesPerShot = 5;
        gasBreath.visualParticlesPerCluster = 1;
        gasBreath.particleType = "CAMPFIRE_COSY_SMOKE";
        types.put("GAS_BREATH", gasBreath);

        // Wrapping the map under "breath_types" produces the root shape loadBreathTypes requires;
        // renaming either string without the other makes every later load throw.
        root.put("breath_types", types);

        String json = GSON.toJson(root);
        // writeString creates the file, writing UTF-8; it is reached only when init found the file
        // absent, so changing these defaults affects only installs without a breath_types.json.
        Files.writeString(BREATH_TYPES_FILE, json);
        LOGGER.info("Generated default breath_types.json");
    }

    private static void generateDefaultDragonClassesConfig() throws IOException {
        LOGGER.info("Generating default dragon_classes.json...");

        // Same root-map pattern as the breath types: the "dragon_classes" key written below must
        // match the key loadDragonClasses checks for.
        Map<String, Object> root = new HashMap<>();
        Map<String, DragonClassConfig> classes = new HashMap<>();

        // STRIKE class
        DragonClassConfig strike = new DragonClassConfig();
        // The nested groups flightParameters, playerControl, baseStats and food are assigned into
        // without being created here, so this relies on new DragonClassConfig() giving each a
        // non-null instance; otherwise the first such line throws NullPointerException.
        strike.displayName = "Strike";
        strike.flightParameters.baseInertiaFactor = 0.18f;
        strike.flightParameters.baseVerticalDrag = 0.98f;
        strike.flightParameters.baseTurnSpeed = 28.0f;
        strike.flightParameters.baseTurnSpeedInertiaFactor = 2.0f;
        strike.flightParameters.baseYawDifferenceRollFactor = 0.30f;
        strike.flightParameters.baseDiveModifier = 1.75f;
        strike.flightParameters.cameraLeanMultiplier = 1.0f;
        strike.playerControl.groundDeadzoneAngle = 50.0f;
        strike.playerControl.groundDeadzoneDelay = 20;
        strike.playerControl.hoverDeadzoneAngle = 22.0f;
        strike.playerControl.hoverDeadzoneDelay = 20;
        strike.playerControl.backwardSpeedMultiplier = 0.50f;
        strike.baseStats.maxHealth = 70.0;
        strike.baseStats.attackDamage = 9.0;
        strike.baseStats.attackSpeed = 1.3;
        strike.baseStats.movementSpeed = 0.075;
        strike.baseStats.sprintModifier = 6.0;
        strike.baseStats.flyingSpeed = 1.5;
        strike.baseStats.armor = 1.0;
        strike.baseStats.followRange = 48.0;
        // Food is given as namespaced ID strings such as "minecraft:salmon" and written into the
        // JSON as plain text, unchanged.
        strike.food.favoriteFood = "minecraft:salmon";
        strike.food.alternativeFood = "minecraft:cod";
        strike.food.breedingFood = "minecraft:golden_apple";
        classes.put("STRIKE", strike);

        // BOULDER class
        DragonClassConfig boulder = new DragonClassConfig();
        boulder.displayName = "Boulder";
        boulder.flightParameters.baseInertiaFactor = 0.05f;
        boulder.flightParameters.baseVerticalDrag = 0.95f;
        boulder.flightParameters.baseTurnSpeed = 15.0f;
        boulder.flightParameters.baseTurnSpeedInertiaFactor = 3.5f;
        boulder.flightParameters.baseYawDifferenceRollFactor = 0.25f;
        boulder.flightParameters.baseDiveModifier = 1.50f;
        boulder.flightParameters.cameraLeanMultiplier = 2.2f;
        boulder.playerControl.groundDeadzoneAngle = 95.0f;
        boulder.playerControl.groundDeadzoneDelay = 30;
        boulder.playerControl.hoverDeadzoneAngle = 90.0f;
        boulder.playerControl.hoverDeadzoneDelay = 30;
        boulder.playerControl.backwardSpeedMultiplier = 0.40f;
        boulder.baseStats.maxHealth = 160.0;
        boulder.baseStats.attackDamage = 8.0;
        boulder.baseStats.attackSpeed = 0.8;
        boulder.baseStats.movementSpeed = 0.075;
        boulder.baseStats.sprintModifier = 6.0;
        boulder.baseStats.flyingSpeed = 1.2;
        boulder.baseStats.armor = 6.0;
        boulder.baseStats.followRange = 32.0;
        boulder.food.favoriteFood = "minecraft:mutton";
        boulder.food.alternativeFood = "minecraft:beef";
        boulder.food.breedingFood = "minecraft:golden_apple";
        classes.put("BOULDER", boulder);

        // TRACKER class
        DragonClassConfig tracker = new DragonClassConfig();
        tracker.displayName = "Tracker";
        tracker.flightParameters.baseInertiaFactor = 0.12f;
        tracker.flightParameters.baseVerticalDrag = 0.98f;
        tracker.flightParameters.baseTurnSpeed = 20.0f;
        tracker.flightParameters.baseTurnSpeedInertiaFactor = 2.5f;
        tracker.flightParameters.baseYawDifferenceRollFactor = 0.25f;
        tracker.flightParameters.baseDiveModifier = 1.55f;
        tracker.flightParameters.cameraLeanMultiplier = 2.0f;
        tracker.playerControl.groundDeadzoneAngle = 57.0f;
        tracker.playerControl.groundDeadzoneDelay = 30;
        tracker.playerControl.hoverDeadzoneAngle = 57.0f;
        tracker.playerControl.hoverDeadzoneDelay = 30;
        tracker.playerControl.backwardSpeedMultiplier = 0.53f;
        tracker.baseStats.maxHealth = 90.0;
        tracker.baseStats.attackDamage = 7.0;
        tracker.baseStats.attackSpeed = 1.0;
        tracker.baseStats.movementSpeed = 0.075;
        tracker.baseStats.sprintModifier = 6.0;
        tracker.baseStats.flyingSpeed = 1.3;
        tracker.baseStats.armor = 2.0;
        tracker.baseStats.followRange = 48.0;
        tracker.food.favoriteFood = "minecraft:chicken";
        tracker.food.alternativeFood = "minecraft:rabbit";
        tracker.food.breedingFood = "minecraft:golden_apple";
        classes.put("TRACKER", tracker);

        // STOKER class
        DragonClassConfig stoker = new DragonClassConfig();
        stoker.displayName = "Stoker";
        stoker.flightParameters.baseInertiaFactor = 0.08f;
        stoker.flightParameters.baseVerticalDrag = 0.97f;
        stoker.flightParameters.baseTurnSpeed = 18.0f;
        stoker.flightParameters.baseTurnSpeedInertiaFactor = 3.0f;
        stoker.flightParameters.baseYawDifferenceRollFactor = 0.25f;
        stoker.flightParameters.baseDiveModifier = 1.5f;
        stoker.flightParameters.cameraLeanMultiplier = 1.0f;
        stoker.playerControl.groundDeadzoneAngle = 90.0f;
        stoker.playerControl.groundDeadzoneDelay = 30;
        stoker.playerControl.hoverDeadzoneAngle = 90.0f;
        stoker.playerControl.hoverDeadzoneDelay = 30;
        stoker.playerControl.backwardSpeedMultiplier = 0.45f;
        stoker.baseStats.maxHealth = 120.0;
        stoker.baseStats.attackDamage = 12.0;
        stoker.baseStats.attackSpeed = 1.0;
        stoker.baseStats.movementSpeed = 0.075;
        stoker.baseStats.sprintModifier = 4.0;
        stoker.baseStats.flyingSpeed = 1.3;
        stoker.baseStats.armor = 4.0;
        stoker.baseStats.followRange = 32.0;
        stoker.food.favoriteFood = "minecraft:beef";
        stoker.food.alternativeFood = "minecraft:porkchop";
        stoker.food.breedingFood = "minecraft:enchanted_golden_apple";
        classes.put("STOKER", stoker);

        // MYSTERY class
        DragonClassConfig mystery = new DragonClassConfig();
        mystery.displayName = "Mystery";
        mystery.flightParameters.baseInertiaFactor = 0.10f;
        mystery.flightParameters.baseVerticalDrag = 0.97f;
        mystery.flightParameters.baseTurnSpeed = 20.0f;
        mystery.flightParameters.baseTurnSpeedInertiaFactor = 2.5f;
        mystery.flightParameters.baseYawDifferenceRollFactor = 0.25f;
        mystery.flightParameters.baseDiveModifier = 1.5f;
        mystery.flightParameters.cameraLeanMultiplier = 2.6f;
        mystery.playerControl.groundDeadzoneAngle = 90.0f;
        mystery.playerControl.groundDeadzoneDelay = 30;
        mystery.playerControl.hoverDeadzoneAngle = 90.0f;
        mystery.playerControl.hoverDeadzoneDelay = 30;
        mystery.playerControl.backwardSpeedMultiplier = 0.50f;
        mystery.baseStats.maxHealth = 100.0;
        mystery.baseStats.attackDamage = 8.0;
        mystery.baseStats.attackSpeed = 1.0;
        mystery.baseStats.movementSpeed = 0.075;
        mystery.baseStats.sprintModifier = 4.0;
        mystery.baseStats.flyingSpeed = 1.3;
        mystery.baseStats.armor = 3.0;
        mystery.baseStats.followRange = 32.0;
        mystery.food.favoriteFood = "minecraft:cod";
        mystery.food.alternativeFood = "minecraft:salmon";
        mystery.food.breedingFood = "minecraft:golden_apple";
        classes.put("MYSTERY", mystery);

        // SHARP class
        DragonClassConfig sharp = createSharpClass();
        // TIDAL class
        DragonClassConfig tidal = createTidalClass();

        // SHARP and TIDAL come from helper methods but are stored the same way as the inline
        // classes, giving seven classes under one root object.
        classes.put("SHARP", sharp);
        classes.put("TIDAL", tidal);

        root.put("dragon_classes", classes);

        String json = GSON.toJson(root);
        // Written only when init found the file absent, so changes to these built-in classes reach
        // only installs without an existing dragon_classes.json.
        Files.writeString(DRAGON_CLASSES_FILE, json);
        LOGGER.info("Generated default dragon_classes.json");
    }

    /**
     * Creates SHARP dragon class configuration.
     *
     * <p><b>Class Characteristics:</b></p>
     * <ul>
     *   <li><b>Base Stats:</b> Health 80, Attack 10, Armor 2, Speed 0.1, Sprint 7.5</li>
     *   <li><b>Flight:</b> Turn 25°, Inertia 0.15, Lean 1.0×</li>
     *   <li><b>Ground Controls:</b> 65° deadzone, 30 tick grace, 0.55 backward speed</li>
     * </ul>
     *
     * @return DragonClassConfig configured for SHARP class
     */
    private static DragonClassConfig createSharpClass() {
        // Returns a fresh instance on each call, so the caller owns it and can put it in the map
        // without sharing state with any other class.
        DragonClassConfig sharp = new DragonClassConfig();
        sharp.displayName = "Sharp";

        // Flight Parameters
        sharp.flightParameters.baseInertiaFactor = 0.15f;
        sharp.flightParameters.baseVerticalDrag = 0.98f;
        sharp.flightParameters.baseTurnSpeed = 25.0f;
        sharp.flightParameters.baseTurnSpeedInertiaFactor = 2.0f;
        sharp.flightParameters.baseYawDifferenceRollFactor = 0.30f;
        sharp.flightParameters.baseDiveModifier = 1.7f;
        sharp.flightParameters.cameraLeanMultiplier = 1.0f;

        // Player Control
        sharp.playerControl.groundDeadzoneAngle = 65.0f;
        sharp.playerControl.groundDeadzoneDelay = 30;
        sharp.playerControl.hoverDeadzoneAngle = 65.0f;
        sharp.playerControl.hoverDeadzoneDelay = 30;
        sharp.playerControl.backwardSpeedMultiplier = 0.55f;

        // Base Stats
        sharp.baseStats.maxHealth = 80.0;
        sharp.baseStats.attackDamage = 10.0;
        sharp.baseStats.attackSpeed = 1.2;
        sharp.baseStats.movementSpeed = 0.1;
        sharp.baseStats.sprintModifier = 7.5;
        sharp.baseStats.flyingSpeed = 1.4;
        sharp.baseStats.armor = 2.0;
        sharp.baseStats.followRange = 48.0;

        // Food Preferences
        sharp.food.favoriteFood = "minecraft:chicken";
        sharp.food.alternativeFood = "minecraft:cod";
        sharp.food.breedingFood = "minecraft:golden_apple";

        return sharp;
    }

    /**
     * Creates TIDAL dragon class configuration.
     *
     * <p><b>Class Characteristics:</b></p>
     * <ul>
     *   <li><b>Base Stats:</b> Health 110, Attack 9, Armor 4, Speed 0.075, Sprint 3.5</li>
     *   <li><b>Flight:</b> Turn 22°, Inertia 0.12, Lean 1.0×</li>
     *   <li><b>Ground Controls:</b> 78° deadzone, 45 tick grace, 0.52 backward speed</li>
     * </ul>
     *
     * @return DragonClassConfig configured for TIDAL class
     */
    private static DragonClassConfig createTidalClass() {
        DragonClassConfig tidal = new DragonClassConfig();
        tidal.displayName = "Tidal";

        // Flight Parameters
        tidal.flightParameters.baseInertiaFactor = 0.12f;
        tidal.flightParameters.baseVerticalDrag = 0.97f;
        tidal.flightParameters.baseTurnSpeed = 22.0f;
        tidal.flightParameters.baseTurnSpeedInertiaFactor = 2.3f;
        tidal.flightParameters.baseYawDifferenceRollFactor = 0.28f;
        tidal.flightParameters.baseDiveModifier = 1.6f;
        tidal.flightParameters.cameraLeanMultiplier = 1.0f;

        // Player Control
        tidal.playerControl.groundDeadzoneAngle = 78.0f;
        tidal.playerControl.groundDeadzoneDelay = 45;
        tidal.playerControl.hoverDeadzoneAngle = 78.0f;
        tidal.playerControl.hoverDeadzoneDelay = 45;
        tidal.playerControl.backwardSpeedMultiplier = 0.52f;

        // Base Stats
        tidal.baseStats.maxHealth = 110.0;
        tidal.baseStats.attackDamage = 9.0;
        tidal.baseStats.attackSpeed = 1.0;
        tidal.baseStats.movementSpeed = 0.075;
        tidal.baseStats.sprintModifier = 3.5;
        tidal.baseStats.flyingSpeed = 1.2;
        tidal.baseStats.armor = 4.0;
        tidal.baseStats.followRange = 32.0;

        // Food Preferences
        tidal.food.favoriteFood = "minecraft:cod";
        tidal.food.alternativeFood = "minecraft:salmon";
        tidal.food.breedingFood = "minecraft:golden_apple";

        return tidal;
    }

    private static void generateDefaultWeightClassesConfig() throws IOException {
        LOGGER.info("Generating default dragon_weight_classes.json...");

        Map<String, Object> root = new HashMap<>();
        Map<String, DragonWeightClassConfig> classes = new HashMap<>();

        // MEDIUM sets every multiplier to 1.0; LIGHT lowers health and armor to 0.8 and raises
        // speed and fly speed to 1.15, while HEAVY raises health and armor to 1.25 and lowers both
        // speeds to 0.9.
        DragonWeightClassConfig light = new DragonWeightClassConfig();
        light.displayName = "Light";
        light.healthMultiplier = 0.8;
        light.attackMultiplier = 0.9;
        light.speedMultiplier = 1.15;
        light.flySpeedMultiplier = 1.15;
        light.flySpeedMultiplier = 1.15;
        light.armorMultiplier = 0.8;
        light.cameraDistanceMultiplier = 1.0;
        classes.put("LIGHT", light);

        DragonWeightClassConfig medium = new DragonWeightClassConfig();
        medium.displayName = "Medium";
        medium.healthMultiplier = 1.0;
        medium.attackMultiplier = 1.0;
        medium.speedMultiplier = 1.0;
        medium.flySpeedMultiplier = 1.0;
        medium.flySpeedMultiplier = 1.0;
        medium.armorMultiplier = 1.0;
        medium.cameraDistanceMultiplier = 1.0;
        classes.put("MEDIUM", medium);

        DragonWeightClassConfig heavy = new DragonWeightClassConfig();
        heavy.displayName = "Heavy";
        heavy.healthMultiplier = 1.25;
        heavy.attackMultiplier = 1.1;
        heavy.speedMultiplier = 0.9;
        heavy.flySpeedMultiplier = 0.9;
        heavy.flySpeedMultiplier = 0.9;
        heavy.armorMultiplier = 1.25;
        // HEAVY is the only default weight class whose cameraDistanceMultiplier differs from 1.0.
        heavy.cameraDistanceMultiplier = 1.5;
        classes.put("HEAVY", heavy);

        // Written under "weight_classes", the key loadWeightClasses requires, even though the file
        // itself is named dragon_weight_classes.json.
        root.put("weight_classes", classes);

        String json = GSON.toJson(root);
        Files.writeString(WEIGHT_CLASSES_FILE, json);
        LOGGER.info("Generated default dragon_weight_classes.json");
    }

    private static void generateDefaultRoostSpawnConfig() throws IOException {
        LOGGER.info("Generating default roost_spawn.json...");

        // Defaults come from the RoostSpawnConfig field initializers
        RoostSpawnConfig config = new RoostSpawnConfig();

        // Serialized with no wrapping object, matching loadRoostSpawn, which binds the whole
        // document to RoostSpawnConfig; any field left null is omitted from the output.
        String json = GSON.toJson(config);
        Files.writeString(ROOST_SPAWN_FILE, json);
        LOGGER.info("Generated default roost_spawn.json");
    }
}
