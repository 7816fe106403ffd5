/*
 * Egg item bound to one DragonType. Using it on a block spawns a DragonEggEntity centred on the
 * neighbouring position on the clicked face's side. Any EntityTag on the stack is copied into that
 * entity, and one item is used up unless the player is in creative. Tooltips read the same
 * EntityTag to show hatch progress, lineage and parents, or a fresh-egg line when the tag is
 * missing or empty. createEggWithData writes the keys that the tooltip and placement read, so key
 * names must match in both places.
 */
package net.lannefen.bookofdragons.item.custom;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.lannefen.bookofdragons.entity.custom.egg.DragonEggEntity;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class DragonEggItem extends Item {

    private final DragonType dragonType;

    public DragonEggItem(DragonType dragonType, Properties properties) {
        super(properties);
        this.dragonType = dragonType;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();

        // Only place on server side
        if (level.m_5776_()) {
            // The client returns SUCCESS without creating anything. The spawn and the stack change
            // happen only in the server pass.
            return InteractionResult.SUCCESS;
        }

        // Get the position where the egg should be placed
        BlockPos clickedPos = context.m_8083_();
        Direction face = context.m_43719_();
        BlockPos spawnPos = clickedPos.m_121945_(face);

        // x and z are centred by adding 0.5 while y stays at the block's base. For example,
        // spawnPos 10, 64, -3 gives 10.5, 64.0, -2.5.
        Vec3 position = new Vec3(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);

        // Create the egg entity
        DragonEggEntity eggEntity = new DragonEggEntity(level, position, dragonType);

        // Transfer data from ItemStack if present (for stored eggs)
        ItemStack stack = context.m_43722_();
        // Stored data is copied only when EntityTag exists. Otherwise the egg keeps only what the
        // constructor set from this item's dragonType.
        if (stack.m_41782_()) {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128441_("EntityTag")) {
                eggEntity.loadFromItemStack(stack);
            }
        }

        level.m_7967_(eggEntity);

        // Consume item if not in creative
        Player player = context.m_43723_();
        // A null player leaves the stack unchanged, the same as creative mode.
        if (player != null && !player.m_7500_()) {
            stack.m_41774_(1);
        }

        // CONSUME is returned on the server whether or not an item was actually removed.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        // Show dragon type
        tooltip.add(Component.m_237110_("item.bookofdragons.dragon_egg.type", new Object[]{dragonType.getDisplayName()})
                .m_130940_(ChatFormatting.GOLD));

        // An EntityTag that exists but is empty is treated like a fresh egg.
        CompoundTag entityTag = getEntityTag(stack);
        if (entityTag != null && !entityTag.m_128456_()) {
            addDetailedTooltips(tooltip, entityTag);
        } else {
            // Fresh egg - minimal info
            tooltip.add(Component.m_237115_("item.bookofdragons.dragon_egg.fresh")
                    .m_130944_(new ChatFormatting[]{ChatFormatting.GRAY, ChatFormatting.ITALIC}));
        }
    }

    /**
     * Adds detailed tooltip information from CompoundTag.
     */
    private void addDetailedTooltips(List<Component> tooltip, CompoundTag tag) {
        // Hatching progress
        if (tag.m_128441_("CurrentHatchTime") && tag.m_128441_("TotalHatchTime")) {
            int current = tag.m_128451_("CurrentHatchTime");
            int total = tag.m_128451_("TotalHatchTime");
            // Progress counts down as the current value shrinks toward 0. For example, current 300
            // of total 1200 gives (1 - 0.25) × 100 = 75.0. Because this is float division, a total
            // of 0 yields an infinite or NaN value instead of throwing.
            float progress = (1.0f - (float) current / total) * 100.0f;

            // Each band includes its lower bound: below 25 is red, 25 to under 50 yellow, 50 to
            // under 75 green, and 75 or more aqua, so 75.0 shows aqua.
            ChatFormatting color = progress < 25 ? ChatFormatting.RED :
                    progress < 50 ? ChatFormatting.YELLOW :
                            progress < 75 ? ChatFormatting.GREEN :
                                    ChatFormatting.AQUA;

            tooltip.add(Component.m_237110_("item.bookofdragons.dragon_egg.progress",
                            new Object[]{String.format("%.1f", progress)})
                    .m_130940_(color));
        }

        // Tamed lineage
        if (tag.m_128471_("IsFromTamedParents")) {
            // An empty literal line separates the lineage section from the lines above it.
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237115_("item.bookofdragons.dragon_egg.tamed_lineage")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));

            // Show parent variants if available
            if (tag.m_128441_("Parent1Variant") && tag.m_128441_("Parent2Variant")) {
                // Parent variants are shown only when both keys exist, and they are printed as raw
                // ints.
                int parent1 = tag.m_128451_("Parent1Variant");
                int parent2 = tag.m_128451_("Parent2Variant");
                tooltip.add(Component.m_237110_("item.bookofdragons.dragon_egg.parents",
                                new Object[]{parent1, parent2})
                        .m_130940_(ChatFormatting.GRAY));
            }
        }

        // Show data indicator
        if (!tag.m_128456_()) {
            // This uses the same emptiness test the caller applies to the same tag before calling,
            // so from that caller this line is always added.
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237115_("item.bookofdragons.dragon_egg.has_data")
                    .m_130944_(new ChatFormatting[]{ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC}));
        }
    }


    /**
     * Gets the EntityTag from ItemStack NBT.
     */
    @Nullable
    private CompoundTag getEntityTag(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("EntityTag")) {
            return tag.m_128469_("EntityTag");
        }
        return null;
    }

    /**
     * Creates a fresh dragon egg with no parent data.
     */
    public static ItemStack createFreshEgg(DragonType dragonType) {
        // No tag is written, so the tooltip shows the fresh line and placing it copies no stored
        // data.
        return new ItemStack(ModItems.getEggItemForType(dragonType));
    }

    /**
     * Creates a dragon egg with parent and hatching data.
     */
    public static ItemStack createEggWithData(DragonType dragonType, int parent1Variant, int parent2Variant,
                                              boolean isFromTamedParents, Optional<UUID> ownerUUID,
                                              int totalHatchTime, int currentHatchTime) {
        // The item comes from ModItems for the given type. The DragonType is also stored as a
        // string in the tag, but placement passes the item's own dragonType field to the entity
        // constructor.
        ItemStack stack = new ItemStack(ModItems.getEggItemForType(dragonType));

        CompoundTag entityTag = new CompoundTag();
        entityTag.m_128359_("DragonType", dragonType.getSerializedName());

        // Parent variants for genetics
        entityTag.m_128405_("Parent1Variant", parent1Variant);
        entityTag.m_128405_("Parent2Variant", parent2Variant);

        // Tamed status
        entityTag.m_128379_("IsFromTamedParents", isFromTamedParents);
        // When the Optional is empty, OwnerUUID is left out entirely rather than written as a
        // placeholder.
        ownerUUID.ifPresent(uuid -> entityTag.m_128362_("OwnerUUID", uuid));

        // Hatching progress
        entityTag.m_128405_("TotalHatchTime", totalHatchTime);
        // The tooltip reads CurrentHatchTime as time remaining. Passing totalHatchTime here shows
        // 0.0%, and passing 0 shows 100.0%.
        entityTag.m_128405_("CurrentHatchTime", currentHatchTime);

        CompoundTag tag = new CompoundTag();
        // The data is nested under EntityTag because that is the key placement and getEntityTag
        // look for.
        tag.m_128365_("EntityTag", entityTag);
        stack.m_41751_(tag);

        return stack;
    }

    /**
     * Gets the dragon type for this egg item.
     */
    public DragonType getDragonType() {
        return dragonType;
    }
}
