package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Composant enregistrant l'historique des positions du dragon.
 * 
 * Responsabilités:
 * - Enregistrer les positions/rotations à chaque tick
 * - Maintenir un buffer circulaire de BUFFER_SIZE ticks
 * - Appliquer une unwrappage et un lissage pour éviter les sauts d'angle
 * - Permettre la lecture de positions passées
 */
public class PositionHistoryComponent implements IDragonComponent {
    
    /**
     * Référence vers le dragon propriétaire.
     */
    protected DragonBase dragon;
    
    // ==================== CONSTANTES ====================
    
    /**
     * Taille du buffer circulaire d'historique.
     * 60 ticks = ~3 secondes d'historique.
     */
    public static final int BUFFER_SIZE = 60;
    
    // ==================== DONNÉES HISTORIQUE ====================
    
    /**
     * Buffer circulaire des positions historiques.
     * Format : [tick][composantes]
     * [tick][0] = yaw unwrappé (continuité angulaire)
     * [tick][1] = yPos
     * [tick][2] = pitch
     * [tick][3] = roll unwrappé
     * [tick][4] = movement yaw unwrappé
     */
    public final double[][] positionHistory = new double[BUFFER_SIZE][5];
    
    /**
     * Pointeur vers l'index actuel dans le buffer circulaire.
     */
    public int positionPointer = 0;
    
    // ==================== DONNÉES UNWRAP/SMOOTHING ====================
    
    /**
     * Yaw unwrappé : valeur sans discontinuité angulaire.
     * Permet les interpolations linéaires correctes.
     */
    private double unwrappedYaw = 0;
    
    /**
     * Roll unwrappé : valeur sans discontinuité angulaire.
     */
    private double unwrappedRoll = 0;
    
    /**
     * Yaw de déplacement unwrappé : direction de mouvement sans saut.
     */
    private double unwrappedMovementYaw = 0;
    
    /**
     * Yaw de déplacement lissé avec facteur adaptatif.
     */
    private double smoothedMovementYaw = 0;
    
    /**
     * Pitch lissé de l'entité.
     */
    private double smoothedEntityPitch = 0;
    
    // ==================== CYCLE DE VIE ====================
    
