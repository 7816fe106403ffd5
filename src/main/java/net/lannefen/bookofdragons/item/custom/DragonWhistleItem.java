/*
 * Binds a whistle item to one owned dragon by writing the dragon's UUID, name, block position and
 * dimension id into the stack's tag, and later pulls that dragon toward the holder. Hitting an
 * owned DragonBase with an unbound whistle stores the binding and force-loads the dragon's chunk
 * through ForgeChunkManager under the "bookofdragons" id. The use action with m_6144_ true
 * releases that chunk and erases the six tag keys. Otherwise the use action checks the location,
 * searches every loaded server level for the UUID, and either only sets the dragon's command when
 * it is within its attribute range or moves it behind the player and shifts the forced chunk with
 * it. The tag position and dimension name the chunk that the helpers below release, so edits to
 * those keys outside these helpers would leave a chunk forced.
 */
package net.lannefen.bookofdragons.item.custom;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.lannefen.bookofdragons.datagen.data.DragonRegistryData;
import net.lannefen.bookofdragons.datagen.data.DragonRegistryEntry;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.lannefen.bookofdragons.sound.ModSounds;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;

public class DragonWhistleItem extends Item implements DyeableLeatherItem {

    /**
     * These keys are shared by the setter, the getters, the clear and the chunk helpers;
     * unforceChunkFromNBT spells the last four as string literals, so a rename here must be copied
     * there too.
     */
    private static final String TAG_BOUND_DRAGON_UUID = "BoundDragonUUID";
    private static final String TAG_BOUND_DRAGON_NAME = "BoundDragonName";
    private static final String TAG_DRAGON_POS_X = "DragonPosX";
    private static final String TAG_DRAGON_POS_Y = "DragonPosY";
    private static final String TAG_DRAGON_POS_Z = "DragonPosZ";
    private static final String TAG_DRAGON_DIMENSION = "DragonDimension";
    private static final int USE_DURATION = 20;

    public DragonWhistleItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.TOOT_HORN;
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (player.m_9236_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        if (target instanceof DragonBase dragon) {

            if (dragon.m_21824_() && dragon.m_21830_(player)) {
                // The stack is re-read from the hand instead of using the stack parameter, and the
                // binding is written into that held stack.
                ItemStack heldStack = player.m_21120_(hand);

                if (hasBoundDragon(heldStack)) {
                    player.m_5661_(Component.m_237115_("item.bookofdragons.dragon_whistle.already_bound")
                                    .m_130940_(ChatFormatting.YELLOW),
                            true);
                    return InteractionResult.FAIL;
                }

                // Besides writing the tag, setBoundDragon force-loads the dragon's current chunk
                // when its level is a ServerLevel.
                setBoundDragon(heldStack, dragon);
                player.m_5661_(Component.m_237110_("item.bookofdragons.dragon_whistle.bound", dragon.m_7755_())
                                .m_130940_(ChatFormatting.GREEN),
                        true);
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5F, 1.2F);

                return InteractionResult.SUCCESS;
            } else {
                player.m_5661_(Component.m_237115_("item.bookofdragons.dragon_whistle.not_owner")
                                .m_130940_(ChatFormatting.RED),
                        true);
                return InteractionResult.FAIL;
            }
        }

        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // With m_6144_ true the call only unbinds. The chunk is released before the tag is
        // cleared, because unforceChunkFromNBT reads the saved position and dimension from the
        // very keys clearBoundDragon removes; swapping the two calls would leave the chunk forced.
        if (player.m_6144_()) {
            if (!level.m_5776_() && hasBoundDragon(stack)) {
                unforceChunkFromNBT(stack, level);

                clearBoundDragon(stack);
                player.m_5661_(Component.m_237115_("item.bookofdragons.dragon_whistle.unbound")
                                .m_130940_(ChatFormatting.GOLD),
                        true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11871_, SoundSource.PLAYERS, 0.5F, 0.5F);
            }
            return InteractionResultHolder.m_19090_(stack);
        }

