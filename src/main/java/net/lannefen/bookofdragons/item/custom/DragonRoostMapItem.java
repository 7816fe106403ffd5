package net.lannefen.bookofdragons.item.custom;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.saveddata.maps.MapDecoration;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.jetbrains.annotations.Nullable;

/**
 * An item that, when used, creates a filled map pointing to a dragon roost structure.
 */
public class DragonRoostMapItem extends Item {

    private final TagKey<Structure> targetStructureTag;
    private final String displayName;
    private final int mapColor;

    public DragonRoostMapItem(TagKey<Structure> targetStructureTag, String displayName, int mapColor, Properties properties) {
        super(properties);
        this.targetStructureTag = targetStructureTag;
        this.displayName = displayName;
        this.mapColor = mapColor;
    }

    /**
     * Creates a filled exploration map pointing to the specified structure.
     *
     * @param level         The server level
     * @param pos           Position to search from
     * @param structureTag  Structure tag to search for
     * @param displayName   Display name for the map
     * @param mapColor      Map color (not used when creating the map)
     * @param radius        Search radius
     * @return              Filled map ItemStack, or EMPTY if structure not found
     */
    public static ItemStack createFilledMapForStructure(Level level, BlockPos pos,
                                                        TagKey<Structure> structureTag,
                                                        String displayName,
                                                        int mapColor,
                                                        int radius) {
        // The structure search needs a server level; on the client the result is always an empty
        // stack.
        if (!(level instanceof ServerLevel serverLevel)) return ItemStack.f_41583_;

        // Locate the nearest structure
        BlockPos structurePos = serverLevel.m_215011_(
                structureTag,
                pos,
                radius,
                false
        );

        if (structurePos == null) return ItemStack.f_41583_;

        // Create the filled map centered on the structure
        ItemStack mapStack = MapItem.m_42886_(
                serverLevel,
                structurePos.m_123341_(),
                structurePos.m_123343_(),
                (byte) 2, // scale
                true,     // trackingPosition
                true      // unlimitedTracking
        );

        // Fill the map with the biome preview
        MapItem.m_42850_(serverLevel, mapStack);

        // Add the structure marker decoration
        MapItemSavedData.m_77925_(mapStack, structurePos, "+", MapDecoration.Type.RED_X);

        // Set the display name
        mapStack.m_41714_(Component.m_237113_(displayName)
                .m_130940_(ChatFormatting.YELLOW));

        return mapStack;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack itemStack = player.m_21120_(usedHand);
        // Search radius around the player's current position
        int searchRadius = 200;

        // Play the map-writing sound
        if (level.f_46443_) {
            player.m_5496_(SoundEvents.f_12493_, 1.0F, 1.0F);
            return InteractionResultHolder.m_19096_(itemStack);
        }

        // Server-side: create the map
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            ItemStack mapStack = createFilledMapForStructure(
                    serverLevel,
                    player.m_20183_(),
                    targetStructureTag,
                    displayName,
                    mapColor,
                    searchRadius
            );

            // On failure, nothing is consumed and the player is told the search found no roost.
            if (!mapStack.m_41619_()) {
                // Consume the empty map if the player is not in creative mode
                if (!player.m_150110_().f_35937_) {
                    itemStack.m_41774_(1);
                }

                // Replace the held item or add the map to the inventory
                if (itemStack.m_41619_()) {
                    return InteractionResultHolder.m_19090_(mapStack);
                } else {
                    // When the inventory is full, the map is dropped at the player's feet instead
                    // of being lost.
                    if (!player.m_150109_().m_36054_(mapStack)) {
                        player.m_36176_(mapStack, false);
                    }
                    return InteractionResultHolder.m_19096_(itemStack);
                }
            } else {
                player.m_5661_(
                        Component.m_237115_("item.bookofdragons.roost_map.fail")
                                .m_130940_(ChatFormatting.RED),
                        true
                );
                return InteractionResultHolder.m_19100_(itemStack);
            }
        }

        return InteractionResultHolder.m_19098_(itemStack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);

        tooltip.add(Component.m_237110_("item.bookofdragons.roost_map.tooltip", displayName)
                .m_130940_(ChatFormatting.GRAY));

        tooltip.add(Component.m_237115_("item.bookofdragons.roost_map.instruction")
                .m_130940_(ChatFormatting.BLUE));
    }

    public TagKey<Structure> getTargetStructureTag() {
        return targetStructureTag;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMapColor() {
        return mapColor;
    }
}
