/*
 * Tracks a four-ingredient feeding recipe. requiredItems fixes how many of each item are needed
 * (6, 4, 2 and 2, so 14 in all), and fedItems counts how many have been accepted. Callers test
 * items with isRecipeItem, feed one unit per call with feedItem, poll isRecipeComplete, and call
 * reset after producing output. Progress also round-trips through a nested tag.
 */
package net.lannefen.bookofdragons.entity.custom.dragon;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class GronckleIronRecipe {
    
    // Recipe requirements
    public static int REQUIRED_DRIPSTONE = 6;
    public static int REQUIRED_SANDSTONE = 4;
    public static int REQUIRED_IRON_ORE = 2;
    public static int REQUIRED_MAGMA_BLOCK = 2;
    
    // Output range
    public static int MIN_OUTPUT = 2;
    public static int MAX_OUTPUT = 4;
    
    // Cooldown time in ticks AFTER receiving the last recipe item (20 ticks = 1 second)
    public static int IRON_CREATION_COOLDOWN_TICKS = 6000;
    
    private final Map<Item, Integer> requiredItems = new HashMap<>();
    /**
     * Counts per ingredient; feedItem never raises a count above its requirement, but loadFromNBT
     * stores saved values exactly as read.
     */
    private final Map<Item, Integer> fedItems = new HashMap<>();
    
    public GronckleIronRecipe() {
        initializeRecipe();
    }
    
    /**
     * The static requirement values are copied into requiredItems here, so changing those statics
     * affects only recipes created afterwards.
     */
    private void initializeRecipe() {
        // Set required items for iron creation
        requiredItems.put(Items.f_151054_, REQUIRED_DRIPSTONE);  // Pointed Dripstone
        requiredItems.put(Items.f_41856_, REQUIRED_SANDSTONE);   // Sandstone
        requiredItems.put(Items.f_150995_, REQUIRED_IRON_ORE);  // Iron Ore
        requiredItems.put(Items.f_42258_, REQUIRED_MAGMA_BLOCK);  // Magma Block
        
        // Initialize fed items count to 0
        for (Item item : requiredItems.keySet()) {
            fedItems.put(item, 0);
        }
    }
    
    public boolean isRecipeItem(ItemStack stack) {
        return requiredItems.containsKey(stack.m_41720_());
    }
    
    public boolean feedItem(ItemStack stack) {
        Item item = stack.m_41720_();
        
        if (!requiredItems.containsKey(item)) {
            return false;
        }
        
        int currentAmount = fedItems.getOrDefault(item, 0);
        int requiredAmount = requiredItems.get(item);
        
        // Stops at the requirement, so a false return means either a non-recipe item or an
        // ingredient that is already full.
        if (currentAmount >= requiredAmount) {
            return false;
        }
        
        fedItems.put(item, currentAmount + 1);
        return true;
    }
    
    /**
     * Checks only the keys of requiredItems, so any extra keys in fedItems are ignored.
     */
    public boolean isRecipeComplete() {
        for (Map.Entry<Item, Integer> entry : requiredItems.entrySet()) {
            Item item = entry.getKey();
            int required = entry.getValue();
            int fed = fedItems.getOrDefault(item, 0);
            
            if (fed < required) {
                return false;
            }
        }
        return true;
    }
    
    public void reset() {
        // Clearing and then refilling with zeros leaves exactly the required keys at 0, dropping
        // any others.
        fedItems.clear();
        for (Item item : requiredItems.keySet()) {
            fedItems.put(item, 0);
        }
    }
    
    public int getProgress(Item item) {
        return fedItems.getOrDefault(item, 0);
    }
    
    public int getRequired(Item item) {
        return requiredItems.getOrDefault(item, 0);
    }
    
    /**
     * Lists each shortfall as a count and the item's m_5524_ string. With nothing fed it names 6,
     * 4, 2 and 2 of the four items, and a complete recipe gives an empty string; entry order
     * follows HashMap iteration.
     */
    public String getMissingItemsText() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        
        for (Map.Entry<Item, Integer> entry : requiredItems.entrySet()) {
            Item item = entry.getKey();
            int required = entry.getValue();
            int fed = fedItems.getOrDefault(item, 0);
            int missing = required - fed;
            
            if (missing > 0) {
                if (!first) sb.append(", ");
                sb.append(missing).append(" ").append(item.m_5524_());
                first = false;
            }
        }
        
        return sb.toString();
    }
    
    public void saveToNBT(net.minecraft.nbt.CompoundTag tag) {
        net.minecraft.nbt.CompoundTag recipeTag = new net.minecraft.nbt.CompoundTag();
        for (Map.Entry<Item, Integer> entry : fedItems.entrySet()) {
            // Keys are the item's m_5524_ string, which loadFromNBT must reproduce to find each
            // count again.
            String itemName = entry.getKey().m_5524_();
            recipeTag.m_128405_(itemName, entry.getValue());
        }
        tag.m_128365_("GronckleIronRecipe", recipeTag);
    }
    
    public void loadFromNBT(net.minecraft.nbt.CompoundTag tag) {
        // If the nested tag is absent, the current counts are left unchanged; otherwise each
        // required item takes its saved count, or 0 if it has none.
        if (tag.m_128441_("GronckleIronRecipe")) {
            net.minecraft.nbt.CompoundTag recipeTag = tag.m_128469_("GronckleIronRecipe");
            for (Item item : requiredItems.keySet()) {
                String itemName = item.m_5524_();
                if (recipeTag.m_128441_(itemName)) {
                    fedItems.put(item, recipeTag.m_128451_(itemName));
                } else {
                    fedItems.put(item, 0);
                }
            }
        }
    }
    
    // Total progress as a fraction (0.0 to 1.0)
    public float getProgressPercentage() {
        int totalRequired = requiredItems.values().stream().mapToInt(Integer::intValue).sum();
        int totalFed = fedItems.values().stream().mapToInt(Integer::intValue).sum();
        // Sums over all ingredients, e.g. 7 of 14 fed gives 0.5.
        return (float) totalFed / (float) totalRequired;
    }
}
