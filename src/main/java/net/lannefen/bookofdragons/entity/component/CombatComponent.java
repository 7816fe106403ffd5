package net.lannefen.bookofdragons.entity.component;

import java.util.List;

import net.lannefen.bookofdragons.entity.ability.DragonAbility;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.AABB;

/**
 * Combat component for dragon entities.
 * 
 * This component manages:
 * - Melee attacks and damage dealing
 * - Secondary abilities
 * - Bite attack state and timing
 * - Combat-related callbacks (killed entity, attack callbacks)
 * 
 * Ranged attack handling is delegated to specialty-specific handlers
 * via IRangedAttackHandler implementations in the ranged package.
 */
public class CombatComponent implements IDragonComponent {
    // Secondary ability
    public DragonAbility secondaryAbility;
    
    // Bite attack state
    public int damageDelayTicks = 0;
    public LivingEntity pendingDamageTarget = null;
    
    // Aerial attack state
    public boolean shouldDoAerialAttack = false;
    public boolean isDoingAerialAttack = false;
    
    // Dragon reference for access to entity state
    protected DragonBase dragon;

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    @Override
    public void serverTick() {
        tickDamageDelay();
        
        // Cooldown counts down on the server only; the client merely mirrors active-ability
        // ticking.
        if (secondaryAbility != null) {
            secondaryAbility.tickCooldown();
            if (secondaryAbility.isActive()) {
                secondaryAbility.onTick(dragon);
            }
        }
    }

    @Override
    public void clientTick() {
        if (secondaryAbility != null && secondaryAbility.isActive()) {
            secondaryAbility.onTick(dragon);
        }
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        // Abilities are activated on the server only, so the client copy takes its ability state
        // from the synced data and clientTick plays the effects.
        if (secondaryAbility != null && dragon.m_9236_().m_5776_()) {
            secondaryAbility.onSyncedDataUpdated(dragon);
        }
    }

    @Override
    public void save(CompoundTag tag) {
        tag.m_128379_("ShouldDoAerialAttack", shouldDoAerialAttack);
        tag.m_128379_("IsDoingAerialAttack", isDoingAerialAttack);
        // Only the ability id is written, and load never reads it back, so the ability must be set
        // again by whoever builds the component.
        if (secondaryAbility != null) {
            tag.m_128359_("SecondaryAbility", secondaryAbility.getId());
        }
    }

    @Override
    public void load(CompoundTag tag) {
        shouldDoAerialAttack = tag.m_128471_("ShouldDoAerialAttack");
        isDoingAerialAttack = tag.m_128471_("IsDoingAerialAttack");
    }

    // ========== Melee Attack Methods ==========

    /**
     * Performs a melee attack on the target entity.
     * Handles damage calculation, knockback, and post-attack hooks.
     * 
     * @param entity The target entity to attack
     * @return true if the damage was applied successfully
     */
    public boolean doHurtTarget(Entity entity) {
        // Tamed dragons never hurt friendly targets; untamed ones skip this check entirely.
        if (dragon.m_21824_() && dragon.isFriendlyTarget(entity)) {
            return false;
        }

        float damage = (float) dragon.m_21133_(Attributes.f_22281_);
        float knockback = (float) dragon.m_21133_(Attributes.f_22282_);

        if (entity instanceof LivingEntity target) {
            // Enchantment bonuses only apply to living targets, since damage-bonus lookups need a
            // mob type.
            damage += EnchantmentHelper.m_44833_(dragon.m_21205_(), target.m_6336_());
            knockback += (float) EnchantmentHelper.m_44894_(dragon);
        }

        boolean hurt = entity.m_6469_(dragon.m_269291_().m_269333_(dragon), damage);
        if (hurt) {
            if (knockback > 0.0F && entity instanceof LivingEntity target) {
                // Yaw is converted to radians; knockback pushes along the dragon's facing at half
                // strength, e.g. knockback 2 gives a 1.0 push.
                target.m_147240_(
                    (double) (knockback * 0.5F),
                    (double) Mth.m_14031_(dragon.m_146908_() * (float) (Math.PI / 180.0)),
                    (double) (-Mth.m_14089_(dragon.m_146908_() * (float) (Math.PI / 180.0)))
                );
                // Slows the dragon's horizontal motion to 60% after a knockback hit, keeping
                // vertical speed.
                dragon.m_20256_(dragon.m_20184_().m_82542_(0.6, 1.0, 0.6));
            }

            // Applies post-attack enchantment effects only when the hit actually landed.
            dragon.m_19970_(dragon, entity);

            // Notify Needs System of attack action for activity tracking
            if (dragon.getNeedsSystem() != null) {
                dragon.getNeedsSystem().onAttack();
            }
        }

        return hurt;
    }

    /**
     * Starts a bite attack on the target entity.
     * The actual damage is applied after a short delay for visual timing.
     * 
     * @param target The entity to bite
     */
    public void startBite(LivingEntity target) {
        dragon.m_6674_(InteractionHand.MAIN_HAND);
        // Bite damage lands 10 server ticks later, via tickDamageDelay; a second call before then
        // replaces the target and restarts the count.
        this.pendingDamageTarget = target;
        this.damageDelayTicks = 10;
    }

