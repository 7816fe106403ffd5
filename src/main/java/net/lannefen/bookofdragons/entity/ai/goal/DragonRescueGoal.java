package net.lannefen.bookofdragons.entity.ai.goal;

import java.util.EnumSet;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.lannefen.bookofdragons.sound.DragonSoundHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Emergency rescue goal for dragons to save falling players
 * Detects danger (falling from lethal height) and dives to catch them
 * Throughput: Triggers on falling danger detection
 * Intent: Save player from death via dragon intervention
 * Sandbox: Player falling position, fall distance, owner proximity
 */
public class DragonRescueGoal extends DragonBaseGoal {

    private Player fallingPlayer;
    private boolean isRescuing = false;
    private int rescueCooldown = 0;

    // Configuration
    private static final double MAX_RESCUE_RANGE = 128.0;  // Can rescue from very far (dragons are fast!)
    private static final double LETHAL_FALL_HEIGHT = 16.0; // Minimum height above ground to count as lethal
    private static final double RESCUE_SPEED = 3.5;        // Very fast dive speed
    private static final int MAX_RESCUE_TIME = 300;        // 15 seconds max search time
    private static final double CATCH_RANGE = 2.5;         // How close to "catch"
    private static final int RESCUE_COOLDOWN_TIME = 5;     // Short cooldown (0.25 seconds) - we're in emergency mode!

    private int rescueTimer;

    public DragonRescueGoal(DragonBase dragon) {
        super(dragon, "Emergency Rescue");
        this.m_7021_(EnumSet.of(
            Goal.Flag.MOVE,
            Goal.Flag.LOOK,
            Goal.Flag.JUMP,
            Goal.Flag.TARGET
        ));
    }

    @Override
    public boolean m_8036_() {
        if (!super.m_8036_()) return false;

        // Rescue cooldown
        if (rescueCooldown > 0) {
            rescueCooldown--;
            return false;
        }

        // Only adult+ dragons can rescue
        if (dragon.getGrowthStage() < 2) {
            return false;
        }

        // Find falling bonded player
        Player playerInDanger = findFallingBondedPlayer();
        if (playerInDanger == null) return false;

        // Check if in rescue range
        double distanceToPlayer = dragon.m_20270_(playerInDanger);
        if (distanceToPlayer > MAX_RESCUE_RANGE) {
            return false;
        }

        // Bonded relationship (affection phase 5+) + falling = rescue!
        this.fallingPlayer = playerInDanger;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (fallingPlayer == null || !fallingPlayer.m_6084_()) {
            return false;
        }

        // Stop if player landed or survived
        if (fallingPlayer.m_20096_() || fallingPlayer.m_20184_().f_82480_ >= -0.1) {
            return false;
        }

        // Time limit
        if (rescueTimer > MAX_RESCUE_TIME) {
            return false;
        }

        // Stop once mounted - time to fly!
        if (fallingPlayer.m_20159_()) {
            return false;
        }

        return true;
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        isRescuing = true;
        rescueTimer = 0;

        // Set transport mode to airborne if not already
        if (!dragon.isFlying()) {
            dragon.setTransportMode(TransportMode.AIRBORNE);
        }

        // Stop current navigation
        dragon.m_21573_().m_26573_();

        // Roar to emphasize emergency
        DragonSoundHelper.playRoarSound(dragon);
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        if (isRescuing) {
            // The cooldown is only set when a rescue has started, and it counts polls of canUse.
            rescueCooldown = RESCUE_COOLDOWN_TIME;
        }
        isRescuing = false;
        fallingPlayer = null;
        rescueTimer = 0;
        dragon.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (fallingPlayer == null) {
            return;
        }

        rescueTimer++;

        // Aggressive rescue - dive directly at player
        performAggressiveRescueMovement();

        // Check if close enough to catch
        double distanceToPlayer = dragon.m_20270_(fallingPlayer);
        if (distanceToPlayer <= CATCH_RANGE) {
            // SAVE THE PLAYER!
            performRescue();
        }
    }