        // An unbound whistle sends the unbound tooltip text as a message and fails, without sound
        // or cooldown.
        if (!hasBoundDragon(stack)) {
            if (!level.m_5776_()) {
                player.m_5661_(Component.m_237115_("item.bookofdragons.dragon_whistle.tooltip.unbound")
                                .m_130940_(ChatFormatting.GRAY),
                        true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.m_5776_()) {
            // The location check runs before the sound, the summon and the cooldown, so a refused
            // whistle changes nothing.
            if (!isValidSummonLocation(level, player)) {
                player.m_5661_(Component.m_237115_("item.bookofdragons.dragon_whistle.not_outside")
                                .m_130940_(ChatFormatting.RED),
                        true);
                return InteractionResultHolder.m_19100_(stack);
            }

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.DRAGON_WHISTLE.get(), SoundSource.PLAYERS, 1.0F, 1.0F);

            summonBoundDragon(stack, (ServerLevel) level, player);
            // The cooldown of 100 is applied after summonBoundDragon whatever that method
            // reported, including dragon_not_found.
            player.m_36335_().m_41524_(this, 100);
        }

        // On the side where m_5776_ is true the location check is skipped, so that side reaches
        // these lines for any bound stack.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return stack;
    }

    /**
     * Resolves the bound UUID, finds the dragon among loaded entities, and picks one of two cases
     * by comparing its distance to the player with attribute f_22277_. Within range the dragon
     * only gets command 2 and m_6710_(null). Beyond it, the dragon is moved, across levels if
     * needed, to a spot behind the player and set AIRBORNE with the same command, and the forced
     * chunk is moved to follow it.
     */
    private void summonBoundDragon(ItemStack stack, ServerLevel level, Player player) {
        UUID dragonUUID = getBoundDragonUUID(stack);
        if (dragonUUID == null) {
            return;
        }

        // Only already-loaded entities are searched; a dragon whose chunk is not loaded yields
        // dragon_not_found.
        DragonBase dragon = findDragonInLoadedEntities(level.m_7654_(), dragonUUID);

        if (dragon == null) {
            player.m_5661_(Component.m_237115_("item.bookofdragons.dragon_whistle.dragon_not_found")
                            .m_130940_(ChatFormatting.RED),
                    true);
            return;
        }

        double followRange = dragon.m_21133_(Attributes.f_22277_);
        double distanceToPlayer = dragon.m_20270_(player);

        // Example: a range of 32 and a distance of 20 take this branch, so the dragon is not
        // moved.
        if (distanceToPlayer <= followRange) {
            dragon.setCommand(2);
            dragon.m_6710_(null);

            String dragonName = getBoundDragonName(stack);
            player.m_5661_(Component.m_237110_("item.bookofdragons.dragon_whistle.summoning", dragonName)
                            .m_130940_(ChatFormatting.GREEN),
                    true);
            return;
        }

        // The chunk forced is the one saved in the tag, not the one the dragon has since moved to.
        CompoundTag saved = stack.m_41784_();
        BlockPos oldPos = new BlockPos(saved.m_128451_(TAG_DRAGON_POS_X), saved.m_128451_(TAG_DRAGON_POS_Y), saved.m_128451_(TAG_DRAGON_POS_Z));
        // Captured before any level change, because m_5489_ below may return a different entity in
        // another level, and updateForcedChunk needs the old level to release the old chunk.
        ServerLevel oldLevel = (ServerLevel) dragon.m_9236_();

        // The distance is never below 10: a range of 32 gives 30, while a range of 8 gives max(6,
        // 10) = 10.
        double teleportDistance = Math.max(followRange - 2, 10);

        Vec3 playerPos = player.m_20182_();
        Vec3 playerLook = player.m_20154_().m_82541_();
        Vec3 horizontalOffset = playerLook.m_82490_(teleportDistance);

        // Subtracting the scaled playerLook x and z places the target on the opposite side of the
        // player from that vector; its y part is dropped, so a steep vector gives a shorter
        // horizontal offset.
        double teleportX = playerPos.f_82479_ - horizontalOffset.f_82479_;
        double teleportZ = playerPos.f_82481_ - horizontalOffset.f_82481_;

        // The (int) cast truncates toward zero, so x = -3.7 samples column -3, not -4.
        int terrainSurface = level.m_6924_(Heightmap.Types.WORLD_SURFACE, (int) teleportX, (int) teleportZ);
        // The dragon is placed 20 blocks above that surface, which matches the AIRBORNE mode set
        // after the move.
        double skyHeight = terrainSurface + 20;

        // Across levels m_5489_ may hand back a new entity, and the local reference is swapped so
        // that the position and state calls below act on it; a result that is not a DragonBase
        // leaves the old reference in use.
        if (dragon.m_9236_() != level) {
            Entity moved = dragon.m_5489_(level);
            if (moved instanceof DragonBase movedDragon) {
                dragon = movedDragon;
            }
        }

        dragon.m_6021_(teleportX, skyHeight, teleportZ);
        dragon.setTransportMode(TransportMode.AIRBORNE);
        dragon.setCommand(2);
        dragon.m_6710_(null);

        // The new position is read after the move, so the chunk forced and written to the tag is
        // the one under the teleport target.
        updateForcedChunk(stack, oldLevel, oldPos, level, dragon.m_20183_());

        String dragonName = getBoundDragonName(stack);
        player.m_5661_(Component.m_237110_("item.bookofdragons.dragon_whistle.summoning", dragonName)
                        .m_130940_(ChatFormatting.GREEN),
                true);
    }

