package net.lannefen.bookofdragons.genetics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Mutable draw map.
 * <p>
 * Each entry maps composite key {@code "{locus}_{exprIdx}_{slot}"}
 * (e.g. {@code "b_0_c1"}, {@code "d_0_c2"}) to a texture {@link ResourceLocation}.
 * Color and structural draws are stored uniformly in this map.
 * <p>
 * Dormant status tracks which draw keys are marked as dormant;
 * see {@link #isDormant}.
 */
public final class PaletteDraws {

    private static final String NBT_KEY = "PaletteDraws";

    private final Map<String, ResourceLocation> draws;
    private final Set<String> dormantKeys;
    /** Draws that could not be resolved to a ResourceLocation (loaded from hash-only NBT). */
    private final Map<String, Integer> unresolvedDraws;

    /**
     * Creates an empty PaletteDraws with no draws.
     */
    public PaletteDraws() {
        this.draws = new HashMap<>();
        this.dormantKeys = new HashSet<>();
        this.unresolvedDraws = new HashMap<>();
    }

    /**
     * Private constructor — builds from existing parts (used by fromNBT).
     *
     * @param draws           map of composite key → ResourceLocation
     * @param dormantKeys     set of composite keys marked as dormant
     * @param unresolvedDraws map of composite key → texture hash for lazy resolution
     */
    private PaletteDraws(Map<String, ResourceLocation> draws, Set<String> dormantKeys, Map<String, Integer> unresolvedDraws) {
        // Defensive copies keep the maps built by fromNBT separate from this instance's own
        // mutable state.
        this.draws = new HashMap<>(draws);
        this.dormantKeys = new HashSet<>(dormantKeys);
        this.unresolvedDraws = new HashMap<>(unresolvedDraws);
    }

    // --- Draw access (slot-based, maps to composite key) ---

    /**
     * Sets the draw pair on the given locus expression, stores in this map.
     * Null draws are not stored. The slot named by {@code dormantSlot}
     * (if any) is marked as dormant; the other slot is cleared of dormancy.
     *
     * @param locus       the locus (c, d, b, r, etc.)
     * @param exprIndex   expression index (0, 1, ...)
     * @param c1          primary draw (nullable)
     * @param c2          secondary draw (nullable)
     * @param dormantSlot "c1", "c2", or null — which slot (if any) is dormant
     */
    public void setDraw(Locus locus, int exprIndex, ResourceLocation c1,
                         ResourceLocation c2, String dormantSlot) {
        String prefix = locus.name() + "_" + exprIndex;
        String c1Key = prefix + "_c1";
        String c2Key = prefix + "_c2";

        // Null slots leave any existing draw for that key in place, so a call cannot delete a
        // draw; only the unresolved and dormant entries for the key are cleared.
        if (c1 != null) draws.put(c1Key, c1);
        if (c2 != null) draws.put(c2Key, c2);

        // Drop any previously unresolved entries for these keys
        unresolvedDraws.remove(c1Key);
        unresolvedDraws.remove(c2Key);
        // Reset dormancy — the new call is the authoritative source
        dormantKeys.remove(c1Key);
        dormantKeys.remove(c2Key);
        // Any slot value other than "c1" or "c2" leaves both slots active.
        if ("c1".equals(dormantSlot)) dormantKeys.add(c1Key);
        else if ("c2".equals(dormantSlot)) dormantKeys.add(c2Key);
    }

    /**
     * Convenience: setDraw with no dormancy info (both slots active).
     */
    public void setDraw(Locus locus, int exprIndex, ResourceLocation c1, ResourceLocation c2) {
        setDraw(locus, exprIndex, c1, c2, null);
    }

    // --- Convenience methods for color-pool loci ---

    /** Sets a color-pool draw pair on the given locus expression index. */
    public void setColorDraw(Locus locus, int exprIndex, ResourceLocation c1,
                             ResourceLocation c2, String dormantSlot) {
        setDraw(locus, exprIndex, c1, c2, dormantSlot);
    }

    /** Sets a color-pool draw pair with both slots active. */
    public void setColorDraw(Locus locus, int exprIndex, ResourceLocation c1, ResourceLocation c2) {
        setDraw(locus, exprIndex, c1, c2, null);
    }

    /**
     * Retrieves a draw by locus, expression index, and slot.
     * Resolves from composite key internally.
     *
     * @param locus         the locus (b, r, y, etc.)
     * @param exprIndex     expression index
     * @param slot          "c1" or "c2"
     * @return the draw, or null if not present or not yet resolvable
     */
    public ResourceLocation getColorDraw(Locus locus, int exprIndex, String slot) {
        String key = locus.name() + "_" + exprIndex + "_" + slot;
        ResourceLocation rl = draws.get(key);
        // The draw is found in the registry by its texture hash; a miss leaves the entry
        // unresolved so a later call can try again once pools are registered.
        if (rl == null && unresolvedDraws.containsKey(key)) {
            // Lazy resolution: try hash lookup against current registry
            int hash = unresolvedDraws.get(key);
            rl = PalettePoolRegistry.getByHash(hash);
            if (rl != null) {
                draws.put(key, rl); // Cache the resolved entry
                unresolvedDraws.remove(key);
            }
        }
        return rl;
    }

    /** Convenience: retrieves c1 draw for the given locus. */
    public ResourceLocation getC1(Locus locus, int exprIndex) {
        return getColorDraw(locus, exprIndex, "c1");
    }

    /** Convenience: retrieves c2 draw for the given locus. */
    public ResourceLocation getC2(Locus locus, int exprIndex) {
        return getColorDraw(locus, exprIndex, "c2");
    }

    // --- Convenience methods for structural loci ---

    /** Sets a structural draw pair on the given structural locus expression index. */
    public void setStructureDraw(Locus locus, int exprIndex, ResourceLocation primary,
                                  ResourceLocation secondary, String dormantSlot) {
        setDraw(locus, exprIndex, primary, secondary, dormantSlot);
    }

    /** Retrieves the primary (c1) structural draw for the given locus. */
    public ResourceLocation getStructurePrimary(Locus locus, int exprIndex) {
        return getC1(locus, exprIndex);
    }

    /** Retrieves the secondary (c2) structural draw for the given locus. */
    public ResourceLocation getStructureSecondary(Locus locus, int exprIndex) {
        return getC2(locus, exprIndex);
    }

    // --- Query methods ---

    /**
     * Returns true if the given slot position is marked as dormant.
     *
     * @param locus     the locus
     * @param exprIndex expression index
     * @param slot      "c1" or "c2"
     * @return true if this draw slot is dormant
     */
    public boolean isDormant(Locus locus, int exprIndex, String slot) {
        return dormantKeys.contains(locus.name() + "_" + exprIndex + "_" + slot);
    }

    /** Convenience: checks dormancy using a raw composite key string. */
    public boolean isDormant(String key) {
        return dormantKeys.contains(key);
    }

    /**
     * Returns all resolved draws as an unmodifiable map.
     * Resolves any unresolved NBT-loaded entries against the current registry first.
     */
    public Map<String, ResourceLocation> getAllDraws() {
        if (!unresolvedDraws.isEmpty()) {
            // Attempt lazy resolution against current registry
            List<String> toResolve = new ArrayList<>(unresolvedDraws.keySet());
            for (String key : toResolve) {
                int hash = unresolvedDraws.get(key);
                ResourceLocation rl = PalettePoolRegistry.getByHash(hash);
                if (rl != null) {
                    draws.put(key, rl);
                    unresolvedDraws.remove(key);
                }
            }
        }
        // Only resolved draws are returned; entries that still have no registry match are left
        // out.
        return Map.copyOf(draws);
    }

    /** Returns the number of draw entries, resolved and unresolved. */
    public int size() {
        return draws.size() + unresolvedDraws.size();
    }

    /** Returns whether there are no draw entries. */
    public boolean isEmpty() {
        return draws.isEmpty() && unresolvedDraws.isEmpty();
    }

    // --- NBT Serialization ---

    /**
     * Serializes draws and dormancy into a compact NBT tag.
     * <p>
     * Format: {@code LongArray "Draws"} — each {@code long} packs all draw data:
     * <pre>
     *  bits 63–59  (5)   locus ordinal (0–31)
     *  bits 58–55  (4)   expression index (0–15)
     *  bit  54     (1)   is c2 (1=c2, 0=c1)
     *  bit  53     (1)   is dormant (1=yes, 0=no)
     *  bits 52–32  (21)  reserved
     *  bits 31–0   (32)  hashcode of texture ResourceLocation
     * </pre>
     * Entries whose key cannot be parsed are skipped.
     *
     * @return tag containing a {@code "Draws"} TAG_LONG_ARRAY
     */
    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        // Sized for every entry; keys that fail to parse leave slots that are trimmed below.
        long[] packedArray = new long[draws.size() + unresolvedDraws.size()];
        int i = 0;

        for (var entry : draws.entrySet()) {
            String key = entry.getKey();
            ResourceLocation rl = entry.getValue();
            // Only the 32-bit String hashCode is saved, not the ResourceLocation, so loading
            // relies on the registry to map the hash back to a texture.
            int textureHash = rl.toString().hashCode();
            // Any key ending in "c2" counts as the c2 slot; every other suffix is saved as c1.
            boolean isC2 = key.endsWith("c2");
            boolean isDormant = dormantKeys.contains(key);

            // Parse key: "{locus}_{exprIdx}_{slot}" — find locus name and expr index
            int lastUnderscore = key.lastIndexOf('_');
            // Searches back from the last underscore, so locus names that contain underscores
            // still parse; a key with a single underscore gives -1 and is skipped.
            int prevUnderscore = key.lastIndexOf('_', lastUnderscore - 1);
            if (prevUnderscore == -1 || lastUnderscore == -1) continue;

            String locusName = key.substring(0, prevUnderscore);
            int exprIndex;
            try {
                exprIndex = Integer.parseInt(key.substring(prevUnderscore + 1, lastUnderscore));
            } catch (NumberFormatException e) {
                continue;
            }

            Locus locus;
            try {
                locus = Locus.valueOf(locusName);
            } catch (IllegalArgumentException e) {
                continue; // Unknown locus — skip
            }

            int locusOrdinal = locus.ordinal();
            // Masks keep each field inside its bits: ordinals above 31 or expression indexes above
            // 15 wrap silently, and loading then gives a different key.
            long packed = ((long)(locusOrdinal & 0x1F) << 59)
                        | ((long)(exprIndex & 0xF) << 55)
                        | ((isC2 ? 1L : 0L) << 54)
                        | ((isDormant ? 1L : 0L) << 53)
                        | ((long)(textureHash & 0xFFFFFFFFL));

            packedArray[i++] = packed;
        }

        // Also save unresolved (hash-only) entries
        for (var entry : unresolvedDraws.entrySet()) {
            String key = entry.getKey();
            int textureHash = entry.getValue();
            boolean isC2 = key.endsWith("c2");
            boolean isDormant = dormantKeys.contains(key);

            int lastUnderscore = key.lastIndexOf('_');
            int prevUnderscore = key.lastIndexOf('_', lastUnderscore - 1);
            if (prevUnderscore == -1 || lastUnderscore == -1) continue;

            String locusName = key.substring(0, prevUnderscore);
            int exprIndex;
            try {
                exprIndex = Integer.parseInt(key.substring(prevUnderscore + 1, lastUnderscore));
            } catch (NumberFormatException e) {
                continue;
            }

            Locus locus;
            try {
                locus = Locus.valueOf(locusName);
            } catch (IllegalArgumentException e) {
                continue;
            }

            int locusOrdinal = locus.ordinal();
            long packed = ((long)(locusOrdinal & 0x1F) << 59)
                        | ((long)(exprIndex & 0xF) << 55)
                        | ((isC2 ? 1L : 0L) << 54)
                        | ((isDormant ? 1L : 0L) << 53)
                        | ((long)(textureHash & 0xFFFFFFFFL));

            packedArray[i++] = packed;
        }

        // Trim unused space (skipped entries leave slots unfilled)
        if (i < packedArray.length) {
            packedArray = Arrays.copyOf(packedArray, i);
        }

        tag.m_128388_("Draws", packedArray);
        return tag;
    }

    /**
     * Deserializes a PaletteDraws from NBT.
     * <p>
     * Reads packed long[] "Draws" format. Textures are resolved by hash
     * from the currently registered color pools. Unresolved entries are
     * stored in {@code unresolvedDraws} and may resolve later via
     * lazy resolution in {@link #getAllDraws()} or {@link #getColorDraw}.
     */
    public static PaletteDraws fromNBT(CompoundTag tag) {
        Map<String, ResourceLocation> draws = new HashMap<>();
        Set<String> dormant = new HashSet<>();
        Map<String, Integer> unresolved = new HashMap<>();

        // 12 = long array tag type
        if (tag.m_128435_("Draws") == 12) {
            Locus[] locusValues = Locus.values();
            long[] packedArray = tag.m_128467_("Draws");
            for (long packed : packedArray) {
                // Masking after the shift cancels the sign extension of >> on the top bit.
                int locusOrdinal = (int)(packed >> 59 & 0x1FL);
                int exprIndex = (int)(packed >> 55 & 0xFL);
                boolean isC2 = (packed >> 54 & 1L) == 1L;
                boolean isDormant = (packed >> 53 & 1L) == 1L;
                int textureHash = (int)(packed & 0xFFFFFFFFL);

                // Ordinals with no matching Locus are dropped.
                if (locusOrdinal >= locusValues.length) continue;
                Locus locus = locusValues[locusOrdinal];
                String slot = isC2 ? "c2" : "c1";
                String key = locus.name() + "_" + exprIndex + "_" + slot;

                // Try resolving via hash against current registry
                ResourceLocation rl = PalettePoolRegistry.getByHash(textureHash);
                if (rl != null) {
                    draws.put(key, rl);
                } else {
                    // Store as unresolved — resolved lazily on later access
                    unresolved.put(key, textureHash);
                }
                // Dormancy is restored for unresolved keys too, so it is still there when the hash
                // resolves later.
                if (isDormant) dormant.add(key);
            }
        }

        return new PaletteDraws(draws, dormant, unresolved);
    }

    // --- Dragon-level NBT convenience ---

    /**
     * Saves this PaletteDraws into a parent CompoundTag under key "PaletteDraws".
     */
    public void saveTo(CompoundTag parent) {
        parent.m_128365_(NBT_KEY, toNBT());
    }

    /**
     * Loads a PaletteDraws from a parent CompoundTag.
     * Returns empty PaletteDraws if the key is missing.
     */
    public static PaletteDraws loadFrom(CompoundTag parent) {
        if (parent.m_128441_(NBT_KEY)) {
            return fromNBT(parent.m_128469_(NBT_KEY));
        }
        return new PaletteDraws();
    }

    /** Returns the NBT key used for dragon-level storage. */
    public static String getNBTKey() {
        return NBT_KEY;
    }

    /** Returns a compact single-line representation of the resolved draws for cache keys. */
    public String toCacheString() {
        StringBuilder sb = new StringBuilder();
        // Sorted by key so that equal draw sets give the same string whatever the HashMap order;
        // unresolved entries are left out.
        draws.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e -> {
            if (sb.length() > 0) sb.append("|");
            sb.append(e.getKey()).append("=").append(e.getValue());
            if (dormantKeys.contains(e.getKey())) sb.append("[D]");
        });
        return sb.toString();
    }

    // --- Object methods ---

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PaletteDraws that)) return false;
        // Unresolved entries are not compared, so two instances that differ only in hash-only
        // draws are equal.
        return draws.equals(that.draws) && dormantKeys.equals(that.dormantKeys);
    }

    @Override
    public int hashCode() {
        return Objects.hash(draws, dormantKeys);
    }

    @Override
    public String toString() {
        return "PaletteDraws{" + draws.size() + " entries, " + dormantKeys.size() + " dormant}";
    }
}
