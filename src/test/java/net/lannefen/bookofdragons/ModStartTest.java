/*
 * Boots the mod through GameHost and checks what its own startup code left behind: register
 * entries resolved in the active registries, the network channel and advancement triggers, and the
 * data loaded by its loaders and synced to the client. Each test calls GameHost.boot itself, so
 * any of them can run alone or after the others. The third test reuses the host's player when one
 * has already logged in, because the sync packets went to the first player at login. SPECIES is
 * shared with ShippedResourcesTest, so both tests check the same species set.
 */
package net.lannefen.bookofdragons;

import net.lannefen.bookofdragons.advancement.ModAdvancementTriggers;
import net.lannefen.bookofdragons.block.ModBlocks;
import net.lannefen.bookofdragons.block.entity.ModBlockEntities;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.component.ranged.data.DragonAttackManager;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatRegistry;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfigRegistry;
import net.lannefen.bookofdragons.inventory.ModMenuTypes;
import net.lannefen.bookofdragons.item.ModCreativeModeTabs;
import net.lannefen.bookofdragons.item.ModItems;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.particle.ModParticles;
import net.lannefen.bookofdragons.sound.ModSounds;
import net.lannefen.bookofdragons.villager.ModVillagers;
import net.lannefen.bookofdragons.worldgen.ModStructureProcessors;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** The mod booted as the game does (standin.GameHost): what its own code put in the registries, channel and loaders. */
class ModStartTest {

    /**
     * The seven species ids that the shipped genetics and stat data must cover.
     * ShippedResourcesTest loops over this same list, so a new species is added here once.
     */
    static final List<String> SPECIES = List.of("nightfury", "deadly_nadder", "monstrous_nightmare", "gronckle",
            "hideous_zippleback", "skrill", "whispering_death");

    @Test
    void registriesHoldEveryEntryOfTheModsRegisters() {
        GameHost.boot();
        // Each listed register must be non-empty, and every entry must be present. The object each
        // entry holds must be the very instance the active registry returns for that id, so a
        // register left off the mod bus fails here.
        for (DeferredRegister<?> register : List.of(ModBlocks.BLOCKS, ModItems.ITEMS, ModEntities.ENTITY_TYPES,
                ModMenuTypes.MENU_TYPES, ModBlockEntities.BLOCK_ENTITIES, ModSounds.SOUND_EVENTS, ModParticles.PARTICLE_TYPES, ModVillagers.POI_TYPES,
                ModVillagers.VILLAGER_PROFESSIONS, ModCreativeModeTabs.CREATIVE_MODE_TABS, ModStructureProcessors.PROCESSORS)) {
            // The registry key is the failure message, so an empty register is named in the
            // report.
            assertFalse(register.getEntries().isEmpty(), register.getRegistryKey().toString());
            for (RegistryObject<?> entry : register.getEntries()) {
                assertTrue(entry.isPresent(), entry.getId().toString());
                assertSame(entry.get(), RegistryManager.ACTIVE.getRegistry(register.getRegistryKey()).getValue(entry.getId()));
            }
        }
        // A mod item and a vanilla item must both map back to their expected ids in the Forge item
        // registry.
        assertEquals(new ResourceLocation("bookofdragons", "dragon_whistle"), ForgeRegistries.ITEMS.getKey(ModItems.DRAGON_WHISTLE.get()));
        assertEquals(new ResourceLocation("minecraft", "beef"), ForgeRegistries.ITEMS.getKey(Items.f_42579_));
        assertTrue(DefaultAttributes.m_22301_(ModEntities.NIGHTFURY.get()));
    }

    @Test
    void commonSetupRegisteredTheChannelAndTriggers() {
        GameHost.boot();
        assertEquals(new ResourceLocation("bookofdragons", "main"), ControlNetwork.INSTANCE.getName());
        // 25 is the number of message types registered on the channel. Registering or removing a
        // packet changes it, and this number must follow.
        assertEquals(25, ControlNetwork.INSTANCE.getMessageCount());
        // Each trigger id must resolve through CriteriaTriggers. The next check also requires the
        // registered trigger to be the same instance as the mod's own field.
        for (String id : List.of("dragon_tamed", "dragon_bonded", "dragon_ridden")) {
            assertNotNull(CriteriaTriggers.getCriterion(new ResourceLocation("bookofdragons", id)), id);
        }
        assertSame(ModAdvancementTriggers.DRAGON_TAMED, CriteriaTriggers.getCriterion(ModAdvancementTriggers.DRAGON_TAMED.m_7295_()));
    }

    @Test
    void loadersReadTheShippedDataAndTheClientReceivedIt() {
        GameHost host = GameHost.boot();
        for (String species : SPECIES) {
            assertNotNull(SpeciesGeneticsConfigRegistry.getConfig(species), species);
        }
        // The key set must equal SPECIES exactly, so a stat file for an unlisted species fails as
        // well as a missing one.
        assertEquals(Set.copyOf(SPECIES), SpeciesStatRegistry.getAllProfiles().keySet());
        assertTrue(DragonAttackManager.getInstance().getAllAttacks().containsKey(new ResourceLocation("bookofdragons", "plasma_blast")));

        // The first player to log in is this client's own; the sync packets were sent to it at login.
        ServerPlayer player = host.player() != null ? host.player() : host.addPlayer("Tester", 3.5, GameHost.GROUND_Y, 3.5);
        // getOrDefault with 0 makes a packet that was never sent fail the check instead of
        // throwing.
        for (String packet : List.of("SyncAttackDefinitionsPacket", "SyncSpeciesStatsPacket", "SyncGeneticsPacket")) {
            assertTrue(host.deliveredToClient().getOrDefault(packet, 0) > 0, packet);
        }
        // Two ticks pass before the client copy of the player is looked up.
        host.tick(2);
        Entity copy = host.clientCopy(player);
        assertNotNull(copy);
        // The copy must sit in a client-side level and carry the server player's id, which shows
        // it is this player's own client copy.
        assertTrue(copy.m_9236_().m_5776_());
        assertEquals(player.m_20148_(), copy.m_20148_());
        // These checks run after the client has received the sync packets. The genetics configs
        // must still number seven and the stat species must still match, so receiving the sync
        // neither drops nor adds entries.
        assertEquals(7, SpeciesGeneticsConfigRegistry.size());
        assertEquals(Set.copyOf(SPECIES), SpeciesStatRegistry.getAllProfiles().keySet());
    }
}
