package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

/**
 * Composant gérant la navigation du dragon.
 * Encapsule les deux navigateurs disponibles (sol et vol) et fournit
 * les outils pour changer entre les deux modes.
 * 
 * Responsabilités:
 * - Gestion du navigateur sol (GroundPathNavigation)
 * - Gestion du navigateur vol (FlyingPathNavigation)
 * - Changement dynamique entre les modes
 * - Persistence de l'état de vol
 */
public class NavigationComponent implements IDragonComponent {
    
    /**
     * Référence vers le dragon propriétaire.
     */
    protected DragonBase dragon;
    
    /**
     * Navigateur pour le déplacement au sol.
     * Basé sur les blocs solides et les chemins.
     */
    private GroundPathNavigation groundNavigation;
    
    /**
     * Navigateur pour le vol.
     * Permet les déplacements aériens libres.
     */
    private FlyingPathNavigation flyingNavigation;
    
    /**
     * État de navigation actuelle : true = sol, false = vol.
     */
    private boolean useGroundNav = true;
    
    // ==================== CYCLE DE VIE ====================
    
    /**
     * Appelé à l'attachement du composant au dragon.
     * Initialise les navigateurs sol et vol.
     */
    @Override
    public void onAttach(DragonBase host) {
        // Both navigators are built once here against the host's level and reused on every switch,
        // so their settings persist across switches.
        this.dragon = host;
        
        // Créer le navigateur sol
        this.groundNavigation = new GroundPathNavigation(host, host.m_9236_());
        this.groundNavigation.m_26477_(true);
        this.groundNavigation.m_7008_(true);
        this.groundNavigation.m_148214_(true);
        
        // Créer le navigateur vol
        this.flyingNavigation = new FlyingPathNavigation(host, host.m_9236_());
        this.flyingNavigation.m_26440_(true);
        this.flyingNavigation.m_7008_(true);
        this.flyingNavigation.m_26443_(true);
        this.flyingNavigation.m_26529_(8.0f);
    }
    
    // ==================== SAUVEGARDE ====================
    
    /**
     * Sauvegarde l'état de navigation dans le NBT.
     */
    @Override
    public void save(CompoundTag tag) {
        // useGroundNav starts true, so a dragon that never switched saves ground navigation.
        tag.m_128379_("UseGroundNav", useGroundNav);
    }
    
    /**
     * Charge l'état de navigation depuis le NBT.
     * Restore également le navigateur approprié.
     */
    @Override
    public void load(CompoundTag tag) {
        if (tag.m_128441_("UseGroundNav")) {
            // Goes through switchNavigator so that the dragon's active navigation matches the
            // saved flag, not just the field. Both navigators must already exist, so onAttach has
            // to come first.
            switchNavigator(tag.m_128471_("UseGroundNav")); // Switch au navigateur sauvegardé
        }
    }
    
    // ==================== GESTION NAVIGATION ====================
    
    /**
     * Change le navigateur actif du dragon.
     * 
     * @param useLandNavigator true = navigateur sol, false = navigateur vol
     */
    public void switchNavigator(boolean useLandNavigator) {
        // The flag is set first so that save always reflects the last request, even when the same
        // navigator is set again.
        this.useGroundNav = useLandNavigator;
        
        if (useLandNavigator) {
            dragon.setDragonNavigation(this.groundNavigation);
        } else {
            dragon.setDragonNavigation(this.flyingNavigation);
        }
    }
    
    /**
     * @return la navigation au sol
     */
    public PathNavigation getGroundNavigation() {
        // Both getters return their navigator whether or not it is the active one.
        return groundNavigation;
    }
    
    /**
     * @return la navigation en vol
     */
    public PathNavigation getFlyingNavigation() {
        return flyingNavigation;
    }
}
