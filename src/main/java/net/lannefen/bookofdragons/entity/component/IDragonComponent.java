package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;

/**
 * Interface définissant le contrat pour tous les composants de dragon.
 * Chaque composant encapsule une responsabilité spécifique (santé, mouvement, croissance, etc.)
 * et peut être composé pour créer différents types de dragons.
 */
public interface IDragonComponent {
    /**
     * Appelé quand le composant est attaché au dragon.
     * Initialise les dépendances avec le dragon hôte.
     * 
     * @param host l'instance du dragon auquel ce composant est attaché
     */
    void onAttach(DragonBase host);
    
    /**
     * Appelé à chaque tick côté serveur.
     * Destiné au traitement de la logique principale du composant.
     */
    default void serverTick() {}
    
    /**
     * Appelé à chaque tick côté client rendering.
     * Réservé au traitement visuel et effets client-side.
     */
    default void clientTick() {}
    
    /**
     * Sauvegarde l'état du composant dans le fichier NBT du dragon.
     * 
     * @param tag le tag NBT du dragon dans lequel sauver les données
     */
    default void save(CompoundTag tag) {}
    
    /**
     * Charge l'état du composant depuis le fichier NBT du dragon.
     * 
     * @param tag le tag NBT du dragon depuis lequel lire les données
     */
    default void load(CompoundTag tag) {}
    
    /**
     * Appelé quand une donnée synchronisée du dragon est modifiée.
     * Permet aux composants de réagir aux changements d'état.
     * 
     * @param accessor l'accesseur de la donnée synchronisée qui a changé
     */
    default void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}
}