    /**
     * Aggressive dive maneuver - flies straight at the target at full speed
     */
    private void performAggressiveRescueMovement() {
        if (fallingPlayer == null) return;

        // Ensure airborne
        if (!dragon.isFlying()) {
            dragon.setTransportMode(TransportMode.AIRBORNE);
        }

        Vec3 dragonPos = dragon.m_20182_();
        Vec3 playerPos = fallingPlayer.m_20182_();

        // Calculate vector to target
        Vec3 toTarget = playerPos.m_82546_(dragonPos);
        double distance = toTarget.m_82553_();

        if (distance < 0.1) return; // Already on top of the target

        Vec3 direction = toTarget.m_82541_();
        
        // High speed dive
        double moveSpeed = RESCUE_SPEED; 

        // Move towards target - AGGRESSIVE
        Vec3 targetVelocity = direction.m_82490_(moveSpeed);

        // Sharp turn logic - pure pursuit
        dragon.m_20256_(targetVelocity);

        // Face the flight direction
        float targetYaw = (float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_));
        dragon.m_146922_(targetYaw);
        dragon.f_20883_ = targetYaw;
        
        // Use standard look control with "swift" turning
        dragon.m_21563_().m_24960_(
            fallingPlayer, 
            180.0f, // Fast yaw
            180.0f  // Fast pitch
        );
    }

    private Player findFallingBondedPlayer() {
        if (dragon.m_21805_() == null) return null;

        Player owner = dragon.m_9236_().m_46003_(dragon.m_21805_());
        if (owner == null) return null;

        // Must be bonded (affection phase 5+)
        if (dragon.getAffectionPhase(dragon.m_21805_()) < 5) {
            return null;
        }

        // Check if they're in danger
        if (isPlayerInDanger(owner)) {
            return owner;
        }

        return null;
    }

    private boolean isPlayerInDanger(Player player) {
        // Player is actively falling?
        if (player.m_20096_() || player.m_20184_().f_82480_ >= -0.1) {
            return false; // On ground or hovering
        }

        // Check fall speed
        if (player.m_20184_().f_82480_ > -0.3) {
            return false; // Not falling fast
        }

        // Would this be a lethal fall?
        // Only rescue if player is falling from LETHAL_FALL_HEIGHT or higher
        double fallDistance = calculateFallDistance(player);
        return fallDistance >= LETHAL_FALL_HEIGHT;
    }

    private double calculateFallDistance(Player player) {
        // Estimate fall distance as height above the highest motion-blocking block
        int playerY = (int) player.m_20186_();
        // The ground is the highest motion-blocking block in the player's column, so a player
        // above a tall structure counts as less high. Example: player at y 100 over ground at 70
        // gives 30, which is above the limit of 16.
        int groundY = dragon.m_9236_().m_6924_(
            Heightmap.Types.MOTION_BLOCKING,
            (int) player.m_20185_(),
            (int) player.m_20189_()
        );

        // Clamped at 0 so a player under the surface height gives no negative distance.
        return Math.max(0, playerY - groundY);
    }

    private void performRescue() {
        Player playerToRescue = this.fallingPlayer;
        if (playerToRescue == null) return;

        // Slow down dragon (cushion fall)
        Vec3 currentVel = dragon.m_20184_();
        // Slow horizontal and vertical drastically
        dragon.m_20256_(currentVel.m_82490_(0.2).m_82520_(0.0, 0.5, 0.0));  // Slow + gentle lift

        // Dragon catches player - force mount directly
        if (playerToRescue.m_20329_(dragon)) {
            // Play dragon catch sound
            dragon.m_9236_().m_5594_(
                null,
                dragon.m_20183_(),
                SoundEvents.f_12275_,
                dragon.m_5720_(),
                1.5F,
                1.2F
            );

            // Grand Rescue Message
            if (!dragon.m_9236_().f_46443_) {
                playerToRescue.m_213846_(Component.m_237110_("dragon.rescue.saved", dragon.m_5446_()));
            }
            
            // Boost dragon up immediately after rescue to prevent falling with player
            dragon.m_20256_(dragon.m_20184_().m_82520_(0.0, 0.5, 0.0));
        }
    }

    @Override
    public boolean m_6767_() {
        // The goal cannot be interrupted, so other goals cannot take it over while a rescue is
        // running.
        return false; // Don't interrupt for emergency
    }

    @Override
    public boolean m_183429_() {
        return true; // Tick every game tick
    }
}
