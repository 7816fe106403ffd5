// Plain stand-in for net.minecraft.world.entity.LightningBolt of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import java.util.List;

/**
 * A lightning strike: it lives a few ticks; unless visual only, it hurts the entities it touches
 * on its first tick on the server (their thunderHit is called) and sets them on fire.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    /** setVisualOnly */
    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.struck && !this.visualOnly && this.m_9236_() != null && !this.m_9236_().f_46443_) {
            this.struck = true;
            AABB area = new AABB(this.m_20185_() - 3.0D, this.m_20186_() - 3.0D, this.m_20189_() - 3.0D,
                    this.m_20185_() + 3.0D, this.m_20186_() + 6.0D + 3.0D, this.m_20189_() + 3.0D);
            // Unlike Minecraft, this stub makes no fire blocks, thunder sound or repeated flashes,
            // and hurts and burns each entity directly.
            List<LivingEntity> hit = this.m_9236_().m_45976_(LivingEntity.class, area);
            for (LivingEntity entity : hit) {
                entity.m_6469_(this.m_269291_().m_269548_(), 5.0F);
                entity.m_20254_(8);
            }
        }
        this.life--;
        if (this.life < 0 && this.m_9236_() != null && !this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