    @Nullable
    private DragonBase findDragonInLoadedEntities(MinecraftServer server, UUID uuid) {
        for (ServerLevel dimension : server.m_129785_()) {
            Entity entity = dimension.m_8791_(uuid);
            if (entity instanceof DragonBase) {
                return (DragonBase) entity;
            }
        }
        return null;
    }

    @Nullable
    private DragonBase spawnDragonFromRegistry(ServerLevel level, Player player, UUID dragonUUID) {
        MinecraftServer server = level.m_7654_();
        DragonRegistryData registry = DragonRegistryData.get(server);
        DragonRegistryEntry entry = registry.getDragon(dragonUUID);

        if (entry == null) {
            return null;
        }

        if (!entry.getOwnerUUID().equals(player.m_20148_())) {
            return null;
        }

        DragonType dragonType = entry.getType();
        Entity newEntity = dragonType.getEntityType().m_20615_(level);

        if (newEntity instanceof DragonBase newDragon) {
            BlockPos targetPos = findSafeLandingSpot(level, player.m_20182_().m_82520_(
                    -player.m_20154_().f_82479_ * 5,
                    0,
                    -player.m_20154_().f_82481_ * 5
            ));

            newDragon.m_7678_(
                    targetPos.m_123341_() + 0.5,
                    targetPos.m_123342_() + 1,
                    targetPos.m_123343_() + 0.5,
                    player.m_146908_() + 180f,
                    0f
            );

            newDragon.m_7105_(true);
            newDragon.m_21816_(entry.getOwnerUUID());

            if (entry.getCustomName() != null && !entry.getCustomName().isEmpty()) {
                newDragon.m_6593_(Component.m_237113_(entry.getCustomName()));
            }

            // The stage is passed as its enum ordinal, so reordering the stage constants changes
            // which stage a restored dragon gets.
            newDragon.setGrowthStage(entry.getStage().ordinal());
            newDragon.setAffection(entry.getOwnerUUID(), entry.getAffection());
            // Example: saved health 60 with m_21233_ returning 40 restores 40.
            newDragon.m_21153_(Math.min(entry.getHealth(), newDragon.m_21233_()));

            if (entry.hasSaddle()) {
                newDragon.setSaddled(true);
            }

            level.m_7967_(newDragon);
            registry.removeDragon(dragonUUID);

            return newDragon;
        }

        return null;
    }

