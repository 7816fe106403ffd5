// Plain stand-in for net.minecraft.world.level.block.state.properties.BlockStateProperties of Minecraft: only what the mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Facing values run north, south, west, east, while Minecraft's run north, east, south, west.
 */
public class BlockStateProperties {
    /** Whether a block such as a campfire or furnace is lit. */
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("lit");
    /** The four horizontal facings. */
    public static final DirectionProperty f_61374_ = DirectionProperty.m_61546_("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** The light level 0 to 15 of the light block. */
    public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15);
}
