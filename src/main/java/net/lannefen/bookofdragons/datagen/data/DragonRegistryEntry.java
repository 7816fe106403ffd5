/*
 * Describes one tamed dragon in the registry: identity, owner, name, type, growth stage, last
 * position and dimension, health, affection, gear flags and the time of its last change. save and
 * load convert it to and from a CompoundTag with fixed keys, storing the enums by name and the
 * dimension as its id string. The constructor, updatePosition and updateStats stamp the current
 * time, and load then puts back the stored timestamp. Instances are mutable and are shared by both
 * of DragonRegistryData's maps.
 */
package net.lannefen.bookofdragons.datagen.data;

import java.util.UUID;

import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.GrowthStage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Repraesentiert einen einzelnen Eintrag im globalen Drachen-Registry
 */
public class DragonRegistryEntry {

    private UUID dragonUUID;
    private UUID ownerUUID;
    private String customName;
    private DragonType type;
    private GrowthStage stage;
    private BlockPos lastKnownPos;
    private ResourceKey<Level> dimension;
    /**
     * Milliseconds from System.currentTimeMillis, set at construction and by each update method,
     * or restored by load.
     */
    private long lastUpdateTime;
    private float health;
    private float maxHealth;
    /**
     * Compared with 900 and 1000 in DragonDiscoveryProvider.syncTamedDragons when the client
     * summary is built.
     */
    private int affection;
    private boolean hasSaddle;
    private boolean hasChest;

    public DragonRegistryEntry(UUID dragonUUID, UUID ownerUUID, String customName, DragonType type,
                               GrowthStage stage, BlockPos lastKnownPos, ResourceKey<Level> dimension,
                               float health, float maxHealth, int affection, boolean hasSaddle, boolean hasChest) {
        this.dragonUUID = dragonUUID;
        this.ownerUUID = ownerUUID;
        this.customName = customName;
        this.type = type;
        this.stage = stage;
        this.lastKnownPos = lastKnownPos;
        this.dimension = dimension;
        // Construction counts as an update; load overwrites this with the saved value.
        this.lastUpdateTime = System.currentTimeMillis();
        this.health = health;
        this.maxHealth = maxHealth;
        this.affection = affection;
        this.hasSaddle = hasSaddle;
        this.hasChest = hasChest;
    }

    /**
     * Speichert den Eintrag in NBT
     */
    public CompoundTag save() {
        CompoundTag nbt = new CompoundTag();
        // load reads back every key written here under the same name.
        nbt.m_128362_("DragonUUID", dragonUUID);
        nbt.m_128362_("OwnerUUID", ownerUUID);
        nbt.m_128359_("CustomName", customName);
        // Enums are stored by name() so that load can restore them with valueOf.
        nbt.m_128359_("Type", type.name());
        nbt.m_128359_("Stage", stage.name());
        // The position is stored as three separate ints, which load combines into a new BlockPos.
        nbt.m_128405_("PosX", lastKnownPos.m_123341_());
        nbt.m_128405_("PosY", lastKnownPos.m_123342_());
        nbt.m_128405_("PosZ", lastKnownPos.m_123343_());
        // The dimension is saved as the string form of its ResourceLocation, which load parses
        // back.
        nbt.m_128359_("Dimension", dimension.m_135782_().toString());
        nbt.m_128356_("LastUpdate", lastUpdateTime);
        nbt.m_128350_("Health", health);
        nbt.m_128350_("MaxHealth", maxHealth);
        nbt.m_128405_("Affection", affection);
        nbt.m_128379_("HasSaddle", hasSaddle);
        nbt.m_128379_("HasChest", hasChest);
        return nbt;
    }

    /**
     * Laedt einen Eintrag aus NBT
     */
    public static DragonRegistryEntry load(CompoundTag nbt) {
        UUID dragonUUID = nbt.m_128342_("DragonUUID");
        UUID ownerUUID = nbt.m_128342_("OwnerUUID");
        String customName = nbt.m_128461_("CustomName");
        // valueOf throws IllegalArgumentException when the stored name matches no constant, so
        // loading this entry fails.
        DragonType type = DragonType.valueOf(nbt.m_128461_("Type"));
        GrowthStage stage = GrowthStage.valueOf(nbt.m_128461_("Stage"));
        BlockPos pos = new BlockPos(nbt.m_128451_("PosX"), nbt.m_128451_("PosY"), nbt.m_128451_("PosZ"));

        // Parsing this string with new ResourceLocation turns what save wrote with toString back
        // into the same location.
        String dimensionStr = nbt.m_128461_("Dimension");
        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(dimensionStr));

        float health = nbt.m_128457_("Health");
        float maxHealth = nbt.m_128457_("MaxHealth");
        int affection = nbt.m_128451_("Affection");
        boolean hasSaddle = nbt.m_128471_("HasSaddle");
        boolean hasChest = nbt.m_128471_("HasChest");

        DragonRegistryEntry entry = new DragonRegistryEntry(dragonUUID, ownerUUID, customName, type, stage,
                pos, dimension, health, maxHealth, affection, hasSaddle, hasChest);
        // Must come after construction, because the constructor stamps the current time. Without
        // this line every loaded entry would look freshly updated.
        entry.lastUpdateTime = nbt.m_128454_("LastUpdate");
        return entry;
    }

    // Getter
    public UUID getDragonUUID() {
        return dragonUUID;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public String getCustomName() {
        return customName;
    }

    public DragonType getType() {
        return type;
    }

    public GrowthStage getStage() {
        return stage;
    }

    public BlockPos getLastKnownPos() {
        return lastKnownPos;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public int getAffection() {
        return affection;
    }

    public boolean hasSaddle() {
        return hasSaddle;
    }

    public boolean hasChest() {
        return hasChest;
    }

    /**
     * Changes only the position, the dimension and the timestamp; the other stats keep their
     * values.
     */
    public void updatePosition(BlockPos pos, ResourceKey<Level> dimension) {
        this.lastKnownPos = pos;
        this.dimension = dimension;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Replaces all the listed stats at once and refreshes the timestamp, leaving identity, owner,
     * type, position and dimension as they were. Both registry maps share this instance, so the
     * change shows through DragonRegistryData without calling updateDragon.
     */
    public void updateStats(String customName, GrowthStage stage, float health, float maxHealth,
                            int affection, boolean hasSaddle, boolean hasChest) {
        this.customName = customName;
        this.stage = stage;
        this.health = health;
        this.maxHealth = maxHealth;
        this.affection = affection;
        this.hasSaddle = hasSaddle;
        this.hasChest = hasChest;
        this.lastUpdateTime = System.currentTimeMillis();
    }
}
