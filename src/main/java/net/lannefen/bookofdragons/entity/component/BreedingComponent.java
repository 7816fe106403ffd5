package net.lannefen.bookofdragons.entity.component;

import java.util.Optional;
import java.util.UUID;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.custom.egg.DragonEggEntity;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.genetics.GeneticsNBT;
import net.lannefen.bookofdragons.genetics.Genotype;
import net.lannefen.bookofdragons.genetics.PaletteDraws;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfig;
import net.lannefen.bookofdragons.genetics.config.SpeciesGeneticsConfigRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.slf4j.LoggerFactory;

// Component that handles all breeding-related functionality
// Manages genotype (inheritance), palette draws, and lineage tracking
public class BreedingComponent implements IDragonComponent
{
    protected DragonBase dragon;
    private Genotype genotype = null;
    private PaletteDraws paletteDraws = null;

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    @Override
    public void serverTick() {

    }

    @Override
    public void save(CompoundTag tag) {
        tag.m_128379_("IsFromTamedParents", this.isFromTamedParents());
        this.getTamedLineageOwner().ifPresent(uuid -> tag.m_128362_("TamedLineageOwner", uuid));

        // Save genotype data (if present)
        if (genotype != null) {
            String speciesId = dragon.getDragonType().getSerializedName();
            CompoundTag geneticsTag = GeneticsNBT.save(genotype, speciesId, paletteDraws);
            tag.m_128365_("Genetics", geneticsTag);
        }
    }

    @Override
    public void load(CompoundTag tag) {
        this.setFromTamedParents(tag.m_128471_("IsFromTamedParents"));
        if (tag.m_128403_("TamedLineageOwner")) {
            this.setTamedLineageOwner(tag.m_128342_("TamedLineageOwner"));
        }

        // Load genotype and palette draws
        if (tag.m_128441_("Genetics")) {
            try {
                CompoundTag geneticsTag = tag.m_128469_("Genetics");
                String speciesId = GeneticsNBT.getSpeciesId(geneticsTag);
                SpeciesGeneticsConfig config = SpeciesGeneticsConfigRegistry.getConfig(speciesId);

                Genotype loadedGenotype = GeneticsNBT.load(geneticsTag, config);
                // Palette draws are optional, and a missing tag loads as null draws.
                PaletteDraws loadedDraws = geneticsTag.m_128441_("PaletteDraws")
                        ? PaletteDraws.fromNBT(geneticsTag.m_128469_("PaletteDraws"))
                        : null;

                setGenotypeAndDraws(loadedGenotype, loadedDraws);
            } catch (Exception e) {
                LoggerFactory.getLogger(BreedingComponent.class)
                        .error("[GENETICS ERROR] Failed to load genotype: {}", e.getMessage());
            }
        }
    }

    // Check if this dragon is from tamed parents
    public boolean isFromTamedParents() {
        return this.dragon.m_20088_().m_135370_(DragonBase.getIsFromTamedParentsData());
    }

    // Set whether this dragon is from tamed parents
    public void setFromTamedParents(boolean fromTamedParents) {
        this.dragon.m_20088_().m_135381_(DragonBase.getIsFromTamedParentsData(), fromTamedParents);
    }

    // Get the UUID of the owner whose lineage this dragon continues
    // Returns empty if no lineage owner is set
    public Optional<UUID> getTamedLineageOwner() {
        return this.dragon.m_20088_().m_135370_(DragonBase.DATA_TAMED_LINEAGE_OWNER);
    }

    // Set the tamed lineage owner UUID
    public void setTamedLineageOwner(UUID ownerUUID) {
        this.dragon.m_20088_().m_135381_(DragonBase.DATA_TAMED_LINEAGE_OWNER, Optional.of(ownerUUID));
    }

    // Get the genetic genotype (appearance, styles - for inheritance)
    // Returns null if dragon has no genotype
    public Genotype getGenotype() {
        return genotype;
    }

    // Check if this dragon has genotype data
    public boolean hasGenotype() {
        return genotype != null;
    }

