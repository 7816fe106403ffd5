// Plain stand-in for net.minecraft.world.level.block.state.BlockState of Minecraft: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block m_60734_() {
        return this.f_61112_;
    }

    public boolean m_60713_(Block block) {
        return this.f_61112_ == block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return this.f_61112_.tags().contains(tag);
    }

    public boolean m_60795_() {
        return this.f_61112_.properties().isAir;
    }

    public boolean m_247087_() {
        return this.f_61112_.properties().replaceable;
    }

    public boolean m_280296_() {
        return !this.m_60795_() && this.f_61112_.properties().hasCollision && !this.f_61112_.properties().replaceable;
    }

    public float getFriction(LevelReader level, BlockPos pos, @javax.annotation.Nullable net.minecraft.world.entity.Entity entity) {
        return this.f_61112_.getFriction(this, level, pos, entity);
    }

    public boolean hasCollision() {
        return this.f_61112_.properties().hasCollision;
    }

    public FluidState m_60819_() {
        return this.f_61112_.getFluidState(this);
    }

    public RenderShape getRenderShape() {
        return this.f_61112_.m_7514_(this);
    }

    public SoundType getSoundType() {
        return this.f_61112_.properties().soundType;
    }

    public int getLightEmission() {
        return this.f_61112_.properties().lightEmission.applyAsInt(this);
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return this.f_61112_.properties().destroyTime;
    }

    public boolean canOcclude() {
        return this.f_61112_.properties().canOcclude;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        // Passes a null context where Minecraft passes an empty one, here and in m_60812_, so an
        // override that reads the context gets null.
        return this.f_61112_.m_5940_(this, level, pos, null);
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return this.f_61112_.getCollisionShape(this, level, pos, null);
    }

    /** Whether the collision shape fills the whole block. */
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return isFull(m_60812_(level, pos));
    }

    /** Solid full cube that conducts redstone: occluding, colliding and full. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return canOcclude() && isCollisionShapeFullBlock(level, pos);
    }

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        VoxelShape shape = m_60812_(level, pos);
        if (shape.m_83281_()) {
            return false;
        }
        AABB b = shape.m_83215_();
        double eps = 1.0E-7;
        return switch (face) {
            // Judged by the bounding box of the collision shape, unlike Minecraft, which compares
            // the face of the support shape: a shape whose box runs from 0 to 1 on each axis but
            // has a gap in its top still counts as sturdy upward here.
            case UP -> b.f_82292_ >= 1.0 - eps && b.f_82288_ <= eps && b.f_82290_ <= eps && b.f_82291_ >= 1.0 - eps && b.f_82293_ >= 1.0 - eps;
            case DOWN -> b.f_82289_ <= eps && b.f_82288_ <= eps && b.f_82290_ <= eps && b.f_82291_ >= 1.0 - eps && b.f_82293_ >= 1.0 - eps;
            case NORTH -> b.f_82290_ <= eps && b.f_82288_ <= eps && b.f_82289_ <= eps && b.f_82291_ >= 1.0 - eps && b.f_82292_ >= 1.0 - eps;
            case SOUTH -> b.f_82293_ >= 1.0 - eps && b.f_82288_ <= eps && b.f_82289_ <= eps && b.f_82291_ >= 1.0 - eps && b.f_82292_ >= 1.0 - eps;
            case WEST -> b.f_82288_ <= eps && b.f_82289_ <= eps && b.f_82290_ <= eps && b.f_82292_ >= 1.0 - eps && b.f_82293_ >= 1.0 - eps;
            case EAST -> b.f_82291_ >= 1.0 - eps && b.f_82289_ <= eps && b.f_82290_ <= eps && b.f_82292_ >= 1.0 - eps && b.f_82293_ >= 1.0 - eps;
        };
    }

    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return this.f_61112_.m_7898_(this, level, pos);
    }

    public boolean m_60647_(BlockGetter level, BlockPos pos, PathComputationType type) {
        return this.f_61112_.isPathfindable(this, level, pos, type);
    }

    private static boolean isFull(VoxelShape shape) {
        if (shape.m_83281_()) {
            return false;
        }
        AABB b = shape.m_83215_();
        double eps = 1.0E-7;
        // Uses the same bounding-box test, where Minecraft compares the shape itself with a full
        // cube.
        return b.f_82288_ <= eps && b.f_82289_ <= eps && b.f_82290_ <= eps
                && b.f_82291_ >= 1.0 - eps && b.f_82292_ >= 1.0 - eps && b.f_82293_ >= 1.0 - eps;
    }
}
