/*
 * Holds one dragon's state for display in the book and carries it over the network. encode writes
 * every field to a FriendlyByteBuf in a fixed order, and decode reads them back in that same order
 * into a new instance. Every field is final except the nearby flag, which setNearby can change
 * after the object is built. getHealthPercent and getDimensionName compute display values from the
 * stored fields.
 */
package net.lannefen.bookofdragons.client.gui.book.data;

import java.util.UUID;

import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.GrowthStage;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Synchronized dragon data for the Database page
 * Contains all information needed to display a dragon in the book
 */
public class DragonInfo {
    private final UUID entityUUID;
    private final String customName;
    private final DragonType type;
    private final GrowthStage stage;
    private final float health;
    private final float maxHealth;
    private final float hunger;
    private final int affection;
    private final boolean hasSaddle;
    private final boolean hasChest;
    private final ResourceLocation dimension;
    private final BlockPos lastKnownPos;
    /**
     * This is the only mutable field. encode writes whatever value it holds at the time of the
     * call.
     */
    private boolean isNearby;
    
    public DragonInfo(
        UUID entityUUID,
        String customName,
        DragonType type,
        GrowthStage stage,
        float health,
        float maxHealth,
        float hunger,
        int affection,
        boolean hasSaddle,
        boolean hasChest,
        ResourceLocation dimension,
        BlockPos lastKnownPos,
        boolean isNearby
    ) {
        this.entityUUID = entityUUID;
        this.customName = customName;
        this.type = type;
        this.stage = stage;
        this.health = health;
        this.maxHealth = maxHealth;
        this.hunger = hunger;
        this.affection = affection;
        this.hasSaddle = hasSaddle;
        this.hasChest = hasChest;
        this.dimension = dimension;
        this.lastKnownPos = lastKnownPos;
        this.isNearby = isNearby;
    }
    
    /**
     * Encode this DragonInfo to a FriendlyByteBuf for network transmission
     * @param info The DragonInfo to encode
     * @param buf The buffer to write to
     */
    public static void encode(DragonInfo info, FriendlyByteBuf buf) {
        // The write order here must match the read order in decode field for field. Reordering,
        // adding or removing a write on only one side shifts every later field, so the receiver
        // reads the wrong values.
        buf.m_130077_(info.entityUUID);
        // The same limit of 256 is passed to the matching read in decode, so both sides agree on
        // the bound for this string.
        buf.m_130072_(info.customName, 256); // Max 256 for CustomName field
        // Each enum is written here and read back in decode by passing its class, DragonType.class
        // and then GrowthStage.class, in the same order.
        buf.m_130068_(info.type);
        buf.m_130068_(info.stage);
        buf.writeFloat(info.health);
        buf.writeFloat(info.maxHealth);
        buf.writeFloat(info.hunger);
        buf.writeInt(info.affection);
        buf.writeBoolean(info.hasSaddle);
        buf.writeBoolean(info.hasChest);
        buf.m_130085_(info.dimension);
        buf.m_130064_(info.lastKnownPos);
        buf.writeBoolean(info.isNearby);
    }
    
    /**
     * Decode a DragonInfo from a FriendlyByteBuf
     * @param buf The buffer to read from
     * @return DragonInfo with decoded data
     */
    public static DragonInfo decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the buffer reads happen in
        // exactly the order listed. That order lines up one to one with the writes in encode and
        // with the constructor's parameter order.
        return new DragonInfo(
            buf.m_130259_(),
            buf.m_130136_(256),
            buf.m_130066_(DragonType.class),
            buf.m_130066_(GrowthStage.class),
            buf.readFloat(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readInt(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.m_130281_(),
            buf.m_130135_(),
            buf.readBoolean()
        );
    }
    
    // Getters
    public UUID getEntityUUID() { return entityUUID; }
    public String getCustomName() { return customName; }
    public DragonType getType() { return type; }
    public GrowthStage getStage() { return stage; }
    public float getHealth() { return health; }
    public float getMaxHealth() { return maxHealth; }
    public float getHunger() { return hunger; }
    public int getAffection() { return affection; }
    public boolean hasSaddle() { return hasSaddle; }
    public boolean hasChest() { return hasChest; }
    public ResourceLocation getDimension() { return dimension; }
    public BlockPos getLastKnownPos() { return lastKnownPos; }
    public boolean isNearby() { return isNearby; }
    public void setNearby(boolean nearby) { this.isNearby = nearby; }
    
    /**
     * Get health percentage (0.0 - 1.0)
     */
    public float getHealthPercent() {
        // A maxHealth of zero or less returns 0 instead of dividing. For example, health 15 with
        // maxHealth 20 gives 0.75.
        return maxHealth > 0 ? health / maxHealth : 0.0f;
    }
    
    /**
     * Get formatted dimension name for display
     */
    public String getDimensionName() {
        // Only the path of the dimension id is matched; the namespace is ignored. The three listed
        // paths get translated names, and any other path is shown as is. For example, a path of
        // "my_realm" displays as "my_realm".
        String path = dimension.m_135815_();
        return switch (path) {
            case "overworld" -> Component.m_237115_("dimension.bookofdragons.overworld").getString();
            case "the_nether" -> Component.m_237115_("dimension.bookofdragons.the_nether").getString();
            case "the_end" -> Component.m_237115_("dimension.bookofdragons.the_end").getString();
            default -> path;
        };
    }
}
