/*
 * A threatening routine for a dragon. The goal is chosen only when the hostility system names a
 * player within 24 blocks who is visible, and only when the dragon is not commanded,
 * incapacitated, sleeping, tamed, awaiting its ritual or already targeting something. On start a
 * flying dragon paths to a spot beside the player and roars once it is grounded; a grounded dragon
 * roars at once. Each tick the dragon watches the player and holds still, except that it paths to
 * and eats nearby food. The goal ends when the player should be attacked, is no longer threatened,
 * passes 36 blocks, or stays unseen for 100 ticks.
 */
package net.lannefen.bookofdragons.entity.AI.goal.base;

import java.util.EnumSet;
import java.util.List;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.util.DragonState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Complete threaten behavior.
 * Dragon flies to a position near player (8 blocks), roars, then holds its ground.
 * Ignored if dragon has attack target or is tamed.
 */
public class DragonThreatenGoal extends DragonBaseGoal {

    /**
     * Compared in squared form against m_20280_: 24 squared is 576 for starting, and the 1.5
     * factor gives 36 squared, 1296, for continuing.
     */
    private static final double THREATEN_RANGE = 24.0;
    /**
     * Used as the length of the offset from the player toward the dragon in landNearPlayer.
     */
    private static final double LAND_DISTANCE = 8.0; // Stay 8 blocks from player

    /**
     * Set only when m_8036_ succeeds and cleared in m_8041_; m_8037_ does nothing while it is
     * null.
     */
    private Player targetedPlayer;
    /**
     * Counts ticks since the last food scan and is reset on each scan, so a scan runs at most once
     * every 20 ticks.
     */
    private int hostilityTickCounter = 0;
    private boolean hasRoared = false;
    private boolean isLanding = false;
    private ItemEntity targetFood = null;

    /**
     * Holds world time in ticks, not a duration.
     */
    private long lastSeenTime = 0; // Track when player was last visible
    private static final long LOST_SIGHT_TIMEOUT = 100; // ticks (5 seconds)

