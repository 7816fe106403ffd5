// Plain stand-in for net.minecraft.world.item.Item of Minecraft: only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** The item of each block that has one (filled when a block item is made). */
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    /** The vanilla items of this stand-in by their id, for items not in the registry. */
    private static final Map<String, Item> BY_NAME = new HashMap<>();

    private final int maxStackSize;
    private final int maxDamage;
    private final boolean fireResistant;
    private final Rarity rarity;
    @Nullable
    private final FoodProperties foodProperties;
    @Nullable
    private String name;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.fireResistant = properties.isFireResistant;
        this.rarity = properties.rarity;
        this.foodProperties = properties.foodProperties;
    }

    public static Item m_41439_(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    // ---- use hooks (overridden by the mod's items) ----

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Eating starts even when the player is not hungry; Minecraft first checks whether the
        // player can eat, or whether the food can always be eaten, and fails otherwise.
        if (this.isEdible()) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** When a use runs out: one food item is used up (not in creative), anything else stays as it is. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Only the count drops here; in Minecraft, finishing food also feeds the player, applies
        // the food's effects and plays the eating sounds.
        if (this.isEdible() && !(entity instanceof Player player && player.m_7500_())) {
            stack.m_41774_(1);
        }
        return stack;
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    public int m_8105_(ItemStack stack) {
        if (this.isEdible()) {
            return this.foodProperties.m_38748_() ? 16 : 32;
        }
        return 0;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return this.isEdible() ? UseAnim.EAT : UseAnim.NONE;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean m_5812_(ItemStack stack) {
        return stack.isEnchanted();
    }

    // ---- names ----

    /** Registry path of the item for its description id, when it is not registered. */
    public Item named(String name) {
        this.name = name;
        BY_NAME.put(name, this);
        return this;
    }

    /** The id of the item: its registry key, else the id it was named with. */
    @Nullable
    public ResourceLocation getId() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key != null ? key : (name != null ? new ResourceLocation(name) : null);
    }

    /** The item with the id: from the registry, else a named vanilla item. */
    @Nullable
    public static Item byId(ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item != null ? item : BY_NAME.get(id.toString());
    }

    public String m_5524_() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        String id = key != null ? key.toString() : (name != null ? name : "unregistered");
        if (!id.contains(":")) {
            id = "minecraft:" + id;
        }
        return "item." + id.replace(':', '.');
    }

    public String getDescriptionId(ItemStack stack) {
        return this.m_5524_();
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(this.getDescriptionId(stack));
    }

    // ---- properties ----

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public boolean m_41475_() {
        return fireResistant;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public boolean isEdible() {
        return foodProperties != null;
    }

    @Nullable
    public FoodProperties m_41473_() {
        return foodProperties;
    }

    /** Forge hook through which an item gives its client-side extensions. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key != null ? key.m_135815_() : (name != null ? name : getClass().getSimpleName());
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        boolean isFireResistant;
        Rarity rarity = Rarity.COMMON;
        @Nullable
        FoodProperties foodProperties;

        public Properties m_41487_(int maxStackSize) {
            if (this.maxDamage > 0) {
                throw new RuntimeException("Unable to have damage AND stack.");
            }
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties m_41486_() {
            this.isFireResistant = true;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties food(FoodProperties food) {
            this.foodProperties = food;
            return this;
        }
    }
}
