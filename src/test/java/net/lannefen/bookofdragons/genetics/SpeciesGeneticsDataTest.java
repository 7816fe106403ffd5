/*
 * Loads the shipped species genetics JSON from the classpath's server data once, through the mod's
 * own reload listener. For each of the seven species it then draws wild genotypes from eight fixed
 * seeds. Every draw checked must come from that species' loaded palette pools, and the genotype,
 * the draws and the species id must come back unchanged from NBT.
 */
package net.lannefen.bookofdragons.genetics;

import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfigRegistry;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsJsonLoader;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** The shipped species genetics data, read by the mod's loader, drawn from by the spawner and saved to NBT. */
class SpeciesGeneticsDataTest {

    /**
     * Species ids as the config registry keys them; each must have a loaded config.
     */
    static final List<String> SPECIES = List.of("nightfury", "deadly_nadder", "monstrous_nightmare", "gronckle",
            "hideous_zippleback", "skrill", "whispering_death");

    @BeforeAll
    static void loadShippedData() {
        // The registries read by the test are filled by this reload, so it has to run before any
        // test.
        PreparableReloadListener.reloadNow(new SpeciesGeneticsJsonLoader(),
                MultiPackResourceManager.classpath(PackType.SERVER_DATA));
    }

    @Test
    void wildGenotypesDrawFromTheLoadedPoolsAndSurviveNbt() {
        for (String species : SPECIES) {
            SpeciesGeneticsConfig config = SpeciesGeneticsConfigRegistry.getConfig(species);
            assertNotNull(config, species);
            Set<ResourceLocation> baseDraws = new HashSet<>();
            // Seeds 0 to 7 make the draws repeatable; collecting locus b's draws shows whether the
            // spawner ever varies them.
            for (long seed = 0; seed < 8; seed++) {
                GeneticsSpawner.SpawnResult result = new GeneticsSpawner(RandomSource.m_216335_(seed))
                        .generateWildGenotype(config, species);
                // Loci b, r and e are checked through their first C1 draw, and locus d through its
                // first structure primary.
                for (Locus locus : List.of(Locus.b, Locus.r, Locus.e)) {
                    assertTrue(inPool(species, locus, result.paletteDraws.getC1(locus, 0)), species + " " + locus);
                }
                assertTrue(inPool(species, Locus.d, result.paletteDraws.getStructurePrimary(Locus.d, 0)), species);
                baseDraws.add(result.paletteDraws.getC1(Locus.b, 0));

                CompoundTag tag = GeneticsNBT.save(result.genotype, species, result.paletteDraws);
                assertEquals(result.genotype, GeneticsNBT.load(tag, config));
                assertEquals(result.paletteDraws, PaletteDraws.loadFrom(tag));
                assertEquals(species, GeneticsNBT.getSpeciesId(tag));
            }
            assertTrue(baseDraws.size() > 1, species + " draws never differ");
        }
    }

    /**
     * A draw counts as pooled when any list in the species' pool map for that locus holds it; a
     * null draw or a missing pool fails.
     */
    private static boolean inPool(String species, Locus locus, ResourceLocation draw) {
        Map<String, List<ResourceLocation>> pool = PalettePoolRegistry.getPoolMap(species, locus.name());
        return draw != null && pool != null && pool.values().stream().anyMatch(list -> list.contains(draw));
    }
}
