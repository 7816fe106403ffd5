/*
 * Names the dragon classes and gives each a display name and food stacks; the food methods ignore
 * which constant they are called on, so every class returns the same items.
 */
package net.lannefen.bookofdragons.entity.data;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Enum for the 7 high-level dragon classes.
 * Each individual dragon belongs to one class.
 */
public enum DragonClass {
    BOULDER,
    MYSTERY,
    SHARP,
    STOKER,
    STRIKE,
    TIDAL,
    TRACKER;
    
    public String getDisplayName() {
        // Keeps the first letter and lowercases the rest, so STOKER yields Stoker.
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
    

    public ItemStack getFavoriteFood() {
        return new ItemStack(Items.f_42526_);
    }
    
    public ItemStack getAlternativeFood() {
        return new ItemStack(Items.f_42527_);
    }
    
    public ItemStack getBreedingFood() {
        return new ItemStack(Items.f_42436_);
    }
}