    /**
     * Called every tick to process pending bite damage.
     * Should be called from serverTick().
     */
    public void tickDamageDelay() {
        // Runs first in serverTick so the delayed bite resolves before the ability ticks. When the
        // counter reaches zero and the target is gone or dead, the target reference is kept and no
        // damage is applied.
        if (damageDelayTicks > 0) {
            damageDelayTicks--;
            if (damageDelayTicks == 0) {
                if (pendingDamageTarget != null && pendingDamageTarget.m_6084_()) {
                    // Damage goes back through the dragon's own hurt entry point, so the
                    // friendly-target check in doHurtTarget still applies to delayed bites.
                    dragon.m_7327_(pendingDamageTarget);
                    pendingDamageTarget = null;
                }
            }
        }
    }

    /**
     * Callback for when the dragon kills an entity.
     * Handles prey consumption when hunting.
     * 
     * @param level Server level
     * @param killedEntity The entity that was killed
     * @return true to allow normal death handling
     */
    public boolean killedEntity(ServerLevel level, LivingEntity killedEntity) {
        // Only handle prey consumption if hunting
        if (dragon.getNeedsSystem().isHunting() && 
            (killedEntity instanceof Sheep || killedEntity instanceof Cow || killedEntity instanceof Pig)) {
            
            // Feed the dragon
            dragon.getNeedsSystem().feedDragon(10);
            
            // Eat edible drops nearby (Raw Mutton, etc.)
            AABB area = killedEntity.m_20191_().m_82400_(3.0);
            // Picks up drops within 3 blocks of the killed animal's box, which can include items
            // not dropped by this kill.
            List<ItemEntity> items = level.m_45976_(ItemEntity.class, area);
            for (ItemEntity item : items) {
                if (dragon.m_6898_(item.m_32055_())) {
                    dragon.getNeedsSystem().eat(item.m_32055_());
                    item.m_146870_();
                    // Spawn happy particles on eat (count scales with affection)
                    int affection = 0;
                    if (dragon.m_21824_() && dragon.m_21805_() != null) {
                        affection = dragon.getAffection(dragon.m_21805_());
                    }
                    // Particle count is affection over 40 with a floor of 1, e.g. affection 100
                    // gives 2 hearts; untamed or ownerless dragons show 1.
                    int particleCount = Math.max(1, affection / 40);
                    
                    level.m_8767_(
                        ParticleTypes.f_123750_, // HEART
                        item.m_20185_(), item.m_20186_(), item.m_20189_(),
                        particleCount, 0.5, 0.5, 0.5, 0.1
                    );
                }
            }
        }
        
        // Always true, so consumption never suppresses the default death handling.
        return true; // Allow normal death handling
    }

    // ========== Ability Methods ==========

    /**
     * Activates the secondary ability for the dragon.
     * Checks affection requirements and stamina costs.
     * 
     * @param player The player activating the ability
     */
    public void activateSecondaryAbility(Player player) {
        if (secondaryAbility == null) {
            return;
        }
        
        // Check if dragon is bonded to this player (affection phase)
        // Skip this check for abilities that bypass affection requirements
        if (!secondaryAbility.bypassesAffectionRequirement() && dragon.getAffectionPhase(player.m_20148_()) < 4) {
            player.m_5661_(
                Component.m_237110_("dragon.ability.not_bonded", dragon.m_5446_()),
                true
            );
            return;
        }
        
        // If ability is already active, toggle it off
        if (secondaryAbility.isActive()) {
            secondaryAbility.onDeactivate(dragon);
            return;
        }
        
        // Check if ability can be activated
        if (!secondaryAbility.canActivate(dragon)) {
            // Show cooldown warning or generic failure
            if (secondaryAbility.getRemainingCooldown() > 0) {
                player.m_5661_(
                    Component.m_237110_("dragon.ability.cooldown", dragon.m_5446_()),
                    true
                );
            } else {
                player.m_5661_(
                    Component.m_237110_("dragon.ability.cannot_use", dragon.m_5446_()),
                    true
                );
            }
            return;
        }
        
        // Stamina cost for activation (base cost)
        final float BASE_ABILITY_STAMINA_COST = 15.0f;
        
        // Without a stamina system the ability activates at no cost; with one, 15 stamina must be
        // consumed successfully first.
        if (dragon.getStaminaSystem() != null) {
            if (!dragon.getStaminaSystem().tryConsume(BASE_ABILITY_STAMINA_COST)) {
                player.m_5661_(
                    Component.m_237110_("dragon.ability.no_stamina", dragon.m_5446_()),
                    true
                );
                return;
            }
        }
        
        secondaryAbility.onActivate(dragon, player);
    }

    // ========== Ability Accessors ==========

    public DragonAbility getSecondaryAbility() {
        return secondaryAbility;
    }
    
    public void setSecondaryAbility(DragonAbility ability) {
        this.secondaryAbility = ability;
    }
    
    public int getSecondaryAbilityRemainingCooldown() {
        return secondaryAbility != null ? secondaryAbility.getRemainingCooldown() : 0;
    }
    
    public void setSecondaryAbilityRemainingCooldown(int ticks) {
        if (secondaryAbility != null) {
            secondaryAbility.setRemainingCooldown(ticks);
        }
    }
    
    public int getSecondaryAbilityMaxCooldown() {
        return secondaryAbility != null ? secondaryAbility.getCooldownTicks() : 0;
    }
    
    // ========== Aerial Attack Methods ==========
    
    public boolean shouldDoAerialAttack() {
        return shouldDoAerialAttack;
    }
    
    public void setShouldDoAerialAttack(boolean should) {
        this.shouldDoAerialAttack = should;
    }
    
    public boolean isDoingAerialAttack() {
        return isDoingAerialAttack;
    }
    
    public void setDoingAerialAttack(boolean doing) {
        this.isDoingAerialAttack = doing;
    }
}
