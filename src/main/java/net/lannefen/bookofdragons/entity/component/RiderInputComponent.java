package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.minecraft.world.entity.LivingEntity;

/**
 * Composant capturant les inputs du cavalier du dragon.
 * 
 * Responsabilités:
 * - Capture des inputs de mouvement (forward, strafe)
 * - Gestion de l'état de sprint
 * - Système de cruise avec double-tap sur la touche avant
 * - Contrôle de l'ascension et descente
 * - Mode libre (free look)
 * 
 * Système de cruise:
 * - Double-tap sur touche avant = activer/désactiver cruise
 * - En cruise, le dragon avance sans input continu
 * - Stop automatique de cruise si marche arrière, descente ou au sol
 */
public class RiderInputComponent implements IDragonComponent {
    
    // ==================== DONNÉES ====================
    
    /**
     * Référence vers le dragon propriétaire.
     */
    protected DragonBase dragon;
    
    /**
     * Input avant/arrière : négatif (arrière), positif (avant).
     */
    private float forward;
    
    /**
     * Input latéral du cavalier.
     */
    private float strafe;
    
    /**
     * État de sprint du joueur.
     */
    private boolean sprinting;
    
    /**
     * État précédent de l'input avant (pour détecter les appuis).
     */
    private boolean wasForwardActive = false;
    
    /**
     * Compte depuis combien de ticks la touche avant a été relâchée.
     * Utilisé pour détecter le double-tap.
     */
    private int ticksSinceForwardRelease = 100;
    
    /**
     * État du mode cruise : true = activé (avance sans input continu).
     */
    private boolean cruiseRequested = false;
    
    // ==================== CYCLE DE VIE ====================
    
    /**
     * Appelé à l'attachement du composant au dragon.
     */
    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }
    
    // ==================== CAPTURE INPUTS ====================
    
    /**
     * Capture les inputs du joueur chaque tick.
     * Gère les états de cruise et de sprint.
     */
    public void captureInput() {
        LivingEntity rider = dragon.m_6688_();
        // Losing the rider clears all input and cancels cruise, but the double-tap tracking is
        // kept.
        if (rider == null) {
        forward = 0;
        strafe = 0;
        sprinting = false;
        cruiseRequested = false;
        return;
    }

    // Capture les inputs de base
    this.forward = rider.f_20902_;
    // The rider's values are copied as they are; only the ±0.1 thresholds below turn them into
    // presses.
    this.strafe = rider.f_20900_;
    this.sprinting = rider.m_20142_();
    
    // ==================== GESTION CRUISE ====================
    boolean isForwardActive = forward > 0.1f;

    // Arrêter le cruise si:
    // - Marche arrière active
    // - Descente active
    // - Au sol
    if (forward < -0.1f || isDescending() || dragon.m_20096_()) {
        // The stop check runs before the toggle, so a double-tap on the ground turns cruise on
        // only until the next call clears it.
        cruiseRequested = false;
    }

    // Double-tap sur touche avant pour activer/désactiver cruise
    // Conditions:
    // 1. Touche appuyée (maintenant)
    // 2. Touche n'était pas appuyée au tick précédent
    // 3. Délai court depuis dernier relâchement (< 10 ticks)
    if (isForwardActive && !wasForwardActive && ticksSinceForwardRelease < 10) {
        // A press counts as the second tap when it comes at most 10 ticks after the release. The
        // counter is 0 on the release tick, rises by one each idle tick, and is read before this
        // tick's update.
        cruiseRequested = !cruiseRequested; // Toggle l'état
        ticksSinceForwardRelease = 100; // Réinitialiser le compteur
    }

    // Compter les ticks depuis relâchement touche avant
    if (!isForwardActive && wasForwardActive) {
        ticksSinceForwardRelease = 0;
    } else if (!isForwardActive) {
        ticksSinceForwardRelease++;
    }

    // This must come last so the next call compares against this tick's state.
    wasForwardActive = isForwardActive;
    }
    
    // ==================== GETTERS/SETTERS INPUT ====================
    
    /**
     * @return input avant/arrière
     */
    public float getForward() { return forward; }
    
    /**
     * @return true si le mode cruise est activé
     */
    public boolean isCruiseRequested() { return cruiseRequested; }
    
    /**
     * Définit l'état du mode cruise.
     * 
     * @param requested true pour activer cruise
     */
    public void setCruiseRequested(boolean requested) { this.cruiseRequested = requested; }
    
    /**
     * @return input latéral
     */
    public float getStrafe() { return strafe; }
    
    /**
     * @return true si le dragon doit s'élever
     */
    public boolean isAscending() { 
        // Ascent is stored on the dragon, not here. Descent and free look exist only on
        // DragonFlyingRideableBase: for other dragons they read false and their setters do
        // nothing.
        return dragon.isGoingUp(); 
    }
    
    /**
     * Définit l'état d'ascension.
     * 
     * @param ascending true pour monter
     */
    public void setAscending(boolean ascending) { 
        dragon.setGoingUp(ascending); 
    }
    
    /**
     * @return true si le dragon doit descendre
     */
    public boolean isDescending() { 
        if (dragon instanceof DragonFlyingRideableBase flying)
            return flying.isGoingDown(); 
        return false;
    }
    
    /**
     * Définit l'état de descente.
     * 
     * @param descending true pour descendre
     */
    public void setDescending(boolean descending) { 
        if (dragon instanceof DragonFlyingRideableBase flying)
            flying.setGoingDown(descending); 
    }
    
    /**
     * @return true si le mode libre est activé (free look)
     */
    public boolean isFreeLooking() { 
        if (dragon instanceof DragonFlyingRideableBase flying)
            return flying.isFreeLooking(); 
        return false;
    }
    
    /**
     * Définit l'état du mode libre.
     * 
     * @param freeLooking true pour activer le mode libre
     */
    public void setFreeLooking(boolean freeLooking) { 
        if (dragon instanceof DragonFlyingRideableBase flying)
            flying.setFreeLooking(freeLooking); 
    }
    
    /**
     * @return true si le joueur sprinte
     */
    public boolean isSprinting() { return sprinting; }
    
    /**
     * Définit l'état de sprint.
     * 
     * @param sprinting true pour sprinter
     */
    public void setSprinting(boolean sprinting) { 
        this.sprinting = sprinting; 
        // captureInput only stores the rider's sprint state; this setter also passes it to the
        // dragon.
        dragon.m_6858_(sprinting); 
    }
    
    /**
     * There is no per-tick work here. Input is read only when captureInput is called.
     */
    @Override
    public void serverTick() {}
}
