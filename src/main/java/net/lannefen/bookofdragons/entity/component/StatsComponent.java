package net.lannefen.bookofdragons.entity.component;

import com.mojang.logging.LogUtils;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.stats.BondLevel;
import net.lannefen.bookofdragons.entity.stats.DragonStatSheet;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatProfile;
import net.lannefen.bookofdragons.entity.stats.SpeciesStatRegistry;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfigRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

/**
 * Keeps one stat sheet per dragon and rebuilds it from the genotype, species genetics config and
 * stat profile, bond level, growth stage and whether a player is controlling the dragon. The
 * result is then pushed onto the entity, the stamina system and the breath attack handler. A
 * one-time debug summary rides along: recalculateStats marks it pending when called on the server
 * in the first 20 ticks, and serverTick writes it once the dragon is at least 10 ticks old.
 * Nothing is saved, since every stat is derived from other state.
 */
public class StatsComponent implements IDragonComponent {
    private static final Logger LOGGER = LogUtils.getLogger();

    protected DragonBase dragon;
    /**
     * The field is final, so every caller of getStatSheet gets this same object.
     */
    private final DragonStatSheet statSheet = new DragonStatSheet();

    // Used for one-time spawn logging
    private boolean initialSpawnLogged = false;
    /**
     * Set by recalculateStats and cleared by serverTick; once the summary is written,
     * initialSpawnLogged keeps it from being set again for this instance.
     */
    private boolean logPending = false;

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    @Override
    public void serverTick() {
        if (!dragon.m_9236_().m_5776_() && logPending) {
            // Wait until the dragon has existed for 10 ticks before logging
            if (dragon.f_19797_ >= 10) {
                logStats("Spawn Summary");
                logPending = false;
                initialSpawnLogged = true;
            }
        }
    }

    @Override
    public void save(CompoundTag tag) {
    }

    @Override
    public void load(CompoundTag tag) {
    }

    // -----------------------------------------------------------------------------------------
    // Stat Sheet Logic
    // -----------------------------------------------------------------------------------------

    public DragonStatSheet getStatSheet() {
        return statSheet;
    }

    public void recalculateStats() {
        // Without a genotype the sheet keeps its previous values and none of the entity, stamina,
        // breath or logging updates below run.
        if (!dragon.hasGenotype()) {
            return;
        }

        // Retrieve modular configurations
        String speciesId = dragon.getDragonType().getSerializedName();
        SpeciesGeneticsConfig geneConfig = SpeciesGeneticsConfigRegistry.getConfig(speciesId);
        SpeciesStatProfile statProfile = SpeciesStatRegistry.getProfile(speciesId);

        // Fetch state for dynamic modifiers
        BondLevel currentBond = dragon.getBondLevel();
        // isFollowing is true only when the entity returned by m_6688_ is a Player.
        boolean isFollowing = dragon.m_6688_() instanceof Player;

        statSheet.recalculate(
            dragon.getGenotype(),
            geneConfig,
            statProfile,
            currentBond,
            dragon.getGrowthStage(),
            isFollowing
        );

        // The sheet is applied to the entity before the stamina and breath systems take their
        // values from it.
        applyStats();

        // Update Delegated Systems
        if (dragon.getStaminaSystem() != null) {
            dragon.getStaminaSystem().setMaxStamina(statSheet.getMaxStamina());
            dragon.getStaminaSystem().setRegenRate(statSheet.getStaminaRecovery());
        }

        // Breath Attack ID Mapping
        if (statProfile.attackId() != null) {
            // A null attackId leaves the breath handler's current id unchanged, as does a dragon
            // with no OmniAttackHandler registered.
            OmniAttackHandler breath = dragon.componentRegistry.get(OmniAttackHandler.class);
            if (breath != null) {
                breath.setAttackId(statProfile.attackId());
            }
        }

        // Schedule a one-time spawn summary log during the first ticks
        if (!dragon.m_9236_().m_5776_() && dragon.f_19797_ < 20 && !initialSpawnLogged) {
            // Calls after tick 20, or after the summary was already written, do not schedule
            // another.
            logPending = true;
        }
    }

    public void applyStats() {
        statSheet.applyToEntity(dragon);
    }

    public void logStats(String context) {
        if (dragon.m_9236_().m_5776_()) return; // Debug logs only on server

        LOGGER.debug("[StatsComponent] [{}] {} ({})", context, dragon.m_5446_().getString(), dragon.m_20148_());
        if (dragon.hasGenotype()) {
            LOGGER.debug("[StatsComponent] Genetic: {}", dragon.getGenotype().toCompactString());
        }
        LOGGER.debug("{}", statSheet.toConsoleString());
    }
}