    /**
     * Appelé à l'attachement du composant au dragon.
     * Initialise les valeurs unwrappées au yaw actuel.
     */
    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
        // The yaw trackers start at the current yaw so the first recorded tick does not swing from
        // 0. Roll and pitch start at 0.
        this.unwrappedYaw = host.m_146908_();
        this.smoothedMovementYaw = host.m_146908_();
        this.unwrappedMovementYaw = host.m_146908_();
    }
    
    // ==================== LOGIQUE ENREGISTREMENT ====================
    
    /**
     * Enregistre l'état actuel du dragon dans le buffer circulaire.
     * 
     * Processus :
     * 1. Unwrappe le yaw (élimine les discontinuités 360°→0°)
     * 2. Unwrappe le roll si dragon volant
     * 3. Calcule la direction de mouvement
     * 4. Applique un lissage exponentiel au movement yaw
     * 5. Lisse le pitch de l'entité
     * 6. Enregistre tout dans le buffer circulaire
     */
    public void recordTick() {
        // ==================== UNWRAPPING YAW ====================
        double currentYaw = dragon.m_146908_();
        // Only the wrapped difference is added, so unwrappedYaw never jumps by a full turn. Going
        // from 179 to -179 adds +2 and stores 181 rather than -179.
        double yawDiff = Mth.m_14175_(currentYaw - unwrappedYaw);
        unwrappedYaw += yawDiff;
        
        // ==================== UNWRAPPING ROLL ====================
        double currentRoll = 0;
        if (dragon instanceof DragonFlyingRideableBase flying) {
            // The roll is converted from radians to degrees before unwrapping. Dragons that are
            // not DragonFlyingRideableBase always record a target roll of 0.
            currentRoll = flying.getSmoothedRoll() * (180.0f / (float) Math.PI);
        }
        double rollDiff = Mth.m_14175_(currentRoll - unwrappedRoll);
        unwrappedRoll += rollDiff;
        
        // ==================== CALCUL ORIENTATION DÉPLACEMENT ====================
        Vec3 velocity = dragon.m_20184_();
        // This is the horizontal speed only; the vertical component is added back in fullSpeed
        // below.
        double speed = Math.sqrt(velocity.m_165925_());
        
        double rawMovementYaw;
        // Below 0.05 the body yaw is used as the heading instead of the velocity direction. With
        // atan2(-x, z), moving along +z gives 0 and moving along -x gives 90.
        if (speed > 0.05) {
            // Calculer l'angle depuis la vélocité (atan2)
            rawMovementYaw = Math.toDegrees(Math.atan2(-velocity.f_82479_, velocity.f_82481_));
        } else {
            // Garder la direction du corps si immobile
            rawMovementYaw = currentYaw;
        }
        
        // ==================== LISSAGE EXPONENTIEL MOVEMENT YAW ====================
        // Facteur adaptatif : plus rapide à haute vitesse, plus lent à faible vitesse
        float smoothingFactor = speed > 0.1 ? 0.30f : 0.15f;
        // The blend factor is 0.30 above speed 0.1 and 0.15 below, so between 0.05 and 0.1 the
        // velocity heading is used but followed slowly. Turning from 0 towards 90 gives 27 after
        // one fast tick and 13.5 after one slow tick.
        double movementYawDiff = Mth.m_14175_(rawMovementYaw - smoothedMovementYaw);
        smoothedMovementYaw += movementYawDiff * smoothingFactor;
        
        // Unwrapper le yaw lissé
        double unwrapDiff = Mth.m_14175_(smoothedMovementYaw - unwrappedMovementYaw);
        // The unwrapped movement yaw is the value that gets stored; smoothedMovementYaw only
        // drives the blend.
        unwrappedMovementYaw += unwrapDiff;
        
        // ==================== LISSAGE PITCH ====================
        double targetEntityPitch = 0;
        if (dragon instanceof DragonFlyingRideableBase flying) {
            double fullSpeed = Math.sqrt(speed * speed + velocity.f_82480_ * velocity.f_82480_);
            // Requiring fullSpeed above 0.01 keeps the division safe, and the clamp stops rounding
            // from pushing the asin argument past ±1. Rising gives a negative pitch: vertical 0.5
            // with horizontal 0.5 gives -45. Otherwise the target is 0, and the 0.1 blend eases
            // the pitch back to level by a tenth of the gap each tick.
            if (flying.isFlying() && fullSpeed > 0.01) {
                // Calculer le pitch depuis la vélocité verticale
                targetEntityPitch = -Math.toDegrees(Math.asin(Mth.m_14008_(velocity.f_82480_ / fullSpeed, -1.0, 1.0)));
            }
        }
        // Lissage exponentiel du pitch pour éviter les saccades
        smoothedEntityPitch = Mth.m_14139_(0.1, smoothedEntityPitch, targetEntityPitch);
        
        // ==================== ENREGISTRER DANS HISTORIQUE ====================
        positionHistory[positionPointer][0] = unwrappedYaw;
        positionHistory[positionPointer][1] = dragon.m_20186_();
        positionHistory[positionPointer][2] = smoothedEntityPitch;
        positionHistory[positionPointer][3] = unwrappedRoll;
        positionHistory[positionPointer][4] = unwrappedMovementYaw;
        
        // After writing, the pointer names the oldest slot, which the next tick overwrites. The
        // newest sample sits at pointer - 1.
        positionPointer = (positionPointer + 1) % BUFFER_SIZE;
    }
    
    // ==================== LECTURE HISTORIQUE ====================
    
    /**
     * Récupère une position historique avec interpolation.
     * 
     * @param ticksBack nombre de ticks à revenir en arrière
     * @param partialTicks fraction de tick pour l'interpolation (0.0 à 1.0)
     * @return position interpolée [yaw, yPos, pitch, roll, movementYaw]
     */
    public double[] getLatencyPos(int ticksBack, float partialTicks) {
        // i is the sample ticksBack ticks before the newest, and j is the one before it. Adding
        // BUFFER_SIZE keeps both indices non-negative only for ticksBack from 0 to 58. With
        // pointer 0 and ticksBack 0, i is 59 and j is 58.
        int i = (positionPointer - ticksBack - 1 + BUFFER_SIZE) % BUFFER_SIZE;
        int j = (positionPointer - ticksBack - 2 + BUFFER_SIZE) % BUFFER_SIZE;
        
        double[] prev = positionHistory[j];
        double[] curr = positionHistory[i];
        
        double[] result = new double[5];
        
        // Interpolation linéaire entre deux ticks
        for (int k = 0; k < 5; k++) {
            // partialTicks 0 yields the older sample j and 1 yields the newer sample i. The
            // unwrapped angles keep the blend from going the long way round.
            result[k] = Mth.m_14139_(partialTicks, prev[k], curr[k]);
        }
        
        return result;
    }
    
    // ==================== SAUVEGARDE ====================
    
    /**
     * Sauvegarde les valeurs unwrappées primitives (l'historique n'est pas sauvegardé).
     */
    @Override
    public void save(CompoundTag tag) {
        // The buffer itself is not saved. After a reload it holds zeros until refilled, and reads
        // into that span return zeros.
        tag.m_128347_("PH_UnwrappedYaw", unwrappedYaw);
        tag.m_128347_("PH_UnwrappedRoll", unwrappedRoll);
        tag.m_128347_("PH_UnwrappedMovementYaw", unwrappedMovementYaw);
        tag.m_128347_("PH_SmoothedMovementYaw", smoothedMovementYaw);
        tag.m_128347_("PH_SmoothedEntityPitch", smoothedEntityPitch);
    }
    
    /**
     * Charge les valeurs unwrappées primitives depuis le NBT.
     */
    @Override
    public void load(CompoundTag tag) {
        // Loaded values replace the ones seeded in onAttach.
        unwrappedYaw = tag.m_128459_("PH_UnwrappedYaw");
        unwrappedRoll = tag.m_128459_("PH_UnwrappedRoll");
        unwrappedMovementYaw = tag.m_128459_("PH_UnwrappedMovementYaw");
        smoothedMovementYaw = tag.m_128459_("PH_SmoothedMovementYaw");
        smoothedEntityPitch = tag.m_128459_("PH_SmoothedEntityPitch");
    }
}
