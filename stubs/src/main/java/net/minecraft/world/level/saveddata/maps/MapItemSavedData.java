// Plain stand-in for net.minecraft.world.level.saveddata.maps.MapItemSavedData of Minecraft: only what the mod calls.
package net.minecraft.world.level.saveddata.maps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/** What a filled map shows: its centre, scale, dimension, colours and markers. */
public class MapItemSavedData extends SavedData {
    public final int centerX;
    public final int centerZ;
    public final byte scale;
    public final ResourceKey<Level> dimension;
    private final boolean trackingPosition;
    private final boolean unlimitedTracking;
    private final boolean locked;
    public final byte[] colors = new byte[128 * 128];
    private final Map<String, MapDecoration> decorations = new LinkedHashMap<>();

    private MapItemSavedData(int centerX, int centerZ, byte scale, boolean trackingPosition, boolean unlimitedTracking,
                             boolean locked, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.trackingPosition = trackingPosition;
        this.unlimitedTracking = unlimitedTracking;
        this.locked = locked;
        this.dimension = dimension;
    }

    /** A new map whose centre snaps to the grid of its scale around the position. */
    public static MapItemSavedData createFresh(double x, double z, byte scale, boolean trackingPosition,
                                               boolean unlimitedTracking, ResourceKey<Level> dimension) {
        int size = 128 * (1 << scale);
        int cx = (int) Math.floor((x + 64.0) / size) * size + size / 2 - 64;
        int cz = (int) Math.floor((z + 64.0) / size) * size + size / 2 - 64;
        return new MapItemSavedData(cx, cz, scale, trackingPosition, unlimitedTracking, false, dimension);
    }

    public boolean isTrackingPosition() {
        return trackingPosition;
    }

    public boolean isUnlimitedTracking() {
        return unlimitedTracking;
    }

    public boolean isLocked() {
        return locked;
    }

    public Map<String, MapDecoration> getDecorations() {
        return decorations;
    }

    /**
     * Adds a target marker to the map stack itself (under its Decorations list), so that the map
     * shows it wherever the stack goes.
     */
    public static void m_77925_(ItemStack stack, BlockPos pos, String id, MapDecoration.Type type) {
        ListTag list;
        if (stack.m_41782_() && stack.m_41783_().m_128425_("Decorations", 9)) {
            list = stack.m_41783_().m_128437_("Decorations", 10);
        } else {
            list = new ListTag();
            stack.m_41784_().m_128365_("Decorations", list);
        }
        CompoundTag marker = new CompoundTag();
        marker.m_128344_("type", type.getIcon());
        marker.m_128359_("id", id);
        marker.m_128347_("x", pos.m_123341_());
        marker.m_128347_("z", pos.m_123343_());
        marker.m_128347_("rot", 180.0);
        // Minecraft also writes a display MapColor on the stack for marker types that carry a
        // colour; this stub never does.
        list.add(marker);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Only these fields are written, and the decorations are not. Minecraft also saves the
        // banner and frame markers in banners and frames lists.
        tag.m_128359_("dimension", dimension.m_135782_().toString());
        tag.m_128405_("xCenter", centerX);
        tag.m_128405_("zCenter", centerZ);
        tag.m_128344_("scale", scale);
        tag.m_128382_("colors", colors);
        tag.m_128379_("trackingPosition", trackingPosition);
        tag.m_128379_("unlimitedTracking", unlimitedTracking);
        tag.m_128379_("locked", locked);
        return tag;
    }

    public static MapItemSavedData load(CompoundTag tag) {
        ResourceKey<Level> dimension = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_,
                new ResourceLocation(tag.m_128461_("dimension")));
        // The scale is taken as stored, where Minecraft clamps it to 0..4. The dimension must be a
        // resource location string, with no legacy numeric form.
        MapItemSavedData data = new MapItemSavedData(tag.m_128451_("xCenter"), tag.m_128451_("zCenter"),
                tag.m_128445_("scale"), tag.m_128471_("trackingPosition"), tag.m_128471_("unlimitedTracking"),
                tag.m_128471_("locked"), dimension);
        byte[] colors = tag.m_128463_("colors");
        if (colors.length == data.colors.length) {
            System.arraycopy(colors, 0, data.colors, 0, colors.length);
        }
        return data;
    }
}
