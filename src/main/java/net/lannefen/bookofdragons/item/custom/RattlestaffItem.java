/*
 * The staff lets a player command their owned dragons from range, and it keeps a per-stack list of
 * dragon UUIDs that narrows which dragons obey. Main-hand use starts a long use, and on the client
 * it also starts a shake animation keyed by the player's m_20148_. On release the server measures
 * the held ticks and branches. If m_6144_() is true it runs the binding logic. Otherwise it
 * gathers the dragons to command, ray-casts for a target, and sends attack/stand-down, move-to or
 * direct sit/follow commands. The bound list lives in the stack tag and is read and rewritten
 * whole by getBoundDragons and setBoundDragons, which binding, dragon detection and the tooltip
 * all share.
 */
package net.lannefen.bookofdragons.item.custom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.client.event.ClientForgeEvents;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.sound.ModSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class RattlestaffItem extends Item {

    /**
     * Key shared by getBoundDragons and setBoundDragons; renaming it would make lists already
     * saved on existing stacks invisible.
     */
    private static final String TAG_BOUND_DRAGONS = "BoundDragons";
    /**
     * A release counts as a hold once this many ticks of use have passed; m_5551_ computes 72000 -
     * timeLeft, so timeLeft 71990 gives 10, the first hold, and 71991 gives 9, a tap.
     */
    private static final int HOLD_THRESHOLD_TICKS = 10;
    /**
     * Block ray length in getTarget is half the entity range, so an entity 20 blocks away can be
     * targeted while a block at 20 blocks yields no target at all.
     */
    private static final double MAX_BLOCK_RANGE = 16.0;
    private static final double MAX_ENTITY_RANGE = 32.0;
    // rayon
    private static final double COMMAND_RANGE = 48.0;
    /**
     * Used only by the release path through getTargetedDragonForBinding; binding through m_6880_
     * works on whatever entity that callback receives.
     */
    private static final double BIND_RANGE = 32.0;

    public RattlestaffItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The anonymous extension drives third-person arm pose and first-person shake from the
        // animation state kept in ClientForgeEvents.
        consumer.accept(new IClientItemExtensions() {
            // The pose copies three angles from the animation data onto one arm part chosen by the
            // arm argument; if no data exists for the entity, the arm is left as the model set it.
            private static final HumanoidModel.ArmPose RATTLE_POSE = HumanoidModel.ArmPose.create("RATTLE_STAFF",
                    false, (model, entity, arm) -> {
                        // Keyed by the same m_20148_ value passed to startRattlestaffAnimation in
                        // m_7203_, so the pose only finds data for the player who started the
                        // animation.
                        float[] animData = ClientForgeEvents.getAnimationData(entity.m_20148_());
                        if (animData != null) {
                            if (arm == HumanoidArm.RIGHT) {
                                model.f_102811_.f_104203_ = animData[0];
                                model.f_102811_.f_104204_ = animData[1];
                                model.f_102811_.f_104205_ = animData[2];
                            } else {
                                model.f_102812_.f_104203_ = animData[0];
                                model.f_102812_.f_104204_ = animData[1];
                                model.f_102812_.f_104205_ = animData[2];
                            }
                        }
                    });

            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, InteractionHand hand,
                    ItemStack itemStack) {
                // The custom pose is returned only while the animation is active for this entity,
                // so a held but unused staff renders with the EMPTY pose.
                if (ClientForgeEvents.isAnimationActive(entityLiving.m_20148_())) {
                    return RATTLE_POSE;
                }
                return HumanoidModel.ArmPose.EMPTY;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                    ItemStack itemInHand, float partialTick, float equipProcess, float swingProcess) {
                if (ClientForgeEvents.isAnimationActive(player.m_20148_())) {
                    int ticksRemaining = ClientForgeEvents.getAnimationTicks(player.m_20148_());
                    // animTime counts up from the animation start, assuming a 20-tick run: with 15
                    // ticks remaining and partialTick 0.5 it is 5.5, giving shake = sin(16.5) * 3
                    // ≈ -2.14; the value always stays within ±3.
                    float animTime = 20 - ticksRemaining + partialTick;

                    // Mouvement de secousse!
                    float shake = (float) Math.sin(animTime * 3.0f) * 3.0f; // Secousse horizontale
                    poseStack.m_252781_(Axis.f_252393_.m_252977_(shake));

                }
                // Returning false keeps the default first-person hand transform; this method only
                // adds the rotation on top of it.
                return false;
            }
        });
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // The long use duration means the release callback is the point that matters, and m_5551_
        // reads the held time back from this same method, so the two stay consistent.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
            InteractionHand hand) {

        // lancer l'animation
        ItemStack itemStack = player.m_21120_(hand);
        // Off-hand use never starts using the item, so the release logic and the animation are
        // main-hand only.
        if (hand == InteractionHand.OFF_HAND) {
            return InteractionResultHolder.m_19098_(itemStack);
        }
        // Only the client side starts the visual animation; the server has no animation state.
        if (level.f_46443_) {
            ClientForgeEvents.startRattlestaffAnimation(player.m_20148_());
        }
        // Use is started on both sides so the release callback fires later.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(itemStack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Release is ignored for non-players and on the client, so commands and binding changes
        // happen once, on the server.
        if (!(entity instanceof Player player)) {
            return;
        }

        if (level.f_46443_) {
            return;
        }

        int useDuration = m_8105_(stack) - timeLeft;
        boolean isHoldCommand = useDuration >= HOLD_THRESHOLD_TICKS;

        // When m_6144_() is true the release is routed into binding handling; no command, use
        // sound or cooldown follows.
        if (player.m_6144_()) {
            handleBindingRelease(player, stack, level, isHoldCommand);
            return;
        }

        // The result is empty both when no owned dragon is nearby and when bound dragons exist but
        // none is in range; the stack is re-read below to tell these cases apart for the message.
        List<DragonBase> dragonsToCommand = getDragonsToCommand(player, stack, level);

        if (dragonsToCommand.isEmpty()) {
            List<UUID> boundDragons = getBoundDragons(stack);
            if (boundDragons.isEmpty()) {
                player.m_5661_(
                        Component.m_237115_("item.bookofdragons.rattlestaff.no_dragons_near"),
                        true);
            } else {
                player.m_5661_(
                        Component.m_237115_("item.bookofdragons.rattlestaff.no_bound_dragons_near"),
                        true);
            }
            return;
        }

        // Targeting
        TargetResult target = getTarget(player);

        // Executer la commande approprié
        if (target.entity != null) {
            // An entity hit takes priority over a block hit; getTarget never fills both fields.
            executeEntityCommand(player, dragonsToCommand, target.entity, isHoldCommand, level);
        } else if (target.blockPos != null) {
            executeMoveTo(player, dragonsToCommand, target.blockPos, isHoldCommand, level);
        } else {
            executeDirectCommand(player, dragonsToCommand, isHoldCommand, level);
        }

        // A hold plays the sound at the lower pitch 0.7, and a tap plays it at 1.0.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.RATTLESTAFF_USE.get(), SoundSource.PLAYERS, 0.5f, isHoldCommand ? 0.7f : 1.0f);
        // The cooldown is applied only after a command was actually sent, not after the empty-list
        // or binding returns above.
        player.m_36335_().m_41524_(this, 20); // 1 sec
    }

    @Override
    public InteractionResult m_6880_(ItemStack pStack, Player player, LivingEntity target,
            InteractionHand hand) {
        // The off hand passes, matching the main-hand-only rule in m_7203_.
        if (hand == InteractionHand.OFF_HAND) {
            return InteractionResult.PASS;
        }

        if (target instanceof DragonBase dragon) {
            // The binding toggle runs only on the server, but SUCCESS is returned on both sides
            // whenever m_6144_() is true, even if handleDragonBinding then rejects the player as
            // non-owner.
            if (player.m_6144_()) {
                if (!player.m_9236_().f_46443_) {
                    ItemStack heldStack = player.m_21120_(hand);
                    handleDragonBinding(player, dragon, heldStack, player.m_9236_());
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }
        return InteractionResult.PASS;
    }

    // ==================== Raycast ====================

    private static class TargetResult {
        /**
         * getTarget sets at most one of the two fields; both null means nothing was hit within
         * range.
         */
        @Nullable
        final LivingEntity entity;

        @Nullable
        final Vec3 blockPos;

        TargetResult(@Nullable LivingEntity entity, @Nullable Vec3 blockPos) {
            this.entity = entity;
            this.blockPos = blockPos;
        }
    }

    /**
     * Tries entities out to 32 blocks first, then falls back to a 16-block block ray that ignores
     * fluids.
     */
    private TargetResult getTarget(Player player) {
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20252_(1.0f);

        Optional<LivingEntity> entityHit = getTargetedEntity(player, MAX_ENTITY_RANGE);
        if (entityHit.isPresent()) {
            LivingEntity entity = entityHit.get();
            // Own tamed dragons are not targets; aim through them at the block behind
            if (entity instanceof DragonBase dragon) {
                // A dragon counts as a target when either check fails; only when both pass does
                // the code fall through to the block ray, and any non-dragon living entity is
                // always a target.
                if (!dragon.m_21824_() || !dragon.m_21830_(player)) {
                    return new TargetResult(entity, null);
                }
            } else {
                return new TargetResult(entity, null);
            }
        }

        Vec3 BlockEndPos = eyePos.m_82549_(lookVec.m_82490_(MAX_BLOCK_RANGE));
        BlockHitResult blockHit = player.m_9236_().m_45547_(new ClipContext(
                eyePos, BlockEndPos,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player));

        if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
            BlockPos hitPos = blockHit.m_82425_();
            // The move target is built from hitPos.m_7494_() through Vec3.m_82539_, not from the
            // exact hit point on the block face.
            return new TargetResult(null, Vec3.m_82539_(hitPos.m_7494_()));
        }

        return new TargetResult(null, null);
    }

    /**
     * A broad box swept along the look vector and grown by 1 collects candidates. Each candidate's
     * box, grown by its m_6143_, is then clipped against the eye-to-end segment, and the candidate
     * with the nearest intersection wins.
     */
    private Optional<LivingEntity> getTargetedEntity(Player player, double range) {
        Vec3 eyePos = player.m_146892_();
        Vec3 lookVec = player.m_20252_(1.0f);
        Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(range));

        AABB searchBox = player.m_20191_()
                .m_82369_(lookVec.m_82490_(range))
                .m_82400_(1.0);

        // The filter keeps only living entities, drops the player itself, and drops entities for
        // which m_5833_() is true.
        Predicate<Entity> filter = e -> e instanceof LivingEntity && e != player && !e.m_5833_();

        LivingEntity closest = null;
        // Starting at range with a strict comparison means an intersection exactly at the end of
        // the ray is not taken.
        double closestDist = range;

        for (Entity entity : player.m_9236_().m_6249_(player, searchBox, filter)) {
            AABB entityBox = entity.m_20191_().m_82400_(entity.m_6143_());
            Optional<Vec3> intersection = entityBox.m_82371_(eyePos, endPos);

            if (intersection.isPresent()) {
                double dist = eyePos.m_82554_(intersection.get());
                if (dist < closestDist) {
                    closest = (LivingEntity) entity;
                    closestDist = dist;
                }
            }
        }

        return Optional.ofNullable(closest);
    }

    /**
     * Any non-dragon hit along the ray counts as no dragon, even if a dragon stands behind it.
     */
    private Optional<DragonBase> getTargetedDragonForBinding(Player player) {
        Optional<LivingEntity> entity = getTargetedEntity(player, BIND_RANGE);
        if (entity.isPresent() && entity.get() instanceof DragonBase dragon) {
            return Optional.of(dragon);
        }
        return Optional.empty();
    }

    // ==================== Commandes ====================

    private void executeEntityCommand(Player player, List<DragonBase> dragons,
            LivingEntity targetEntity, boolean attack, Level level) {
        // count always ends equal to dragons.size(), since every dragon increments it whether or
        // not its target changed.
        int count = 0;
        for (DragonBase dragon : dragons) {
            if (attack) {
                dragon.m_6710_(targetEntity);
            } else {
                // Stand-down clears the target only for dragons currently aimed at this entity;
                // dragons fighting something else keep their target.
                if (dragon.m_5448_() == targetEntity) {
                    dragon.m_6710_(null);
                }
            }
            count++;
        }

        // Attack shows 5 particles and stand-down shows 3, at the target's height above its
        // position.
        if (level instanceof ServerLevel serverLevel) {
            if (attack) {
                serverLevel.m_8767_(ParticleTypes.f_123792_,
                        targetEntity.m_20185_(), targetEntity.m_20186_() + targetEntity.m_20206_(),
                        targetEntity.m_20189_(), 5, 0.3, 0.3, 0.3, 0.02);
            } else {
                serverLevel.m_8767_(ParticleTypes.f_123750_,
                        targetEntity.m_20185_(), targetEntity.m_20186_() + targetEntity.m_20206_(),
                        targetEntity.m_20189_(), 3, 0.3, 0.3, 0.3, 0.02);
            }
        }

        // The key suffix and the colour both follow the attack flag: red for attack, green for
        // stand-down.
        String messageKey = attack ? "rattlestaff.attack" : "rattlestaff.stand_down";
        player.m_5661_(
                Component.m_237110_("item.bookofdragons." + messageKey,
                        count, targetEntity.m_7755_())
                        .m_130940_(attack ? ChatFormatting.RED : ChatFormatting.GREEN),
                true);
    }

    private void executeMoveTo(Player player, List<DragonBase> dragons,
            Vec3 targetPos, boolean sitAfterArrival, Level level) {
        int count = 0;
        for (DragonBase dragon : dragons) {
            // Each dragon loses its target and is set to command 0 before getting the waypoint.
            dragon.m_6710_(null);
            dragon.setCommand(0);
            if (sitAfterArrival) {
                // The callback sets command 1 for a hold and 2 for a tap, the same pairing
                // executeDirectCommand uses with the sitting and following message keys.
                dragon.getAIMovement().setWaypoint(targetPos, d -> d.setCommand(1));
            } else {
                dragon.getAIMovement().setWaypoint(targetPos, d -> d.setCommand(2));
            }
            count++;
        }

        if (level instanceof ServerLevel serverLevel) {
            // Particles mark the waypoint, raised by 0.5 so they appear above the chosen spot.
            serverLevel.m_8767_(ParticleTypes.f_123810_,
                    targetPos.f_82479_, targetPos.f_82480_ + 0.5, targetPos.f_82481_,
                    10, 0.3, 0.5, 0.3, 0.02);
        }

        String commandType = sitAfterArrival ? "rattlestaff.move_and_sit" : "rattlestaff.move_to";
        player.m_5661_(
                Component.m_237110_("item.bookofdragons." + commandType, count)
                        .m_130940_(sitAfterArrival ? ChatFormatting.GOLD : ChatFormatting.GREEN),
                true);
    }

    private void executeDirectCommand(Player player, List<DragonBase> dragons, boolean sitCommand, Level level) {
        // A hold gives command 1, reported with the sitting key; a tap gives command 2, reported
        // with the following key.
        int command = sitCommand ? 1 : 2;
        for (DragonBase dragon : dragons) {
            dragon.m_6710_(null);
            dragon.setCommand(command);
        }

        String messageKey = sitCommand ? "command.bookofdragons.sitting" : "command.bookofdragons.following";
        player.m_5661_(
                Component.m_237110_("item.bookofdragons.rattlestaff.command_all", dragons.size(),
                        Component.m_237115_(messageKey))
                        .m_130940_(
                                sitCommand ? ChatFormatting.GOLD : ChatFormatting.GREEN),
                true);
    }

    // ==================== Binding ====================

    private void handleDragonBinding(Player player, DragonBase dragon, ItemStack stack, Level level) {
        // Binding is refused unless both checks pass, the same ownership test getDragonsToCommand
        // applies.
        if (!dragon.m_21824_() || !dragon.m_21830_(player)) {
            player.m_5661_(
                    Component.m_237115_("item.bookofdragons.rattlestaff.not_owner"),
                    true);
            return;
        }

        UUID dragonUUID = dragon.m_20148_();
        List<UUID> boundDragons = getBoundDragons(stack);

        // The UUID is toggled: a bound dragon is removed and an unbound one is appended, so the
        // contains check keeps duplicates out of the list.
        if (boundDragons.contains(dragonUUID)) {
            boundDragons.remove(dragonUUID);
            setBoundDragons(stack, boundDragons);
            player.m_5661_(
                    Component.m_237110_("item.bookofdragons.rattlestaff.unbound", dragon.m_7755_())
                            .m_130940_(ChatFormatting.RED),
                    true);
            // Unbinding plays pitch 0.5 and binding plays 1.2, so the two cases sound different.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5f, 0.5f);
        } else {
            boundDragons.add(dragonUUID);
            setBoundDragons(stack, boundDragons);
            player.m_5661_(
                    Component.m_237110_("item.bookofdragons.rattlestaff.bound", dragon.m_7755_())
                            .m_130940_(ChatFormatting.GREEN),
                    true);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5f, 1.2f);
        }
    }

    /**
     * A targeted dragon within 32 blocks always toggles that one dragon; only when no dragon is in
     * the ray does the tap/hold distinction apply.
     */
    private void handleBindingRelease(Player player, ItemStack stack, Level level, boolean wasHeld) {
        // cible un dragon ?
        Optional<DragonBase> targetedDragon = getTargetedDragonForBinding(player);

        if (targetedDragon.isPresent()) {
            handleDragonBinding(player, targetedDragon.get(), stack, level);
            return;
        }

        // Tap=voir le nombre, Hold=tout délier
        List<UUID> boundDragons = getBoundDragons(stack);

        // A hold with bindings clears the whole list and reports how many were removed; an empty
        // list gives the same no_bindings message for both tap and hold.
        if (wasHeld) {
            if (boundDragons.isEmpty()) {
                player.m_5661_(
                        Component.m_237115_("item.bookofdragons.rattlestaff.no_bindings")
                                .m_130940_(ChatFormatting.GRAY),
                        true);
            } else {
                int count = boundDragons.size();
                // Clearing and writing back stores an empty list, which every reader treats as
                // "command all owned dragons".
                boundDragons.clear();
                setBoundDragons(stack, boundDragons);
                player.m_5661_(
                        Component.m_237110_("item.bookofdragons.rattlestaff.all_unbound", count)
                                .m_130940_(ChatFormatting.RED),
                        true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5f, 0.3f);
            }
        } else {
            if (boundDragons.isEmpty()) {
                player.m_5661_(
                        Component.m_237115_("item.bookofdragons.rattlestaff.no_bindings")
                                .m_130940_(ChatFormatting.GRAY),
                        true);
            } else {
                player.m_5661_(
                        Component.m_237110_("item.bookofdragons.rattlestaff.bindings_count", boundDragons.size())
                                .m_130940_(ChatFormatting.GOLD),
                        true);
            }
        }
    }

    // ==================== Dragon Detection ====================

    private List<DragonBase> getDragonsToCommand(Player player, ItemStack stack, Level level) {
        // The box is one block around the player's m_20183_ grown by 48 on every side, so it spans
        // 97 blocks per axis.
        List<UUID> boundDragons = getBoundDragons(stack);

        AABB area = new AABB(player.m_20183_()).m_82400_(COMMAND_RANGE);
        List<DragonBase> nearbyDragons = level.m_6443_(
                DragonBase.class, area,
                d -> d.m_21824_() && d.m_21830_(player));

        // No bindings means every owned dragon in range obeys; otherwise only bound dragons in
        // range do. Bound dragons outside the box are skipped without notice.
        if (boundDragons.isEmpty()) {
            return nearbyDragons;
        } else {
            return nearbyDragons.stream()
                    .filter(d -> boundDragons.contains(d.m_20148_()))
                    .toList();
        }
    }

    // ==================== NBT ====================

    private List<UUID> getBoundDragons(ItemStack stack) {
        // A fresh mutable list is returned each call, so callers can add, remove or clear entries
        // and then persist them with setBoundDragons.
        List<UUID> result = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();
        // 9 = list tag, 8 = string tag
        if (tag != null && tag.m_128425_(TAG_BOUND_DRAGONS, 9)) {
            ListTag list = tag.m_128437_(TAG_BOUND_DRAGONS, 8);
            for (int i = 0; i < list.size(); i++) {
                try {
                    // Entries that fail to parse as UUIDs are skipped, and they disappear from the
                    // stack the next time the list is written back.
                    result.add(UUID.fromString(list.m_128778_(i)));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return result;
    }

    private void setBoundDragons(ItemStack stack, List<UUID> dragons) {
        // The whole list is replaced on every write, and an empty list is still stored under the
        // key.
        CompoundTag tag = stack.m_41784_();
        ListTag list = new ListTag();
        for (UUID uuid : dragons) {
            list.add(StringTag.m_129297_(uuid.toString()));
        }
        tag.m_128365_(TAG_BOUND_DRAGONS, list);
    }

    // ==================== Tooltip ====================

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltipComponents,
            TooltipFlag pIsAdvanced) {
        // The summary line is gray "all dragons" when nothing is bound, otherwise a gold count of
        // bound UUIDs.
        List<UUID> boundDragons = getBoundDragons(pStack);

        if (boundDragons.isEmpty()) {
            pTooltipComponents.add(Component.m_237115_("item.bookofdragons.rattlestaff.tooltip.all_dragons")
                    .m_130940_(ChatFormatting.GRAY));
        } else {
            pTooltipComponents.add(Component.m_237110_("item.bookofdragons.rattlestaff.tooltip.bound_count",
                    boundDragons.size())
                    .m_130940_(ChatFormatting.GOLD));

            // Per-dragon lines appear only for the advanced tooltip flag or when Screen.m_96638_()
            // is true; otherwise a hint line is added instead.
            if (pIsAdvanced.m_7050_() || Screen.m_96638_()) {
                if (pLevel != null) {
                    for (UUID uuid : boundDragons) {
                        Entity entity = null;
                        // Names are resolved only on a client level, by scanning every entity from
                        // m_104735_ once per bound UUID; on other levels, or when no match is
                        // found, the short form below is used.
                        if (pLevel.f_46443_) {
                            ClientLevel clientLevel = (ClientLevel) pLevel;
                            for (Entity e : clientLevel.m_104735_()) {
                                if (e.m_20148_().equals(uuid)) {
                                    entity = e;
                                    break;
                                }
                            }
                        }

                        if (entity != null) {
                            pTooltipComponents.add(Component.m_237113_("  • ")
                                    .m_7220_(entity.m_7755_())
                                    .m_130940_(ChatFormatting.YELLOW));
                        } else {
                            // Only the first 8 characters are shown, so
                            // "123e4567-e89b-12d3-a456-426614174000" is displayed as
                            // "123e4567...".
                            String shortUUID = uuid.toString().substring(0, 8) + "...";
                            pTooltipComponents.add(Component.m_237113_("  • ")
                                    .m_7220_(Component.m_237110_(
                                            "item.bookofdragons.rattlestaff.tooltip.unloaded", shortUUID))
                                    .m_130940_(ChatFormatting.DARK_GRAY));
                        }
                    }
                }
            } else {
                pTooltipComponents.add(Component.m_237115_("item.bookofdragons.rattlestaff.tooltip.hold_shift")
                        .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            }
        }

        // Instructions
        pTooltipComponents.add(Component.m_237115_("item.bookofdragons.rattlestaff.tooltip.usage_click")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // The three usage lines are added on every tooltip, after the binding details, whatever
        // the binding state.
        pTooltipComponents.add(Component.m_237115_("item.bookofdragons.rattlestaff.tooltip.usage_hold")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        pTooltipComponents.add(Component.m_237115_("item.bookofdragons.rattlestaff.tooltip.shift_bind")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));

        // The superclass lines are appended after all of the staff's own lines.
        super.m_7373_(pStack, pLevel, pTooltipComponents, pIsAdvanced);
    }
}
