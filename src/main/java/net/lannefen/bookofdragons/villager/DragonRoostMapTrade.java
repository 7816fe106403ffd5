package net.lannefen.bookofdragons.villager;

import net.lannefen.bookofdragons.item.custom.DragonRoostMapItem;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jetbrains.annotations.Nullable;

/**
 * Custom villager trade that sells dragon roost maps.
 *
 * This class allows creating trades for any dragon roost map by:
 * - Setting the two required price items
 * - Specifying the target structure tag
 * - Setting the map's display name and color
 * - Configuring max uses and experience value
 * - Setting the price multiplier for reputation discounts
 */
public class DragonRoostMapTrade implements VillagerTrades.ItemListing {
    /** The first item required for the trade */
    private final ItemStack price1;

    /** The second item required for the trade */
    private final ItemStack price2;

    /** The tag of structures this map will find */
    private final TagKey<Structure> targetStructureTag;

    /** The display name shown on the map item */
    private final String mapDisplayName;

    /** The color of the map's background/icons */
    private final int mapColor;

    /** Maximum number of times this trade can be performed before resetting */
    private final int maxUses;

    /** Experience points awarded to the villager for completing this trade */
    private final int villagerXp;

    /** How much reputation affects the price */
    private final float priceMultiplier;

    /** How large of an area the map should search */
    private final int searchRadius;

    /** The item sold in this trade */
    private final Item outputItem;

    /**
     * Creates a new custom dragon roost map trade.
     *
     * @param price1 The first item required for the trade
     * @param price2 The second item required for the trade (use EMPTY for single-item trades)
     * @param targetStructureTag The tag of structures this map will find
     * @param mapDisplayName The display name shown on the map item
     * @param mapColor The color of the map's background/icons
     * @param maxUses The maximum number of times this trade can be made before resetting
     * @param villagerXp The experience points awarded for completing this trade
     * @param priceMultiplier How much reputation affects the price
     * @param searchRadius How large of an area this map will search
     * @param outputItem The item sold in this trade.
     */
    public DragonRoostMapTrade(ItemStack price1, ItemStack price2,
                               TagKey<Structure> targetStructureTag,
                               String mapDisplayName, int mapColor,
                               int maxUses, int villagerXp,
                               float priceMultiplier, int searchRadius,
                               Item outputItem) {
        // The price stacks are stored as given and handed straight to every offer built, so
        // callers should not change them after construction.
        this.price1 = price1;
        this.price2 = price2;
        this.targetStructureTag = targetStructureTag;
        this.mapDisplayName = mapDisplayName;
        this.mapColor = mapColor;
        this.maxUses = maxUses;
        this.villagerXp = villagerXp;
        this.priceMultiplier = priceMultiplier;
        this.searchRadius = searchRadius;
        this.outputItem = outputItem;
    }

    /**
     * Same as the full constructor, with the search radius fixed at 100.
     */
    public DragonRoostMapTrade(ItemStack price1, ItemStack price2,
                               TagKey<Structure> targetStructureTag,
                               String mapDisplayName, int mapColor,
                               int maxUses, int villagerXp,
                               float priceMultiplier, Item outputItem) {
        this(
                price1,
                price2,
                targetStructureTag,
                mapDisplayName,
                mapColor,
                maxUses,
                villagerXp,
                priceMultiplier,
                100, // default map search radius
                outputItem
        );
    }

    /**
     * Generates a MerchantOffer for this trade.
     *
     * This method is called by vanilla Minecraft when:
     * - Creating the villager's initial trades
     *
     * @param trader The entity making the trade (always the villager in this case)
     * @param random Random number generator (unused in this implementation)
     * @return A new MerchantOffer
     */
    @Nullable
    @Override
    public MerchantOffer m_213663_(Entity trader, RandomSource random) {
        // Create the output item
        ItemStack outputStack = new ItemStack(this.outputItem);

        // Handle single vs dual item trades
        if (this.price2.m_41619_()) {
            // Single-item trade
            return new MerchantOffer(
                    this.price1,
                    outputStack,
                    this.maxUses,
                    this.villagerXp,
                    this.priceMultiplier
            );
        } else {
            // Dual-item trade
            return new MerchantOffer(
                    this.price1,
                    this.price2,
                    outputStack,
                    this.maxUses,
                    this.villagerXp,
                    this.priceMultiplier
            );
        }
    }

    // ========== FACTORY HELPER ========== //

    /**
     * Creates a DragonRoostMapTrade from a DragonRoostMapItem instance.
     * This allows using helper methods on the map item itself.
     *
     * @param price1 First required item
     * @param price2 Second required item (or ItemStack.EMPTY for single-item trades)
     * @param mapItem The DragonRoostMapItem instance to use
     * @param maxUses Maximum number of times this trade can be used
     * @param villagerXp Experience awarded to the villager
     * @param priceMultiplier Reputation discount multiplier
     * @return A new DragonRoostMapTrade instance
     */
    public static DragonRoostMapTrade fromMapItem(
            ItemStack price1,
            ItemStack price2,
            DragonRoostMapItem mapItem,
            int maxUses,
            int villagerXp,
            float priceMultiplier) {

        // The map item itself is the output item, and its tag, name and colour are read once here,
        // so later changes to the item do not reach this trade.
        return new DragonRoostMapTrade(
                price1,
                price2,
                mapItem.getTargetStructureTag(),
                mapItem.getDisplayName(),
                mapItem.getMapColor(),
                maxUses,
                villagerXp,
                priceMultiplier,
                mapItem
        );
    }
}
