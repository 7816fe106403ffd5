// Plain stand-in for net.minecraft.world.level.BlockGetter of Minecraft: only what the mod calls.
package net.minecraft.world.level;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    BlockState m_8055_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) {
        return this.m_8055_(pos).m_60819_();
    }

    /**
     * Walks the ray block by block from the start to the end and returns the first hit on the
     * shape asked by the context (block outline or collision, and fluids as asked), or a miss at
     * the end point.
     */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        int endX = (int) Math.floor(to.f_82479_);
        int endY = (int) Math.floor(to.f_82480_);
        int endZ = (int) Math.floor(to.f_82481_);
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? (x + 1 - from.f_82479_) : (from.f_82479_ - x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? (y + 1 - from.f_82480_) : (from.f_82480_ - y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? (z + 1 - from.f_82481_) : (from.f_82481_ - z));
        int guard = 0;
        // Stops after 4096 cells and falls through to a miss at the end point, where the game
        // walks every cell up to the end of the ray.
        while (guard++ < 4096) {
            BlockPos pos = new BlockPos(x, y, z);
            // Tests only the one box that the shape's method gives, where the game clips against
            // each box of the shape.
            BlockHitResult hit = clipInBlock(from, to, pos, context.getBlockShape(this.m_8055_(pos), this, pos));
            // Fluid is tried only when the block gave no hit, where the game clips both and
            // returns whichever hit is nearer.
            if (hit == null && context.canPick(this.m_6425_(pos))) {
                // Every fluid state that is tried gets the same fixed shape here, where the game
                // uses the fluid state's own shape.
                hit = clipInBlock(from, to, pos, this.m_6425_(pos).m_76178_() ? null : net.minecraft.world.phys.shapes.Shapes.m_83144_());
            }
            if (hit != null) {
                return hit;
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        Vec3 dir = new Vec3(dx, dy, dz);
        Direction face = nearestDirection(dir.f_82479_, dir.f_82480_, dir.f_82481_);
        return BlockHitResult.m_82426_(to, face.m_122424_(), new BlockPos(endX, endY, endZ));
    }

    @Nullable
    private static BlockHitResult clipInBlock(Vec3 from, Vec3 to, BlockPos pos, @Nullable VoxelShape shape) {
        if (shape == null || shape.m_83281_()) {
            return null;
        }
        AABB local = shape.m_83215_();
        AABB box = new AABB(local.f_82288_ + pos.m_123341_(), local.f_82289_ + pos.m_123342_(), local.f_82290_ + pos.m_123343_(),
                local.f_82291_ + pos.m_123341_(), local.f_82292_ + pos.m_123342_(), local.f_82293_ + pos.m_123343_());
        if (box.m_82390_(from)) {
            return new BlockHitResult(from, nearestDirection(from.f_82479_ - to.f_82479_, from.f_82480_ - to.f_82480_, from.f_82481_ - to.f_82481_), pos, true);
        }
        Optional<Vec3> hit = box.m_82371_(from, to);
        if (hit.isEmpty()) {
            return null;
        }
        Vec3 p = hit.get();
        double eps = 1.0E-6;
        Direction face;
        if (Math.abs(p.f_82479_ - box.f_82288_) < eps) face = Direction.WEST;
        else if (Math.abs(p.f_82479_ - box.f_82291_) < eps) face = Direction.EAST;
        else if (Math.abs(p.f_82480_ - box.f_82289_) < eps) face = Direction.DOWN;
        else if (Math.abs(p.f_82480_ - box.f_82292_) < eps) face = Direction.UP;
        else if (Math.abs(p.f_82481_ - box.f_82290_) < eps) face = Direction.NORTH;
        else face = Direction.SOUTH;
        return new BlockHitResult(p, face, pos, false);
    }

    private static Direction nearestDirection(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ay >= ax && ay >= az) {
            return y >= 0 ? Direction.UP : Direction.DOWN;
        }
        if (ax >= az) {
            return x >= 0 ? Direction.EAST : Direction.WEST;
        }
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
