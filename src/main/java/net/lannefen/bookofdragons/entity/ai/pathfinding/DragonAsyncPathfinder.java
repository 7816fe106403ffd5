package net.lannefen.bookofdragons.entity.ai.pathfinding;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

public class DragonAsyncPathfinder {

    public static void calculatePathAsync(
            DragonBase dragon,
            Vec3 target,
            boolean isFlying,
            Consumer<Path> callback
    ) {
        // Run only on server
        if (dragon.m_9236_().f_46443_) return;

        // 1. Capture World Data on the calling thread
        // Create a snapshot shell surrounding the dragon and target
        BlockPos startPos = dragon.m_20183_();
        // The target position is captured before the async task so the worker never reads entity
        // or world state for it.
        BlockPos targetPos = BlockPos.m_274446_(target);

        // The follow-range attribute is raised to at least 128, so a margin floor of 32 never
        // applies; margin always equals followRange here.
        int followRange = Math.max((int) dragon.m_21133_(Attributes.f_22277_), 128);
        int margin = Math.max(followRange, 32);

        // The box is a cube of half-width margin around the dragon; with margin 128 it spans 257
        // blocks per axis.
        int minX = startPos.m_123341_() - margin;
        int minY = startPos.m_123342_() - margin;
        int minZ = startPos.m_123343_() - margin;
        int maxX = startPos.m_123341_() + margin;
        int maxY = startPos.m_123342_() + margin;
        int maxZ = startPos.m_123343_() + margin;

        // Ensure Target is inside the captured box
        minX = Math.min(minX, targetPos.m_123341_() - 16);
        // Each axis is widened independently so the target keeps at least 16 blocks of padding
        // even when it lies far outside the dragon's cube.
        minY = Math.min(minY, targetPos.m_123342_() - 16);
        minZ = Math.min(minZ, targetPos.m_123343_() - 16);
        maxX = Math.max(maxX, targetPos.m_123341_() + 16);
        maxY = Math.max(maxY, targetPos.m_123342_() + 16);
        maxZ = Math.max(maxZ, targetPos.m_123343_() + 16);

        // 2. Create the snapshot "Fake World" for the search
        BlockPos minPos = new BlockPos(minX, minY, minZ);
        BlockPos maxPos = new BlockPos(maxX, maxY, maxZ);
        PathNavigationRegion snapshot;

        try {
            // The region is built on the calling thread because it reads live chunks; if building
            // fails the callback gets null at once, on the caller's thread.
            snapshot = new PathNavigationRegion(dragon.m_9236_(), minPos, maxPos);
        } catch (Exception e) {
            callback.accept(null);
            return;
        }

        // 3. Launch the search as a task on the server thread: the region still reads the live
        // chunks and the search reads the live dragon, so no other thread may run it.
        CompletableFuture.supplyAsync(() -> {

            // Node limit: at most 5000 visited nodes per search
            try{
                // A new evaluator and PathFinder are made per search, so searches never share
                // node state.
                PathFinder pathFinder;

                if (isFlying) {
                    DragonFlyNodeEvaluator node = new DragonFlyNodeEvaluator();
                    node.m_77351_(true);
                    node.m_77355_(true);
                    node.m_77358_(true);
                    pathFinder = new PathFinder(node, 5000);
                } else {
                    DragonWalkNodeEvaluator node = new DragonWalkNodeEvaluator();
                    node.m_77351_(true);
                    node.m_77355_(true);
                    node.m_77358_(true);
                    pathFinder = new PathFinder(node, 5000);
                }

                // Run the heavy calculation on the snapshot

                return pathFinder.m_77427_(snapshot, dragon, Set.of(targetPos), followRange, isFlying ? 1 : 0, 1.0f);
            }
            catch (Exception e) {
                // Any failure inside the search becomes a null path rather than an exceptional
                // future, so the thenAccept stage still runs.
                return null;
            }

        }, dragon.m_20194_()).thenAccept(path -> {
            // 4. Return Result to Main Thread
            dragon.m_20194_().execute(() -> {
                // The callback runs on the server thread and only if the dragon is still alive;
                // for a dead dragon the result is dropped and the callback is never invoked.
                if (dragon.m_6084_()) {
                    callback.accept(path);
                }
            });
        });
    }
}
