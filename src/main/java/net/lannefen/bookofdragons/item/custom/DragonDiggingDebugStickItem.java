/*
 * Keeps one selected WhisperingDeathEntity per stack, stored as an integer entity id in the
 * stack's tag. Clicking a dragon writes that id, and the block-click and sneak-reset paths read it
 * back. Dragon clicks move the secondary DiggingAbility through its phases: IDLE starts burrowing,
 * UNDERGROUND starts emerging, and any other phase is refused. Block clicks raycast up to
 * LOOK_RANGE and place the stored dragon's AI waypoint. The stored id only resolves while an
 * entity with that id exists in the same level within range of the player.
 */
package net.lannefen.bookofdragons.item.custom;

import net.lannefen.bookofdragons.entity.ability.DiggingAbility;
import net.lannefen.bookofdragons.entity.ability.DragonAbility;
import net.lannefen.bookofdragons.entity.custom.dragon.WhisperingDeathEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Debug stick for testing the DiggingAbility.
 * 
 * TWO-STEP PROCESS:
 * 1. Right-click a dragon to store it and make it burrow.
 * 2. Right-click the same dragon again while it is underground to make it EMERGE.
 * 
 * Right-click dragon      → Store the dragon and burrow / emerge
 * Right-click a block     → Set the stored dragon's emerge waypoint to the block above
 * Shift + right-click     → Force reset the stored dragon's digging state
 */
public class DragonDiggingDebugStickItem extends Item {
    
    // NBT key to store dragon entity ID
    private static final String DRAGON_ID_TAG = "SelectedDragonId";
    
    // Max distance for block look-target
    private static final double LOOK_RANGE = 50.0;

    public DragonDiggingDebugStickItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        
        // Shift + right-click with stick = force reset
        if (player.m_6144_()) {
            // Sneaking is checked before the look target, so a sneak-click aimed at a block resets
            // the dragon instead of setting a waypoint.
            return forceResetDigging(level, player, stack);
        }
        
        // Get where the player is looking
        HitResult hitResult = getPlayerLookTarget(level, player, LOOK_RANGE);
        
        // The raycast runs on both sides, but only the server looks up the stored dragon. Both
        // sides return the same result for a block hit.
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
            BlockHitResult blockHit = (BlockHitResult) hitResult;
            BlockPos targetPos = blockHit.m_82425_().m_7494_(); // Emergence location
            