    // Get palette draws (captures randomness for appearance variations)
    public PaletteDraws getPaletteDraws() {
        return paletteDraws;
    }

    // Set the genotype and palette draws for this dragon
    // On the server the genotype is also written to the synced entity data
    public void setGenotypeAndDraws(Genotype genotype, PaletteDraws paletteDraws) {
        this.genotype = genotype;
        this.paletteDraws = paletteDraws;
        // Only the server writes the synced data. The client receives it through
        // handleGenotypeSync, and writing on both sides would duplicate or fight the sync. Stats
        // are recalculated on both sides, even when the genotype is null.
        if (genotype != null && !dragon.m_9236_().m_5776_()) {
            String speciesId = dragon.getDragonType().getSerializedName();
            dragon.m_20088_().m_135381_(DragonBase.getGenotypeData(), GeneticsNBT.save(genotype, speciesId, paletteDraws));
        }
        dragon.recalculateStats();
    }

    // Handle genotype sync from server
    // Also loads palette draws if present in the sync data
    public void handleGenotypeSync(CompoundTag tag) {
        // A null or empty tag is ignored, so the current genotype and draws stay as they are. A
        // sync without PaletteDraws clears any earlier draws.
        if (tag != null && !tag.m_128456_()) {
            String speciesId = GeneticsNBT.getSpeciesId(tag);
            SpeciesGeneticsConfig config = SpeciesGeneticsConfigRegistry.getConfig(speciesId);
            this.genotype = GeneticsNBT.load(tag, config);
            if (tag.m_128441_("PaletteDraws")) {
                this.paletteDraws = PaletteDraws.fromNBT(tag.m_128469_("PaletteDraws"));
            } else {
                this.paletteDraws = null;
            }
            dragon.recalculateStats();
        }
    }

    // breeding
    // Checks if an item is the specific breeding food for this dragon type.
    public boolean isBreedingItem(ItemStack stack) {
        ItemStack breedingFood = this.dragon.getBreedingFood();
        // An empty breeding food means the type has no breeding item, and then nothing matches.
        // Otherwise only the item type is compared, not the count or the tags.
        return !breedingFood.m_41619_() && stack.m_150930_(breedingFood.m_41720_());
    }

    // Checks if another animal is a valid mate.
    public boolean canMate(Animal otherAnimal) {
        if (otherAnimal == this.dragon) return false;
        if (!(otherAnimal instanceof DragonBase otherDragon)) return false;

        // Both dragons must be tamed, at growth stage 2, and in love. They must also be of the
        // exact same runtime class, so subclasses of one species do not mix.
        boolean thisCanBreed = this.dragon.m_21824_() && this.dragon.getGrowthStage() == 2 && this.dragon.m_27593_();
        boolean otherCanBreed = otherDragon.m_21824_() && otherDragon.getGrowthStage() == 2 && otherDragon.m_27593_();

        // Also check if they are the same species
        return thisCanBreed && otherCanBreed && this.dragon.getClass() == otherDragon.getClass();
    }

