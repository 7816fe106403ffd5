/*
 * Turns a held stick into a debug controller for one dragon's movement AI. Hitting a dragon writes
 * its UUID into the stack's tag. Later block clicks and item uses look that dragon up again on the
 * server and call its AIMovementComponent to set, queue or clear waypoints, or to report status.
 * Each bind, waypoint and unbind is mirrored to clients with a PathfindingDebugSyncMessage sent
 * through ControlNetwork. Nothing reaches a dragon until a bind has stored its UUID.
 */
package net.lannefen.bookofdragons.item.custom;

import java.util.UUID;

import net.lannefen.bookofdragons.entity.ai.movement.AIMovementComponent;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.PathfindingDebugSyncMessage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class DragonPathfindingDebugStickItem extends Item {

    /**
     * Keys into the stack's tag. The bound UUID key is read by the lookup, unbind and the final
     * boolean check, and all four keys are removed together on unbind.
     */
    private static final String TAG_BOUND_DRAGON = "BoundDragonUUID";
    private static final String TAG_WAYPOINT_X = "WaypointX";
    private static final String TAG_WAYPOINT_Y = "WaypointY";
    private static final String TAG_WAYPOINT_Z = "WaypointZ";


    public DragonPathfindingDebugStickItem(Properties pProperties) {
        super(pProperties);
    }

    /**
     * Gives the bound dragon a waypoint from the clicked block. The early client-side return makes
     * the server the only side that changes the manager, the tag and the chat output.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();

        if (player == null) return InteractionResult.PASS;
        if (level.m_5776_()) return InteractionResult.SUCCESS;

        DragonBase dragon = getBoundDragon(stack, level);
        // Null means no UUID is stored, or the stored entity is not loaded in this level or is not
        // a DragonBase. The click then fails and leaves the tag unchanged.
        if (dragon == null) {
            player.m_5661_(Component.m_237113_("§c[DEBUG] No dragon bound. Right-click a dragon first."), true);
            return InteractionResult.FAIL;
        }

        BlockPos clickedPos = context.m_8083_();
        Vec3 waypoint = Vec3.m_82539_(clickedPos.m_7494_());

        // The waypoint is written to the stack before the manager is called, so it is saved even
        // in queue mode.
        CompoundTag tag = stack.m_41784_();
        tag.m_128347_(TAG_WAYPOINT_X, waypoint.f_82479_);
        tag.m_128347_(TAG_WAYPOINT_Y, waypoint.f_82480_);
        tag.m_128347_(TAG_WAYPOINT_Z, waypoint.f_82481_);

        AIMovementComponent manager = dragon.getAIMovement();
        // Crouching appends the waypoint to the manager's queue. Otherwise setWaypoint replaces
        // the current target.
        boolean isQueueMode = player.m_6144_();

        if (isQueueMode) {
            manager.addWaypoint(waypoint);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                        waypoint.f_82479_, waypoint.f_82480_ + 0.5, waypoint.f_82481_,
                        8, 0.2, 0.3, 0.2, 0.01);
            }

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
                    SoundSource.PLAYERS, 0.3f, 1.5f);
            player.m_5661_(Component.m_237113_(String.format(
                    "§6[DEBUG] Waypoint QUEUED: §f(%.1f, %.1f, %.1f) §7| Queue size: %d",
                    waypoint.f_82479_, waypoint.f_82480_, waypoint.f_82481_, manager.getQueueSize() + 1
            )), true);
        } else {
            manager.setWaypoint(waypoint);
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        waypoint.f_82479_, waypoint.f_82480_ + 0.5, waypoint.f_82481_,
                        10, 0.3, 0.5, 0.3, 0.02);
                serverLevel.m_8767_(ParticleTypes.f_123748_,
                        dragon.m_20185_(), dragon.m_20186_() + dragon.m_20206_() * 0.5, dragon.m_20189_(),
                        5, 0.5, 0.5, 0.5, 0.1);
            }
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
                    SoundSource.PLAYERS, 0.5f, 1.2f);
            // The mode is read after setWaypoint, so the message shows whichever mode the manager
            // now reports for the new target.
            String mode = manager.isUsingFlyingMode() ? "§bFLYING" : "§aGROUND";
            player.m_5661_(Component.m_237113_(String.format(
                    "§6[DEBUG] Waypoint SET: §f(%.1f, %.1f, %.1f) §7| Mode: %s",
                    waypoint.f_82479_, waypoint.f_82480_, waypoint.f_82481_, mode
            )), true);
        }

        // Sent to the dragon's trackers and, through TRACKING_ENTITY_AND_SELF, to the dragon
        // itself if it is a player. The third argument is null.
        ControlNetwork.INSTANCE.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> dragon),
                new PathfindingDebugSyncMessage(dragon.m_20148_(), waypoint, null)
        );

        return InteractionResult.SUCCESS;
    }

    /**
     * Use in air. Crouching clears the bound dragon's waypoints, or unbinds when the lookup fails.
     * Otherwise it prints the manager's state, mode and queue size. The client side skips all of
     * this and only returns a result.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.m_5776_()) {
            DragonBase dragon = getBoundDragon(stack, level);

            if (player.m_6144_()) {
                if (dragon != null) {
                    dragon.getAIMovement().clearAllWaypoints();
                    player.m_5661_(Component.m_237113_("§6[DEBUG] All waypoints cleared for " + dragon.m_7755_().getString()), true);
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12019_,
                            SoundSource.PLAYERS, 0.5f, 0.5f);
                } else {
                    // This also runs when a UUID is stored but the dragon is not currently loaded,
                    // so crouch-use on an unloaded dragon drops the binding instead of clearing
                    // its waypoints.
                    unbindDragon(stack, player);
                }
                return InteractionResultHolder.m_19090_(stack);
            }

            if (dragon != null) {
                AIMovementComponent manager = dragon.getAIMovement();
                String state = manager.getState().name();
                String mode = manager.isUsingFlyingMode() ? "§bFLYING" : "§aGROUND";
                int queue = manager.getQueueSize();

                player.m_5661_(Component.m_237113_(String.format(
                        "§6[DEBUG] Bound: §f%s §7| State: %s | Mode: %s | Queue: %d",
                        dragon.m_7755_().getString(), state, mode, queue
                )), true);
            } else {
                player.m_5661_(Component.m_237113_("§c[DEBUG] No dragon bound. Right-click a dragon to bind."), true);
            }

        }
        return InteractionResultHolder.m_19098_(stack);
    }

    /**
     * Hitting a dragon binds the stick to it and overwrites any earlier UUID. Any other target
     * passes through to default handling.
     */
    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (player.m_9236_().m_5776_()) return InteractionResult.SUCCESS;

        if (target instanceof DragonBase dragon) {
            ItemStack heldStack = player.m_21120_(hand);
            CompoundTag tag = heldStack.m_41784_();
            // The tag is changed on the stack taken from the player's hand, not on the stack
            // parameter. That stack is then put back into the same hand.
            tag.m_128362_(TAG_BOUND_DRAGON, dragon.m_20148_());

            player.m_21008_(hand, heldStack);

            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0f, 1.0f);

            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_175827_,
                        dragon.m_20185_(), dragon.m_20186_() + dragon.m_20206_(), dragon.m_20189_(),
                        15, 0.5, 0.5, 0.5, 0.05);
            }

            // Only the first eight characters of the UUID are shown. For example,
            // 123e4567-e89b-... becomes "123e4567...".
            player.m_5661_(Component.m_237113_(String.format(
                    "§6[DEBUG] Bound to: §f%s §7(UUID: %s)",
                    dragon.m_7755_().getString(), dragon.m_20148_().toString().substring(0, 8) + "..."
            )), true);

            // The one-argument message announces the bind. Unbind sends the same form, but to
            // every client.
            ControlNetwork.INSTANCE.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> dragon),
                    new PathfindingDebugSyncMessage(dragon.m_20148_())
            );
            return InteractionResult.SUCCESS;
        }


        return InteractionResult.PASS;
    }

    // The bound dragon can only be resolved on the server
    private DragonBase getBoundDragon(ItemStack stack, Level level) {
        // The UUID is resolved on every call, so no entity reference is kept on the stack.
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128403_(TAG_BOUND_DRAGON)) return null;
        UUID dragonUUID = tag.m_128342_(TAG_BOUND_DRAGON);

        if (level instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(dragonUUID);
            return (entity instanceof DragonBase dragon) ? dragon : null;
        }
        return null;
    }

    /**
     * Clears the binding and the saved waypoint. Nothing happens when the tag or the bound key is
     * absent.
     */
    private void unbindDragon(ItemStack stack, Player player) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128403_(TAG_BOUND_DRAGON)) {
            UUID dragonUUID = tag.m_128342_(TAG_BOUND_DRAGON);

            if (!player.m_9236_().m_5776_()) {
                // Broadcast to all clients, because this path runs when the dragon entity could
                // not be resolved, so there is no entity to pick trackers from.
                ControlNetwork.INSTANCE.send(
                        PacketDistributor.ALL.noArg(),
                        new PathfindingDebugSyncMessage(dragonUUID)
                );
            }

            // Removing the bound key is what turns the final boolean check false for this stack.
            tag.m_128473_(TAG_BOUND_DRAGON);
            tag.m_128473_(TAG_WAYPOINT_X);
            tag.m_128473_(TAG_WAYPOINT_Y);
            tag.m_128473_(TAG_WAYPOINT_Z);

            player.m_9236_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_144117_, SoundSource.PLAYERS, 0.5f, 1.0f);

            if (!player.m_9236_().m_5776_()) {
                player.m_5661_(Component.m_237113_("§6[DEBUG] Unbound from dragon."), true);
            }
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // True whenever a UUID is stored, whether or not that dragon can currently be found.
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128403_(TAG_BOUND_DRAGON);
    }

}