            if (!level.m_5776_()) {
                WhisperingDeathEntity dragon = findStoredDragon(level, player, stack);
                
                if (dragon != null) {
                    // The waypoint is set whatever phase the dragon is in. In this file it is read
                    // back only for the message shown when an UNDERGROUND dragon is clicked.
                    dragon.getAIMovement().setWaypoint(Vec3.m_82512_(targetPos));
                    player.m_5661_(Component.m_237113_(
                        "§bSet emerge waypoint to: §f" + targetPos.m_123341_() + ", " + targetPos.m_123342_() + ", " + targetPos.m_123343_()), true);
                } else {
                    player.m_5661_(Component.m_237113_("§eNo dragon selected. Click on a dragon first."), true);
                }
            }
            return InteractionResultHolder.m_19090_(stack);
        }
        
        // A miss, with no block inside range, returns m_19098_ instead of the m_19090_ result used
        // for block hits and resets.
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity entity, 
                                                   InteractionHand hand) {
        // Only WhisperingDeathEntity is handled here. Any other mob, including other dragons,
        // passes through to the default interaction.
        if (entity instanceof WhisperingDeathEntity dragon) {
            if (!player.m_9236_().m_5776_()) {
                return handleDragonInteraction(dragon, player, stack);
            }
            // The client returns SUCCESS without checking the ability, so the client's result does
            // not reflect a FAIL the server may return.
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /**
     * Handles the two-step interaction with a dragon.
     */
    private InteractionResult handleDragonInteraction(WhisperingDeathEntity dragon, Player player, ItemStack stack) {
        // The digging ability is the dragon's secondary ability
        DragonAbility ability = dragon.getSecondaryAbility();
        
        // The pattern check rejects a null or different secondary ability and binds the typed
        // reference in one step.
        if (ability instanceof DiggingAbility diggingAbility) {
            // Store this dragon
            setStoredDragon(stack, dragon);
            
            // The dragon is stored before the phase is checked. A refused click, whether on
            // cooldown or mid-animation, still reselects this dragon for later block clicks and
            // resets.
            DiggingAbility.DiggingPhase currentPhase = diggingAbility.getPhase();
            
            // STATE: IDLE -> Start Burrowing
            if (currentPhase == DiggingAbility.DiggingPhase.IDLE) {
                // canActivate is only consulted from IDLE. The UNDERGROUND branch calls onActivate
                // directly with no such check.
                if (!diggingAbility.canActivate(dragon)) {
                    player.m_5661_(Component.m_237113_("§cCannot burrow - on cooldown or conditions not met"), true);
                    return InteractionResult.FAIL;
                }
                
                // The same onActivate call drives both transitions. Which one happens depends on
                // the phase held inside DiggingAbility, so the message is chosen from the phase
                // snapshot read above.
                diggingAbility.onActivate(dragon, player);
                
                player.m_5661_(Component.m_237113_(
                    "§6[Step 1] §aBurrowing! Click again to emerge. §7(Optional: Click a block to set emerge waypoint)"), true);
                
                return InteractionResult.SUCCESS;
            }
            
            // STATE: UNDERGROUND -> Start Emerging
            if (currentPhase == DiggingAbility.DiggingPhase.UNDERGROUND) {
                // Check if waypoint exists just for info, but don't require it
                Vec3 waypoint = dragon.getAIMovement().getCurrentWaypoint();
                // Casting to int truncates toward zero, so a waypoint x of -3.7 shows as -3, not
                // -4.
                String targetInfo = waypoint != null 
                    ? "waypoint (" + (int)waypoint.f_82479_ + ", " + (int)waypoint.f_82480_ + ", " + (int)waypoint.f_82481_ + ")"
                    : "current position";
                
                diggingAbility.onActivate(dragon, player);
                
                player.m_5661_(Component.m_237113_(
                    "§6[Step 2] §aEmerging at §f" + targetInfo + "§a!"), true);
                
                return InteractionResult.SUCCESS;
            }
            
            // ALL OTHER STATES -> Block interaction so each animation completes
            player.m_5661_(Component.m_237113_(
                "§eDragon is mid-animation: §f" + currentPhase.name() + "§e. Wait for it to complete."), true);
            // FAIL leaves the phase untouched. Sneak-clicking, which calls forceComplete, is the
            // path out of a phase that never finishes.
            return InteractionResult.FAIL;
            
        } else {
            player.m_5661_(Component.m_237113_("§cDragon does not have DiggingAbility!"), true);
            return InteractionResult.FAIL;
        }
    }

    /**
     * Shift + right-click to force reset the dragon's digging state.
     */
    private InteractionResultHolder<ItemStack> forceResetDigging(Level level, Player player, ItemStack stack) {
        if (!level.m_5776_()) {
            // The dragon is found from the id stored on this stack, so the player does not need to
            // be looking at it.
            WhisperingDeathEntity dragon = findStoredDragon(level, player, stack);
            if (dragon != null) {
                DragonAbility ability = dragon.getSecondaryAbility();
                // If the stored dragon's secondary ability is not a DiggingAbility, nothing is
                // reset and no message is sent.
                if (ability instanceof DiggingAbility diggingAbility) {
                    diggingAbility.forceComplete(dragon);
                    player.m_5661_(Component.m_237113_("§cForce-reset digging state!"), true);
                }
            } else {
                player.m_5661_(Component.m_237113_("§cNo dragon stored. Click on a dragon first."), true);
            }
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    // ==================== NBT STORAGE ====================

    private void setStoredDragon(ItemStack stack, WhisperingDeathEntity dragon) {
        // Only the int id is kept. It is resolved through level.m_6815_ when read, so if that id
        // later names nothing, or a different kind of entity, the lookup yields null.
        stack.m_41784_().m_128405_(DRAGON_ID_TAG, dragon.m_19879_());
    }

    private WhisperingDeathEntity findStoredDragon(Level level, Player player, ItemStack stack) {
        // m_41783_ is read only after m_41782_ passes, and the key must also be present; otherwise
        // no dragon is stored.
        if (!stack.m_41782_() || !stack.m_41783_().m_128441_(DRAGON_ID_TAG)) {
            return null;
        }
        
        int dragonId = stack.m_41783_().m_128451_(DRAGON_ID_TAG);
        Entity entity = level.m_6815_(dragonId);
        
        if (entity instanceof WhisperingDeathEntity dragon) {
            // 2500 equals LOOK_RANGE squared (50 × 50). A dragon beyond that by this measure is
            // treated as if none were stored.
            if (dragon.m_20280_(player) < 2500) {
                return dragon;
            }
        }
        
        return null;
    }

    // ==================== RAYCASTING ====================

    private HitResult getPlayerLookTarget(Level level, Player player, double maxDistance) {
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20154_();
        Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(maxDistance));
        
        // The ray runs from the eye position for maxDistance along the look vector. Block outlines
        // are hit and fluids are ignored, so blocks behind water can still be targeted.
        return level.m_45547_(new ClipContext(
            eyePos, endPos, 
            ClipContext.Block.OUTLINE, 
            ClipContext.Fluid.NONE, 
            player
        ));
    }

    // ==================== VISUAL FEEDBACK ====================

    @Override
    public boolean m_5812_(ItemStack stack) {
        // This is the same tag test as findStoredDragon but without the entity lookup or range
        // check. It stays true while the stored dragon is gone or out of range.
        return stack.m_41782_() && stack.m_41783_().m_128441_(DRAGON_ID_TAG);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The name is fixed literal text rather than a translation key, so every stack shows the
        // same name in every language.
        return Component.m_237113_("Digging Debug Stick §7(Two-Step)");
    }
}
