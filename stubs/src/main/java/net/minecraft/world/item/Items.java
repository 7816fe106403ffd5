// Plain stand-in for net.minecraft.world.item.Items of Minecraft: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.world.food.FoodProperties;

/**
 * The vanilla items the mod names. Where the field's item could not be told from the mod's own
 * use, the item is named after the field.
 */
public class Items {
    public static final Item AIR = new Item(new Item.Properties()).named("minecraft:air");
    public static final Item f_150995_ = new Item(new Item.Properties()).named("minecraft:iron_ore");
    public static final Item f_151054_ = new Item(new Item.Properties()).named("minecraft:pointed_dripstone");
    public static final Item f_41856_ = new Item(new Item.Properties()).named("minecraft:sandstone");
    public static final Item f_41905_ = new Item(new Item.Properties()).named("minecraft:f_41905_");
    public static final Item f_41913_ = new Item(new Item.Properties()).named("minecraft:f_41913_");
    public static final Item f_42009_ = new Item(new Item.Properties()).named("minecraft:chest");
    public static final Item f_42258_ = new Item(new Item.Properties()).named("minecraft:magma_block");
    public static final Item f_42386_ = new Item(new Item.Properties()).named("minecraft:f_42386_");
    public static final Item f_42398_ = new Item(new Item.Properties()).named("minecraft:f_42398_");
    public static final Item f_42415_ = new Item(new Item.Properties()).named("minecraft:f_42415_");
    public static final Item f_42416_ = new Item(new Item.Properties()).named("minecraft:f_42416_");
    /**
     * The golden apples here carry only nutrition and saturation: unlike the game, eating one
     * gives no effects, and they are not marked as edible at any hunger.
     */
    public static final Item f_42436_ = new Item(new Item.Properties().food(food(4, 1.2F, false))).named("minecraft:golden_apple");
    public static final Item f_42437_ = new Item(new Item.Properties().food(food(4, 1.2F, false))).named("minecraft:enchanted_golden_apple");
    public static final Item f_42450_ = new Item(new Item.Properties().m_41487_(1)).named("minecraft:saddle");
    public static final Item f_42485_ = new Item(new Item.Properties().food(food(3, 0.3F, true))).named("minecraft:porkchop");
    public static final Item f_42526_ = new Item(new Item.Properties().food(food(2, 0.1F, false))).named("minecraft:cod");
    public static final Item f_42527_ = new Item(new Item.Properties().food(food(2, 0.1F, false))).named("minecraft:salmon");
    public static final Item f_42574_ = new Item(new Item.Properties().durability(238)).named("minecraft:shears");
    public static final Item f_42579_ = new Item(new Item.Properties().food(food(3, 0.3F, true))).named("minecraft:beef");
    /**
     * Raw chicken here has no effect, where in the game eating it has a chance to give Hunger.
     */
    public static final Item f_42581_ = new Item(new Item.Properties().food(food(2, 0.3F, true))).named("minecraft:chicken");
    public static final Item f_42584_ = new Item(new Item.Properties()).named("minecraft:f_42584_");
    public static final Item f_42593_ = new Item(new Item.Properties()).named("minecraft:f_42593_");
    public static final Item f_42616_ = new Item(new Item.Properties()).named("minecraft:emerald");
    public static final Item f_42655_ = new Item(new Item.Properties()).named("minecraft:f_42655_");
    public static final Item f_42658_ = new Item(new Item.Properties().food(food(2, 0.3F, true))).named("minecraft:mutton");
    public static final Item f_42697_ = new Item(new Item.Properties().food(food(3, 0.3F, true))).named("minecraft:rabbit");

    private static FoodProperties food(int nutrition, float saturation, boolean meat) {
        FoodProperties.Builder builder = new FoodProperties.Builder().m_38760_(nutrition).m_38758_(saturation);
        if (meat) {
            builder.m_38757_();
        }
        return builder.m_38767_();
    }
}