    public DragonThreatenGoal(DragonBase dragon) {
        super(dragon, "Threaten");
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP, Goal.Flag.TARGET));
    }

    /**
     * The speed argument is ignored.
     */
    public DragonThreatenGoal(DragonBase dragon, double speed) {
        this(dragon);
    }

    @Override
    public boolean m_8036_() {
        if (dragon.m_20160_()) return false;
        if (dragon.getCommand() == 1 || dragon.getState() == DragonState.INCAPACITATED
                || dragon.getState() == DragonState.SLEEPING) {
            return false;
        }

        if (dragon.m_21824_())
            return false;
        if (dragon.isAwaitingTamingRitual())
            return false;

        // Simple check: do we have a threatening player?
        if (dragon.m_5448_() != null)
            return false;

        // Choosing the player is left to the hostility system; this goal only filters that player
        // by distance and visibility.
        Player threateningPlayer = dragon.getHostilitySystem().getMostThreateningPlayer();
        if (threateningPlayer == null)
            return false;

        // Use squared distance
        if (dragon.m_20280_(threateningPlayer) > (THREATEN_RANGE * THREATEN_RANGE))
            return false;
        if (!dragon.m_21574_().m_148306_(threateningPlayer))
            return false;

        targetedPlayer = threateningPlayer;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (dragon.m_20160_()) return false;
        if (dragon.getCommand() == 1 || dragon.getState() == DragonState.INCAPACITATED
                || dragon.getState() == DragonState.SLEEPING) {
            return false;
        }

        if (dragon.m_21824_()) {
            return false;
        }
        if (dragon.isAwaitingTamingRitual()) {
            return false;
        }

        // A null player, or one whose m_6084_ is false, falls through to the final return false.
        if (targetedPlayer != null && targetedPlayer.m_6084_()) {
            // Attacking takes priority: the player is handed to m_6710_ and this goal stops, so it
            // never runs alongside an attack.
            if (dragon.getHostilitySystem().shouldAttack(targetedPlayer)) {
                dragon.m_6710_(targetedPlayer);
                return false;
            }
            if (!dragon.getHostilitySystem().shouldThreaten(targetedPlayer)) {
                return false;
            }

            // Use squared distance
            double lostSightRange = THREATEN_RANGE * 1.5 * THREATEN_RANGE * 1.5;
            if (dragon.m_20280_(targetedPlayer) > lostSightRange) {
                return false;
            }

            // Check sight loss separately
            long currentTime = dragon.m_9236_().m_46467_();
            // Example: last seen at tick 1000 and now at 1101 gives 101 > 100, so the goal ends.
            if (currentTime - lastSeenTime > LOST_SIGHT_TIMEOUT) {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        hasRoared = false;
        isLanding = false;
        hostilityTickCounter = 0;
        targetFood = null;
        // The clock starts here because a stale or zero lastSeenTime would make the first
        // continuation check exceed the timeout at once.
        lastSeenTime = dragon.m_9236_().m_46467_();
        dragon.setCautious(true); // Enable cautious behavior

        dragon.m_21573_().m_26573_();

        // A roar is deferred for flying dragons until m_8037_ sees isFlying turn false.
        if (dragon.isFlying()) {
            isLanding = true;
            landNearPlayer();
        } else {
            startThreaten();
        }
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        targetedPlayer = null;
        hasRoared = false;
        isLanding = false;
        targetFood = null;
        hostilityTickCounter = 0;
        // Roaring is cleared here, so the roar flag does not stay set after the goal ends.
        dragon.setRoaring(false);
        dragon.setCautious(false); // Disable cautious behavior
    }

    @Override
    public void m_8037_() {
        if (targetedPlayer == null)
            return;

        // Track if player is visible
        boolean canSee = dragon.m_21574_().m_148306_(targetedPlayer);
        if (canSee) {
            lastSeenTime = dragon.m_9236_().m_46467_();
            dragon.m_21563_().m_24960_(targetedPlayer, 30.0F, dragon.m_8132_());
        }

        // Stop movement if not landing and not eating
        if (!isLanding && targetFood == null) {
            // This runs every tick, so anything else that sets waypoints is cancelled, but not the
            // landing or food paths.
            dragon.getPathfindingManager().clearAllWaypoints();
            dragon.m_21573_().m_26573_();
        }

        // Handle landing phase
        if (isLanding) {
            // The code returns before food scanning while the dragon is in the air. When the path
            // arrives or fails it sets IDLE, then keeps waiting until isFlying becomes false.
            if (dragon.isFlying()) {
                // Check if we arrived or failed to find a path
                if (dragon.getPathfindingManager().hasArrived() ||
                        dragon.getPathfindingManager().hasFailed()) {
                    dragon.setState(DragonState.IDLE);
                }
                return;
            } else {
                // Once grounded, the dragon roars and falls through to food scanning in the same
                // tick.
                isLanding = false;
                startThreaten();
            }
        }

        // Food scanning
        hostilityTickCounter++;
        // The counter still grows while food is being chased, so once that food is gone after 20
        // or more ticks a rescan happens on the next tick.
        if (targetFood == null || !targetFood.m_6084_()) {
            if (hostilityTickCounter >= 20) {
                hostilityTickCounter = 0;
                targetFood = findClosestFood();
            }
        }

        if (targetFood != null) {
            handleFood();
            return;
        }
    }

    private void landNearPlayer() {
        // Calculate position that is exactly LAND_DISTANCE away from player
        Vec3 playerPos = targetedPlayer.m_20182_();
        // The vector is normalised in three dimensions, so height shrinks the horizontal offset.
        // For example, a dragon 6 blocks to the side and 8 above gives (0.6, 0.8, 0), which lands
        // it 4.8 blocks away instead of 8.
        Vec3 toPlayer = dragon.m_20182_().m_82546_(playerPos).m_82541_();

        // Calculate a position on the dragon's side of the player
        double landX = playerPos.f_82479_ + toPlayer.f_82479_ * LAND_DISTANCE;
        double landZ = playerPos.f_82481_ + toPlayer.f_82481_ * LAND_DISTANCE;

        // Find ground at that position
        BlockPos landPos = new BlockPos((int) landX, (int) playerPos.f_82480_, (int) landZ);
        landPos = dragon.m_9236_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, landPos);

        Vec3 landTarget = Vec3.m_82539_(landPos);

        // Try to set waypoint - pathfinding will handle if it's reachable
        dragon.getPathfindingManager().setWaypoint(landTarget, 1.0);
    }

    private void startThreaten() {
        // Stop all movement
        dragon.m_21573_().m_26573_();
        dragon.getPathfindingManager().clearAllWaypoints();

        // Play roar animation once
        if (!hasRoared) {
            dragon.setRoaring(true);
            hasRoared = true;
        }
    }

    private void handleFood() {
        double distSq = dragon.m_20280_(targetFood);

        // Check if close enough (squared distance for 2 blocks = 4.0)
        if (distSq > 4.0) {
            dragon.getPathfindingManager().setWaypoint(targetFood.m_20182_(), 1.0);
        } else {
            eatFood(targetFood);
            // Clearing the food lets the next tick resume scanning and holding still.
            targetFood = null;
        }
    }

    private ItemEntity findClosestFood() {
        List<ItemEntity> items = dragon.m_9236_().m_45976_(
                ItemEntity.class,
                dragon.m_20191_().m_82400_(10.0));

        ItemEntity closest = null;
        double closestDist = Double.MAX_VALUE;

        for (ItemEntity item : items) {
            if (dragon.m_6898_(item.m_32055_()) && item.m_6084_() && !item.m_20069_()) {
                double dist = dragon.m_20280_(item);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = item;
                }
            }
        }

        return closest;
    }

    private void eatFood(ItemEntity foodItem) {
        if (foodItem == null || !foodItem.m_6084_())
            return;

        dragon.m_21573_().m_26573_();

        ItemStack stack = foodItem.m_32055_();
        if (dragon.getNeedsSystem() != null) {
            dragon.getNeedsSystem().eat(stack);
        }

        // Affection is added only when m_19749_ is a Player; favourite foods use a larger base and
        // range than other foods.
        if (foodItem.m_19749_() instanceof Player player) {
            int affection;
            if (dragon.isFavoriteFood(stack)) {
                affection = 10 + dragon.m_217043_().m_188503_(26);
            } else {
                affection = 3 + dragon.m_217043_().m_188503_(8);
            }
            dragon.addAffection(player.m_20148_(), affection);

            if (!dragon.m_9236_().m_5776_()) {
                int currentAffection = dragon.getAffection(player.m_20148_());
                // One heart per 40 affection, at least one
                int particleCount = Math.max(1, currentAffection / 40);

                // The cast relies on the m_5776_ check above.
                ServerLevel serverLevel = (ServerLevel) dragon.m_9236_();
                serverLevel.m_8767_(
                        ParticleTypes.f_123750_,
                        dragon.m_20185_(),
                        dragon.m_20186_() + dragon.m_20206_() * 0.5,
                        dragon.m_20189_(),
                        particleCount,
                        0.5, 0.5, 0.5,
                        0.1);
            }
        }

        dragon.m_5496_(SoundEvents.f_11912_, 1.0f, 1.0f);
        // Only one item is consumed per bite, and the entity is removed only when its stack is
        // empty, so a larger stack is eaten over several scans.
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            foodItem.m_146870_();
        }
    }
}
