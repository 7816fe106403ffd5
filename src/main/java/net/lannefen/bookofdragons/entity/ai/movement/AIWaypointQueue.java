package net.lannefen.bookofdragons.entity.ai.movement;

import java.util.LinkedList;
import java.util.Queue;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.world.phys.Vec3;

/**
 * FIFO queue of pending waypoints for the dragon movement system.
 *
 * <p>Package-private — not intended for direct use outside the movement system.
 */
class AIWaypointQueue {

    /**
     * A deferred waypoint entry: target position, movement speed, and optional
     * arrival callback.
     */
    record QueuedWaypoint(Vec3 position, double speed,
                          @Nullable AIMovementComponent.WaypointArrivalCallback onArrival) {}

    /**
     * LinkedList accepts null elements, so poll() returning null is only an empty-queue signal if
     * null is never added.
     */
    private final Queue<QueuedWaypoint> waypointQueue = new LinkedList<>();

    /** Appends a waypoint to the end of the queue. */
    public void add(QueuedWaypoint waypoint) {
        waypointQueue.add(waypoint);
    }

    /** Removes and returns the head of the queue, or {@code null} if empty. */
    public QueuedWaypoint poll() {
        return waypointQueue.poll();
    }

    /** Discards all pending waypoints. */
    public void clear() {
        waypointQueue.clear();
    }

    /** Returns {@code true} if no waypoints are pending. */
    public boolean isEmpty() {
        return waypointQueue.isEmpty();
    }

    /** Returns the number of waypoints remaining in the queue. */
    public int size() {
        return waypointQueue.size();
    }

    /** Returns a raw stream of all queued entries in FIFO order. */
    public Stream<QueuedWaypoint> stream() {
        // Stream over the live queue; modifying the queue while the stream is consumed is not
        // supported by LinkedList.
        return waypointQueue.stream();
    }
}
