package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryProvider;
import net.lannefen.bookofdragons.datagen.data.DragonRegistryData;
import net.lannefen.bookofdragons.datagen.data.DragonRegistryEntry;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.GrowthStage;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Composant gérant l'enregistrement des dragons dans le registre mondial.
 * 
 * Responsabilités:
 * - Enregistrement du dragon dans le registre
 * - Mise à jour périodique de la position dans le registre
 * - Suppression du dragon du registre
 * 
 * Système d'enregistrement:
 * - Chaque dragon apprivoisé est enregistré dans DragonRegistryData
 * - Position mise à jour toutes les 200 ticks (10 secondes)
 */
public class RegistryComponent implements IDragonComponent {
    
    // ==================== CONSTANTES ====================
    
    /**
     * Intervalle de mise à jour du registre en ticks (200 ticks = 10 secondes).
     * Permet de synchroniser la position avec le registre mondial.
     */
    private static final int REGISTRY_UPDATE_INTERVAL = 200;
    
    // ==================== DONNÉES ====================
    
    /**
     * Référence vers le dragon propriétaire.
     */
    protected DragonBase dragon;
    
    // ==================== CYCLE DE VIE ====================
    
    /**
     * Appelé à l'attachement du composant au dragon.
     */
    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }
    
    /**
     * Tick serveur : met à jour la position du dragon dans le registre.
     * Exécution périodique pour synchroniser avec le registre mondial.
     */
    @Override
    public void serverTick() {
        if (dragon.m_9236_().m_5776_()) return;
        
        // Mettre à jour la position dans le registre tous les X ticks
        if (dragon.m_21824_() && (dragon.f_19797_ + dragon.m_19879_()) % REGISTRY_UPDATE_INTERVAL == 0) {
            // Adding the dragon's id offsets the 200-tick cycle per dragon, so dragons do not all
            // rewrite the registry on the same tick. With id 5, the sum is a multiple of 200 when
            // the counter reads 195, 395 and so on.
            updateRegistryPosition();
        }
    }
    
    // ==================== GESTION REGISTRE ====================
    
    /**
     * Enregistre le dragon dans le registre mondial.
     */
    public void registerInRegistry() {
        // The same three checks guard registerInRegistry and updateRegistryPosition. A dragon
        // without an owner UUID is never registered.
        if (dragon.m_9236_().m_5776_() || !dragon.m_21824_() || dragon.m_21805_() == null) {
            return;
        }
        
        MinecraftServer server = dragon.m_9236_().m_7654_();
        // Without a server there is no registry to write to, so the call does nothing.
        if (server == null) return;
        
        DragonRegistryData registry = DragonRegistryData.get(server);
        
        // Créer une nouvelle entrée avec les données actuelles du dragon
        DragonRegistryEntry entry = new DragonRegistryEntry(
            dragon.m_20148_(), // Dragon UUID
            dragon.m_21805_(), // Owner UUID
            dragon.m_8077_() ? dragon.m_7770_().getString() : dragon.getDragonType().getDisplayName(),
            dragon.getDragonType(), // Dragon Type
            GrowthStage.fromStageId(dragon.getGrowthStage()), // Growth Stage
            dragon.m_20183_(), // Position
            dragon.m_9236_().m_46472_(), // Dimension
            dragon.m_21223_(), // Health
            dragon.m_21233_(), // Max Health
            dragon.getAffection(dragon.m_21805_()), // Affection
            dragon.m_6254_(), // Saddled
            dragon.hasChest() // Has Chest
        );
        
        // The entry is written before the owner sync, so the synced list already includes it.
        registry.registerDragon(entry);
        
        // Synchroniser avec le joueur
        ServerPlayer ownerPlayer = server.m_6846_().m_11259_(dragon.m_21805_());
        // An owner who is not online gets no sync here.
        if (ownerPlayer != null) {
            DragonDiscoveryProvider.syncTamedDragons(ownerPlayer);
        }
    }
    
    /**
     * Met à jour la position du dragon dans le registre.
     * Appelé périodiquement (tous les REGISTRY_UPDATE_INTERVAL ticks).
     */
    public void updateRegistryPosition() {
        if (dragon.m_9236_().m_5776_() || !dragon.m_21824_() || dragon.m_21805_() == null) {
            return;
        }
        
        MinecraftServer server = dragon.m_9236_().m_7654_();
        if (server == null) return;
        
        DragonRegistryData registry = DragonRegistryData.get(server);
        
        // S'assurer que le dragon est enregistré
        if (!registry.hasDragon(dragon.m_20148_())) {
            // A dragon missing from the registry gets a full registration, with owner sync, in
            // place of this update. The update path itself never notifies the owner.
            registerInRegistry();
            return;
        }
        
        // Mettre à jour l'entrée avec les données actuelles
        DragonRegistryEntry updatedEntry = new DragonRegistryEntry(
            dragon.m_20148_(), // Dragon UUID
            dragon.m_21805_(), // Owner UUID
            dragon.m_8077_() ? dragon.m_7770_().getString() : dragon.getDragonType().getDisplayName(),
            dragon.getDragonType(), // Dragon Type
            GrowthStage.fromStageId(dragon.getGrowthStage()), // Growth Stage
            dragon.m_20183_(), // Position (mise à jour)
            dragon.m_9236_().m_46472_(), // Dimension
            dragon.m_21223_(), // Health (mise à jour)
            dragon.m_21233_(), // Max Health
            dragon.getAffection(dragon.m_21805_()), // Affection (mise à jour)
            dragon.m_6254_(), // Saddled (mise à jour)
            dragon.hasChest() // Has Chest
        );
        
        // Entries are keyed by the dragon UUID.
        registry.updateDragon(dragon.m_20148_(), updatedEntry);
    }
    
    /**
     * Supprime le dragon du registre mondial.
     */
    public void removeFromRegistry() {
        if (dragon.m_9236_().m_5776_()) return;
        
        MinecraftServer server = dragon.m_9236_().m_7654_();
        if (server == null) return;
        
        DragonRegistryData registry = DragonRegistryData.get(server);
        // Removal is not gated like registration, so it runs for any dragon. It happens before the
        // owner sync, so the synced list no longer has this dragon.
        registry.removeDragon(dragon.m_20148_());
        
        // Notifier le propriétaire
        if (dragon.m_21824_() && dragon.m_21805_() != null) {
            // The owner is looked up only when both checks pass and an owner UUID is present.
            ServerPlayer ownerPlayer = server.m_6846_().m_11259_(dragon.m_21805_());
            if (ownerPlayer != null) {
                DragonDiscoveryProvider.syncTamedDragons(ownerPlayer);
            }
        }
    }
    
    // ==================== SAUVEGARDE ====================
    
    /**
     * Sauvegarde - pas d'état persistent à sauvegarder.
     */
    @Override
    public void save(CompoundTag tag) {
        // Le registre stocke les données de manière centralisée
    }
    
    /**
     * Chargement - pas d'état persistent à charger.
     */
    @Override
    public void load(CompoundTag tag) {
        // Le registre stocke les données de manière centralisée
    }
}
