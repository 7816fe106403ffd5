// Plain stand-in for net.minecraft.world.item.MapItem of Minecraft: only what the mod calls.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/** The filled map: its stack holds the id of a map data kept in the level's saved data. */
public class MapItem extends Item {
    /** The filled map item that map stacks are made of. */
    public static final MapItem FILLED_MAP = (MapItem) new MapItem(new Item.Properties()).named("minecraft:filled_map");

    public MapItem(Item.Properties properties) {
        super(properties);
    }

    /** A filled map stack with a new map data centred near the position. */
    public static ItemStack m_42886_(Level level, int x, int z, byte scale, boolean trackingPosition, boolean unlimitedTracking) {
        ItemStack stack = new ItemStack(FILLED_MAP);
        int id = createNewSavedData(level, x, z, scale, trackingPosition, unlimitedTracking);
        stack.m_41784_().m_128405_("map", id);
        return stack;
    }

    private static int createNewSavedData(Level level, int x, int z, int scale, boolean trackingPosition, boolean unlimitedTracking) {
        MapItemSavedData data = MapItemSavedData.createFresh(x, z, (byte) scale, trackingPosition, unlimitedTracking, level.m_46472_());
        if (level instanceof ServerLevel serverLevel) {
            MapIndex index = serverLevel.m_8895_().m_164861_(MapIndex::load, MapIndex::new, "idcounts");
            int id = index.next();
            serverLevel.m_8895_().set("map_" + id, data);
            return id;
        }
        return -1;
    }

    @Nullable
    public static Integer getMapId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_("map", 99) ? tag.m_128451_("map") : null;
    }

    @Nullable
    public static MapItemSavedData getSavedData(ItemStack stack, Level level) {
        // Gives null on any client-side level here; the game also reads the client's copy of the
        // map.
        Integer id = getMapId(stack);
        if (id == null || !(level instanceof ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.m_8895_().get(MapItemSavedData::load, "map_" + id);
    }

    /**
     * Colours the map from the terrain, as the game does for explorer maps. This stand-in's
     * worlds have no biome colours to draw, so the map keeps its blank colours.
     */
    public static void m_42850_(ServerLevel level, ItemStack stack) {
        MapItemSavedData data = getSavedData(stack, level);
        if (data != null) {
            data.m_77762_();
        }
    }

    /** The last map id handed out in a level. */
    private static final class MapIndex extends SavedData {
        private int last = -1;

        int next() {
            last++;
            this.m_77762_();
            return last;
        }

        static MapIndex load(CompoundTag tag) {
            MapIndex index = new MapIndex();
            index.last = tag.m_128451_("map");
            return index;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("map", last);
            return tag;
        }
    }
}
