package net.lannefen.bookofdragons.client.render.vfx;

import net.minecraft.world.phys.Vec3;

/**
 * Tek bir kanat ucu için iz geçmişini tutan veriyi ve yönetimini yapan sınıf.
 */
public class DragonWingTrail {

    public final float[] buffer; // x, y, z, alpha
    public final int capacity;

    private int headIndex; // Dairesel tamponda verinin başladığı (en eski) indeks
    private int pointCount; // Tampondaki mevcut geçerli nokta sayısı

    public DragonWingTrail(int length) {
        this.capacity = length;
        // Four floats per point in the order x, y, z, alpha; capacity must be positive or the
        // modulo below throws.
        this.buffer = new float[length * 4]; // Nokta başına x,y,z,alpha
        this.headIndex = 0;
        this.pointCount = 0;
    }

    /**
     * Yeni bir konum ve alfa ekler.
     */
    public void add(Vec3 pos, float alpha) {
        int targetIndex;
        // Until full, points append after the oldest; once full each add overwrites the oldest and
        // advances head, keeping oldest-first order.
        if (pointCount < capacity) {
            // Henüz dolmadı, yeni slot aç
            targetIndex = (headIndex + pointCount) % capacity;
            pointCount++;
        } else {
            // Doldu, en eski veriyi üzerine yaz ve başlangıcı kaydır
            targetIndex = headIndex;
            headIndex = (headIndex + 1) % capacity;
        }

        int offset = targetIndex * 4;
        buffer[offset] = (float) pos.f_82479_;
        buffer[offset + 1] = (float) pos.f_82480_;
        buffer[offset + 2] = (float) pos.f_82481_;
        buffer[offset + 3] = alpha;
    }

    /**
     * Kısalmayı simüle etmek için en eski noktayı sil.
     */
    public void decay() {
        if (pointCount > 0) {
            // Decay removes from the oldest end, so the trail shortens from its tail.
            headIndex = (headIndex + 1) % capacity;
            pointCount--;
        }
    }

    public void clear() {
        // Buffer contents are left in place; a zero count alone hides them.
        pointCount = 0;
        headIndex = 0;
    }

    public int getPointCount() { return pointCount; }
    public int getHeadIndex() { return headIndex; }
    public int getCapacity() { return capacity; }
}
