/*
 * Registers three kinds of mod setup on the mod event bus. The first creates a genetics folder
 * under the game directory and adds a repository source that turns each entry found there into a
 * pack placed at the top of the pack order. The second pairs each mod entity type with its
 * finished attribute set. The third gives the naturally spawning dragons ground spawn rules. The
 * handlers share only the logger and the folder name, and the folder must exist before the source
 * is added, so a failure there skips pack discovery for that event.
 */
package net.lannefen.bookofdragons.event;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.custom.HooliganDrifterEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.DeadlynadderEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.GronckleEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.HiddeousZipplebackEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.MonstrousnightmareEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.NightfuryEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.SkrillEntity;
import net.lannefen.bookofdragons.entity.custom.dragon.WhisperingDeathEntity;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEvents {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModEvents.class);
    /**
     * Resolved against the game directory and also reused in log messages, so renaming it changes
     * both the scanned path and the log text.
     */
    private static final String GENETICS_PACKS_FOLDER = "BODGeneticsPacks";

    /** Register external resource packs from the {game}/BODGeneticsPacks/ folder as pack layers */
    @SubscribeEvent
    public static void onAddPackFinders(AddPackFindersEvent event) {
        Path packsDir = FMLPaths.GAMEDIR.get().resolve(GENETICS_PACKS_FOLDER);

        // Create the folder if it doesn't exist
        try {
            // Succeeds silently when the folder already exists, so repeated events for different
            // pack types are harmless; it throws if the path cannot be created, for example when a
            // plain file sits at that name.
            Files.createDirectories(packsDir);
        } catch (IOException e) {
            LOGGER.error("[BookOfDragons] Could not create {} folder: {}", GENETICS_PACKS_FOLDER, e.getMessage());
            // Returning before addRepositorySource means no genetics packs are offered for this
            // event's pack type, while the game keeps loading.
            return;
        }

        // Captured outside the lambda because the source runs later, when the repository collects
        // its packs, and each built pack must carry the pack type of the event that added it.
        final PackType packType = event.getPackType();

        // The folder is listed only when this source is invoked, not when the event fires.
        event.addRepositorySource(consumer -> {
            try {
                // The callback runs once per entry the scan accepts, receiving that entry's path
                // and resources supplier; an IOException from the scan lands in the catch below.
                FolderRepositorySource.m_247293_(packsDir, false, (packPath, resourcesSupplier) -> {
                    // The id is a fixed prefix plus the entry's file name, so a folder named
                    // nightfury_red becomes "dragon_genetics:nightfury_red", and its display name
                    // is the bare file name.
                    String packId = "dragon_genetics:" + packPath.getFileName().toString();
                    // Position TOP layers this pack above packs lower in the list, so its files
                    // override theirs for the same resource paths.
                    net.minecraft.server.packs.repository.Pack pack =
                        net.minecraft.server.packs.repository.Pack.m_245429_(
                            packId,
                            Component.m_237113_(packPath.getFileName().toString()),
                            true,
                            resourcesSupplier,
                            packType,
                            Pack.Position.TOP,
                            PackSource.f_10527_
                        );

                    // A null result is skipped without any log line, so a rejected entry is only
                    // noticed by its missing "Registered" message.
                    if (pack != null) {
                        consumer.accept(pack);
                        LOGGER.info("[BookOfDragons] Registered genetics pack: {} ({})", packId, packType);
                    }
                });
            } catch (IOException e) {
                // A failed scan is logged and adds no packs from this invocation; loading
                // continues.
                LOGGER.error("[BookOfDragons] Error scanning {} folder: {}", GENETICS_PACKS_FOLDER, e.getMessage());
            }
        });
    }

    /**
     * Every entity type in this mod needs its attributes registered here, or it cannot be built
     * with them. Each species class supplies a static builder that is finished before pairing with
     * the type; the drifter uses createAttributes where the dragons use setAttributes.
     */
    @SubscribeEvent
    public static void entityAttributeEvent(EntityAttributeCreationEvent event){
        event.put(ModEntities.NIGHTFURY.get(), NightfuryEntity.setAttributes().m_22265_());
        event.put(ModEntities.DEADLYNADDER.get(), DeadlynadderEntity.setAttributes().m_22265_());
        event.put(ModEntities.MONSTROUSNIGHTMARE.get(), MonstrousnightmareEntity.setAttributes().m_22265_());
        event.put(ModEntities.GRONCKLE.get(), GronckleEntity.setAttributes().m_22265_());
        event.put(ModEntities.HIDDEOUS_ZIPPLEBACK.get(),
                HiddeousZipplebackEntity.setAttributes().m_22265_());
        event.put(ModEntities.SKRILL.get(), SkrillEntity.setAttributes().m_22265_());
        event.put(ModEntities.WHISPERING_DEATH.get(), WhisperingDeathEntity.setAttributes().m_22265_());
        event.put(ModEntities.HOOLIGAN_DRIFTER.get(), HooliganDrifterEntity.createAttributes().m_22265_());
    }

    /**
     * Each dragon gets the same rule: placed on the ground, heightmap that ignores leaves, and the
     * same spawn check, with REPLACE overriding any placement already registered for that type.
     */
    @SubscribeEvent
    public static void registerSpawnPlacements(SpawnPlacementRegisterEvent event){

        //Dragons
        event.register(ModEntities.NIGHTFURY.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(ModEntities.DEADLYNADDER.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(ModEntities.MONSTROUSNIGHTMARE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(ModEntities.GRONCKLE.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
        event.register(ModEntities.HIDDEOUS_ZIPPLEBACK.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);

        // Do NOT register SKRILL — custom-spawned via lightning strikes only

        // Registers natural spawn rules for the Whispering Death
        event.register(ModEntities.WHISPERING_DEATH.get(),
                SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Animal::m_218104_, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