    // Spawns the egg entity after successful breeding and handles cooldowns.
    // Inherits lineage from parents if both are owned by the same player.
    public void spawnChildFromBreeding(ServerLevel level, Animal mate) {
        if (!(mate instanceof DragonBase otherDragon)) {
            return;
        }

        // The egg takes this dragon's DragonType.
        DragonType dragonType = this.dragon.getDragonType();
        if (dragonType == null) return;

        // The egg goes at the horizontal midpoint of the parents, at this dragon's height.
        BlockPos eggPos = BlockPos.m_274561_(
                (this.dragon.m_20185_() + otherDragon.m_20185_()) / 2.0D,
                this.dragon.m_20186_(),
                (this.dragon.m_20189_() + otherDragon.m_20189_()) / 2.0D
        );

        // Scan for a free block to ensure eggs don't overlap
        if (!level.m_8055_(eggPos).m_60795_()) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos testPos = eggPos.m_7918_(dx, 0, dz);
                    if (level.m_8055_(testPos).m_60795_()) {
                        eggPos = testPos;
                        break;
                    }
                }
            }
        }

        Vec3 eggPosition = new Vec3(eggPos.m_123341_() + 0.5, eggPos.m_123342_(), eggPos.m_123343_() + 0.5);
        DragonEggEntity eggEntity = new DragonEggEntity(level, eggPosition, dragonType);

        // Store parent variants for genetics-based inheritance
        eggEntity.setParent1Variant(this.dragon.getVariant());
        eggEntity.setParent2Variant(otherDragon.getVariant());

        // Inherit genotype from parents (genetic inheritance for egg appearance)
        if (this.hasGenotype()) {
            eggEntity.setParent1Genotype(this.getGenotype());
        }
        if (otherDragon.hasGenotype()) {
            eggEntity.setParent2Genotype(otherDragon.getGenotype());
        }

        // Check if both parents are tamed and owned by the same player
        if (this.dragon.m_21824_() && otherDragon.m_21824_() &&
                this.dragon.m_21805_() != null &&
                this.dragon.m_21805_().equals(otherDragon.m_21805_())) {
            eggEntity.setFromTamedParents(true);
            eggEntity.setOwnerUUID(this.dragon.m_21805_());
        }

        level.m_7967_(eggEntity);
        this.dragon.m_9236_().m_5594_(null, eggPos, SoundEvents.f_11752_, this.dragon.m_5720_(), 1.0F, 1.0F);

        for (int i = 0; i < 7; ++i) {
            double velocityX = this.dragon.m_217043_().m_188583_() * 0.02D;
            double velocityY = this.dragon.m_217043_().m_188583_() * 0.02D;
            double velocityZ = this.dragon.m_217043_().m_188583_() * 0.02D;
            level.m_8767_(ParticleTypes.f_123750_,
                    this.dragon.m_20208_(1.0D), this.dragon.m_20187_() + 0.5D, this.dragon.m_20262_(1.0D), 1,
                    velocityX, velocityY, velocityZ, 0.0D);
            level.m_8767_(ParticleTypes.f_123750_,
                    otherDragon.m_20208_(1.0D), otherDragon.m_20187_() + 0.5D, otherDragon.m_20262_(1.0D), 1,
                    velocityX, velocityY, velocityZ, 0.0D);
        }

        // Reset love mode and set breeding cooldowns
        this.dragon.m_27594_();
        otherDragon.m_27594_();
        // Resetting love and setting an age of 6000 ticks starts the breeding cooldown, so the
        // same pair cannot breed again right away.
        this.dragon.m_146762_(6000);
        otherDragon.m_146762_(6000);

        // Reward the owners with experience
        if (this.dragon.m_269323_() instanceof Player owner) {
            owner.m_6756_(10);
        }
        if (otherDragon.m_269323_() instanceof Player otherOwner) {
            otherOwner.m_6756_(10);
        }
    }

    // Handles logic for dragons that are "born tamed" from two tamed parents.
    public void handleTamedLineage() {
        if (this.isFromTamedParents()) {
            this.getTamedLineageOwner().ifPresent(ownerUUID -> {
                // STAGE 1: BABY DRAGON - Build affection to Familiar level (3+ phases)
                if (this.dragon.getGrowthStage() == 1 && this.dragon.getAffectionPhase(ownerUUID) < 3) {
                    this.dragon.setAffection(ownerUUID, 200);
                }

                // STAGE 2: ADULT DRAGON - Become tamed
                else if (this.dragon.getGrowthStage() == 2 && !this.dragon.m_21824_()) {
                    this.dragon.setAffection(ownerUUID, 400);
                    this.dragon.m_21816_(ownerUUID);
                    this.dragon.m_21573_().m_26573_();
                    this.dragon.m_6710_(null);
                    this.dragon.m_9236_().m_7605_(this.dragon, (byte) 7); // Taming particles
                    // Command 2 is set only at the moment of lineage taming, right after the
                    // taming particles.
                    this.dragon.setCommand(2);
                }
            });
        }
    }
}
