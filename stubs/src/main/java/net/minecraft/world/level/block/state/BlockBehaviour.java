// Plain stand-in for net.minecraft.world.level.block.state.BlockBehaviour of Minecraft: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;
    protected final BlockBehaviour.Properties properties;

    public BlockBehaviour(BlockBehaviour.Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
    }

    public BlockBehaviour.Properties properties() {
        return properties;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return this.hasCollision ? state.getShape(level, pos) : Shapes.m_83040_();
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        // This needs a block item for another block in hand. Minecraft also allows replacement
        // with an empty hand or with any item that is not this block's own, so an empty hand gives
        // false here but true there.
        return properties.replaceable && !context.m_43722_().m_41619_()
                && context.m_43722_().m_41720_() instanceof net.minecraft.world.item.BlockItem item
                && item.m_40614_() != state.m_60734_();
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        return state;
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.f_76191_.m_76145_();
    }

    public boolean isPathfindable(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
        return switch (type) {
            case LAND, AIR -> !state.isCollisionShapeFullBlock(level, pos);
            // Only still water matches here; Minecraft tests the fluid at the position against the
            // water tag, which flowing water also passes.
            case WATER -> state.m_60819_().m_76152_() == Fluids.f_76193_;
        };
    }

    /** Forge: how slippery the block is under an entity (0.6 for most blocks). */
    public float getFriction(BlockState state, LevelReader level, BlockPos pos, @javax.annotation.Nullable net.minecraft.world.entity.Entity entity) {
        return properties.friction;
    }

    public float getExplosionResistance() {
        return explosionResistance;
    }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean requiresCorrectToolForDrops;
        SoundType soundType = SoundType.STONE;
        boolean canOcclude = true;
        boolean hasCollision = true;
        boolean isRandomlyTicking;
        boolean noLootTable;
        boolean isAir;
        boolean replaceable;
        float friction = 0.6F;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        private Properties() {
        }

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties friction(float friction) {
            this.friction = friction;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        public Properties m_60966_() {
            return m_60913_(0.0F, 0.0F);
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties m_222994_() {
            this.noLootTable = true;
            return this;
        }

        public Properties randomTicks() {
            this.isRandomlyTicking = true;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        /** Marks the block as air: no collision, replaced by anything placed. */
        public Properties air() {
            // Also sets replaceable and no collision; Minecraft's air() sets only the air flag,
            // and its air blocks call those separately.
            this.isAir = true;
            this.replaceable = true;
            return m_60910_();
        }

        /** Marks the block as replaced by blocks placed into it (fluids, fire, grass). */
        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public float destroyTime() {
            return destroyTime;
        }

        public boolean requiresCorrectToolForDrops() {
            return requiresCorrectToolForDrops;
        }

        public boolean canOcclude() {
            return canOcclude;
        }

        public boolean hasCollision() {
            return hasCollision;
        }

        public boolean noLootTable() {
            return noLootTable;
        }
    }
}
