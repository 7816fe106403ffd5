package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;

/**
 * Composant gérant la croissance progressive du dragon.
 * Les dragons passent par plusieurs stades de croissance au fil du temps.
 * 
 * Responsabilités:
 * - Gestion du stade de croissance (Baby, Young, Adult, Elder)
 * - Progression automatique avec le temps d'existence
 * - Modification des stats selon le stade
 * - Animations visuelles liées à la croissance
 */
public class GrowthComponent implements IDragonComponent {
    
    // ==================== CONSTANTES ====================
    
    /**
     * Stades de croissance du dragon.
     * Chaque stade a des caractéristiques différentes.
     */
    public static final int STAGE_TINY_TOOTH = 0;    // Tout petit (bébé)
    public static final int STAGE_SHORT_WING = 1;     // Court à l'aile (jeune)
    public static final int STAGE_BROAD_WING = 2;     // Aile large (adulte)
    public static final int STAGE_TITAN_WING = 3;     // Aile de titan (ancien)
    
    /**
     * Seuil de croissance en ticks (36000 ticks = 30 minutes).
     */
    private static final int GROWTH_THRESHOLD = 36000;
    
    /**
     * Durée de l'animation de spawn (30 ticks = ~1.5 secondes).
     */
    public static final int SPAWN_ANIMATION_DURATION = 30;
    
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
        // Every accessor reads the dragon's synced entity data through this reference, so nothing
        // here may be called before onAttach.
        this.dragon = host;
    }
    
    /**
     * Tick serveur : gère la progression de croissance.
     * Met à jour les animations de spawn.
     */
    @Override
    public void serverTick() {
        // Growth advances before the spawn countdown. The countdown runs every tick, whatever the
        // stage.
        handleGrowth();
        
        // Animation de spawn : décompter jusqu'à zéro, comme le lit le renderer
        if (getSpawnScaleTicks() > 0) {
            // Counts down from SPAWN_ANIMATION_DURATION, one per tick, and stops at zero: 30 ticks
            // after startSpawnAnimation it reads 0. A value already at or below zero is left as it
            // is.
            setSpawnScaleTicks(getSpawnScaleTicks() - 1);
        }
    }
    
    // ==================== SAUVEGARDE ====================
    
    /**
     * Sauvegarde l'état de croissance dans le NBT.
     */
    @Override
    public void save(CompoundTag tag) {
        tag.m_128405_("GrowthStage", getGrowthStage());
        tag.m_128405_("GrowthProgress", getGrowthProgress());
        tag.m_128405_("SpawnScaleTicks", getSpawnScaleTicks());
    }
    
    /**
     * Charge l'état de croissance depuis le NBT.
     */
    @Override
    public void load(CompoundTag tag) {
        if (tag.m_128441_("GrowthStage")) {
            // Going through setGrowthStage also reruns the size and stat recalculation for the
            // loaded stage.
            setGrowthStage(tag.m_128451_("GrowthStage"));
        }
        if (tag.m_128441_("GrowthProgress")) {
            setGrowthProgress(tag.m_128451_("GrowthProgress"));
        }
        if (tag.m_128441_("SpawnScaleTicks")) {
            setSpawnScaleTicks(tag.m_128451_("SpawnScaleTicks"));
        }
    }
    
    // ==================== LOGIQUE DE CROISSANCE ====================
    
    /**
     * Gère la progression de croissance du dragon.
     * Le dragon passe à un nouveau stade quand il atteint le seuil.
     */
    public void handleGrowth() {
        // Only stages below STAGE_BROAD_WING advance, so ticking never reaches STAGE_TITAN_WING;
        // only a direct setGrowthStage call sets it. Progress rises by one per tick, so each step
        // takes GROWTH_THRESHOLD ticks: 36000 to reach STAGE_SHORT_WING and 72000 in total to
        // reach STAGE_BROAD_WING.
        if (getGrowthStage() < STAGE_BROAD_WING) {
            setGrowthProgress(getGrowthProgress() + 1);
            if (getGrowthProgress() >= GROWTH_THRESHOLD) {
                setGrowthStage(getGrowthStage() + 1);
                // Progress restarts at zero so the next stage needs a full threshold again.
                setGrowthProgress(0);
            }
        }
    }
    
    /**
     * @return le stade de croissance actuel
     */
    public int getGrowthStage() {
        return dragon.m_20088_().m_135370_(DragonBase.getGrowthStageData());
    }
    
    /**
     * Définit un nouveau stade de croissance.
     * Déclenche le recalcul des stats du dragon.
     * 
     * @param stage nouveau stade (0-3)
     */
    public void setGrowthStage(int stage) {
        // The stage is not range-checked: a value outside 0 to 3 is stored as is, and
        // getDimensions then takes its default branch. Every call reruns size and stats, even when
        // the stage is unchanged.
        dragon.m_20088_().m_135381_(DragonBase.getGrowthStageData(), stage);
        dragon.m_6210_(); // Recalculer la taille
        dragon.recalculateStats(); // Appliquer nouvelles stats
    }
    
    /**
     * @return la progression vers le prochain stade (0 à GROWTH_THRESHOLD)
     */
    public int getGrowthProgress() {
        return dragon.m_20088_().m_135370_(DragonBase.getGrowthProgressData());
    }
    
    /**
     * Définit la progression de croissance.
     * 
     * @param progress nouvelle progression
     */
    public void setGrowthProgress(int progress) {
        dragon.m_20088_().m_135381_(DragonBase.getGrowthProgressData(), progress);
    }
    
    // ==================== ANIMATION DE SPAWN ====================
    
    /**
     * @return le nombre de ticks écoulés depuis l'apparition (pour animation)
     */
    public int getSpawnScaleTicks() {
        return dragon.m_20088_().m_135370_(DragonBase.getSpawnScaleTicksData());
    }
    
    /**
     * Définit le compteur d'animation de spawn.
     * 
     * @param ticks nouveau compteur
     */
    public void setSpawnScaleTicks(int ticks) {
        dragon.m_20088_().m_135381_(DragonBase.getSpawnScaleTicksData(), ticks);
    }
    
    /**
     * Réinitialise l'animation de spawn.
     * Appelé lors de l'apparition du dragon.
     */
    public void startSpawnAnimation() {
        // The synced value is a countdown, not an elapsed count. It starts here at 30 and
        // serverTick lowers it to 0.
        setSpawnScaleTicks(SPAWN_ANIMATION_DURATION);
    }
    
    // ==================== UTILITAIRES ====================
    
    /**
     * Vérifie si le dragon est un bébé.
     * 
     * @return true si le stade est STAGE_TINY_TOOTH ou STAGE_SHORT_WING
     */
    public boolean isBaby() {
        // Any value below STAGE_BROAD_WING counts as a baby, including a negative one.
        return getGrowthStage() < STAGE_BROAD_WING;
    }
    
    /**
     * Calcule les dimensions du dragon selon son stade de croissance.
     * Les bébés sont plus petits que les adultes.
     * 
     * @param pose position du dragon
     * @return dimensions adaptées au stade actuel
     */
    public EntityDimensions getDimensions(Pose pose) {
        // Récupérer les dimensions de base définies dans le builder du type
        float baseWidth = dragon.m_6095_().m_20680_().f_20377_;
        float baseHeight = dragon.m_6095_().m_20680_().f_20378_;
        
        // Appliquer un multiplicateur selon le stade
        return switch (getGrowthStage()) {
            // Width and height are scaled separately, so young dragons are flatter than the adult
            // shape. With a base of 4 wide by 3 high, stage 0 gives 2 by 0.9, stage 1 gives 2.8 by
            // 1.5 and stage 3 gives 5 by 3.75.
            case STAGE_TINY_TOOTH -> EntityDimensions.m_20395_(baseWidth * 0.5f, baseHeight * 0.3f);
            case STAGE_SHORT_WING -> EntityDimensions.m_20395_(baseWidth * 0.7f, baseHeight * 0.5f);
            case STAGE_BROAD_WING -> EntityDimensions.m_20395_(baseWidth, baseHeight);
            case STAGE_TITAN_WING -> EntityDimensions.m_20395_(baseWidth * 1.25f, baseHeight * 1.25f);
            // Any stage outside 0 to 3 lands here.
            default -> dragon.m_6095_().m_20680_().m_20388_(1.0f);
        };
    }
}