    @Nullable
    private DragonBase tryForceLoadDragon(ItemStack stack, ServerLevel playerLevel, UUID dragonUUID) {
        MinecraftServer server = playerLevel.m_7654_();
        DragonRegistryData registry = DragonRegistryData.get(server);
        DragonRegistryEntry registryEntry = registry.getDragon(dragonUUID);

        BlockPos targetPos;
        ResourceKey<Level> dimensionKey;

        if (registryEntry != null) {
            targetPos = registryEntry.getLastKnownPos();
            dimensionKey = registryEntry.getDimension();
        } else {
            CompoundTag tag = stack.m_41783_();
            if (tag == null || !tag.m_128441_(TAG_DRAGON_DIMENSION)) {
                return null;
            }

            String dimensionId = tag.m_128461_(TAG_DRAGON_DIMENSION);
            double x = tag.m_128459_(TAG_DRAGON_POS_X);
            double y = tag.m_128459_(TAG_DRAGON_POS_Y);
            double z = tag.m_128459_(TAG_DRAGON_POS_Z);

            targetPos = new BlockPos((int) x, (int) y, (int) z);
            dimensionKey = ResourceKey.m_135785_(Registries.f_256858_,
                    ResourceLocation.parse(dimensionId));
        }

        ServerLevel targetLevel = server.m_129880_(dimensionKey);
        if (targetLevel == null) {
            return null;
        }

        final String MODID = "bookofdragons";
        ChunkPos centerChunk = new ChunkPos(targetPos);

        // dx and dz each run from -1 to 1, giving nine chunks centred on centerChunk; the release
        // loop below uses the same bounds and the same ticket position so that every ticket forced
        // here is undone.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ForgeChunkManager.forceChunk(targetLevel, MODID, targetPos,
                        centerChunk.f_45578_ + dx, centerChunk.f_45579_ + dz, true, true);
            }
        }

        targetLevel.m_7726_().m_201698_(() -> false, true);

        DragonBase foundDragon = null;

        Entity entity = targetLevel.m_8791_(dragonUUID);
        if (entity instanceof DragonBase) {
            foundDragon = (DragonBase) entity;
        }

        if (foundDragon == null) {
            // The box reaches 64 blocks each way from targetPos, 128 per side, to catch a dragon
            // that is no longer at the saved spot.
            AABB searchArea = new AABB(
                    targetPos.m_123341_() - 64,
                    targetPos.m_123342_() - 64,
                    targetPos.m_123343_() - 64,
                    targetPos.m_123341_() + 64,
                    targetPos.m_123342_() + 64,
                    targetPos.m_123343_() + 64
            );

            for (DragonBase dragon : targetLevel.m_45976_(DragonBase.class, searchArea)) {
                if (dragon.m_20148_().equals(dragonUUID)) {
                    foundDragon = dragon;
                    break;
                }
            }
        }

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ForgeChunkManager.forceChunk(targetLevel, MODID, targetPos,
                        centerChunk.f_45578_ + dx, centerChunk.f_45579_ + dz, false, true);
            }
        }

        return foundDragon;
    }

    private BlockPos findSafeLandingSpot(ServerLevel level, Vec3 pos) {
        // Starts 10 blocks above pos and steps down while y is above m_141937_ and the block
        // passes m_60795_; the first block that stops the loop is returned, and the caller adds 1
        // to stand on it. Example: pos y 64, with the first non-m_60795_ block at 62, starts at 74
        // and returns 62.
        BlockPos targetBlock = new BlockPos((int) pos.f_82479_, (int) pos.f_82480_ + 10, (int) pos.f_82481_);

        while (targetBlock.m_123342_() > level.m_141937_() &&
                level.m_8055_(targetBlock).m_60795_()) {
            targetBlock = targetBlock.m_7495_();
        }

        return targetBlock;
    }

    /**
     * Passes only in the level whose key equals Level.f_46428_, and there only when m_45527_ holds
     * at the player's block or at the block from m_7494_; any other level fails before the
     * position check.
     */
    private boolean isValidSummonLocation(Level level, Player player) {
        if (!level.m_46472_().equals(Level.f_46428_)) {
            return false;
        }

        BlockPos playerPos = player.m_20183_();
        return level.m_45527_(playerPos) || level.m_45527_(playerPos.m_7494_());
    }

    /**
     * The UUID key being present is enough to count as bound, even when getBoundDragonUUID cannot
     * parse it.
     */
    private boolean hasBoundDragon(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(TAG_BOUND_DRAGON_UUID);
    }

    @Nullable
    private UUID getBoundDragonUUID(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG_BOUND_DRAGON_UUID)) {
            // A value that is not a valid UUID string yields null, which summonBoundDragon treats
            // as nothing to summon.
            try {
                return UUID.fromString(tag.m_128461_(TAG_BOUND_DRAGON_UUID));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    private String getBoundDragonName(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG_BOUND_DRAGON_NAME)) {
            return tag.m_128461_(TAG_BOUND_DRAGON_NAME);
        }
        return null;
    }

    private void setBoundDragon(ItemStack stack, DragonBase dragon) {
        // Readers null-check m_41783_, but writers use m_41784_ and write into its result
        // directly.
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(TAG_BOUND_DRAGON_UUID, dragon.m_20148_().toString());
        tag.m_128359_(TAG_BOUND_DRAGON_NAME, dragon.m_7755_().getString());

        BlockPos dragonPos = dragon.m_20183_();
        tag.m_128405_(TAG_DRAGON_POS_X, dragonPos.m_123341_());
        tag.m_128405_(TAG_DRAGON_POS_Y, dragonPos.m_123342_());
        tag.m_128405_(TAG_DRAGON_POS_Z, dragonPos.m_123343_());
        // The dimension is stored as a location string so that the chunk helpers can turn it back
        // into a key with ResourceLocation.parse.
        tag.m_128359_(TAG_DRAGON_DIMENSION, dragon.m_9236_().m_46472_().m_135782_().toString());

        // Only the chunk holding the dragon is forced, with dragonPos as the ticket position;
        // later releases use the saved tag position, which equals dragonPos at this point.
        if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
            final String MODID = "bookofdragons";
            ChunkPos chunkPos = new ChunkPos(dragonPos);
            ForgeChunkManager.forceChunk(serverLevel, MODID, dragonPos,
                    chunkPos.f_45578_, chunkPos.f_45579_, true, true);
        }
    }

    private void clearBoundDragon(ItemStack stack) {
        // With no tag there is nothing to remove; any keys other than these six are kept.
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            tag.m_128473_(TAG_BOUND_DRAGON_UUID);
            tag.m_128473_(TAG_BOUND_DRAGON_NAME);
            tag.m_128473_(TAG_DRAGON_POS_X);
            tag.m_128473_(TAG_DRAGON_POS_Y);
            tag.m_128473_(TAG_DRAGON_POS_Z);
            tag.m_128473_(TAG_DRAGON_DIMENSION);
        }
    }

    /**
     * Releases the single chunk at the saved position in the saved dimension. It returns early
     * when m_5776_ is true, when there is no tag or no dimension key, and it does nothing when the
     * server has no level for that dimension.
     */
    private void unforceChunkFromNBT(ItemStack stack, Level level) {
        if (level.m_5776_()) return;

        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("DragonDimension")) {
            return;
        }

        String dimensionId = tag.m_128461_("DragonDimension");
        int x = tag.m_128451_("DragonPosX");
        int y = tag.m_128451_("DragonPosY");
        int z = tag.m_128451_("DragonPosZ");
        BlockPos savedPos = new BlockPos(x, y, z);

        ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(
                Registries.f_256858_,
                ResourceLocation.parse(dimensionId)
        );

        ServerLevel targetLevel = ((ServerLevel) level).m_7654_().m_129880_(dimensionKey);
        if (targetLevel != null) {
            final String MODID = "bookofdragons";
            ChunkPos chunkPos = new ChunkPos(savedPos);
            ForgeChunkManager.forceChunk(targetLevel, MODID, savedPos,
                    chunkPos.f_45578_, chunkPos.f_45579_, false, true);
        }
    }

    /**
     * Releases the old chunk using oldPos as its ticket position and forces the new one using
     * newPos. It then rewrites the tag so that the next unbind or summon finds the new chunk.
     */
    private void updateForcedChunk(ItemStack stack, ServerLevel oldLevel, BlockPos oldPos,
                                   ServerLevel newLevel, BlockPos newPos) {
        final String MODID = "bookofdragons";

        ChunkPos oldChunk = new ChunkPos(oldPos);
        ForgeChunkManager.forceChunk(oldLevel, MODID, oldPos,
                oldChunk.f_45578_, oldChunk.f_45579_, false, true);

        ChunkPos newChunk = new ChunkPos(newPos);
        ForgeChunkManager.forceChunk(newLevel, MODID, newPos,
                newChunk.f_45578_, newChunk.f_45579_, true, true);

        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(TAG_DRAGON_POS_X, newPos.m_123341_());
        tag.m_128405_(TAG_DRAGON_POS_Y, newPos.m_123342_());
        tag.m_128405_(TAG_DRAGON_POS_Z, newPos.m_123343_());
        tag.m_128359_(TAG_DRAGON_DIMENSION, newLevel.m_46472_().m_135782_().toString());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        if (hasBoundDragon(stack)) {
            String dragonName = getBoundDragonName(stack);
            if (dragonName != null) {
                tooltipComponents.add(Component.m_237110_("item.bookofdragons.dragon_whistle.tooltip.bound", dragonName)
                        .m_130940_(ChatFormatting.GREEN));
            }
            tooltipComponents.add(Component.m_237115_("item.bookofdragons.dragon_whistle.tooltip.shift_unbind")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        } else {
            tooltipComponents.add(Component.m_237115_("item.bookofdragons.dragon_whistle.tooltip.unbound")
                    .m_130940_(ChatFormatting.GRAY));
        }
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }
}
