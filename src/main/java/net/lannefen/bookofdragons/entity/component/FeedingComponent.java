/*
 * Has a dragon eat a dropped item entity on the server. startEating records the item and starts a
 * countdown of EAT_ANIMATION_TICKS, and each serverTick lowers it. Once EAT_CONSUME_AT_TICK ticks
 * have passed, consumeFood feeds the needs system and, when m_19749_ is a player, gives that
 * player affection and particles. It then plays a sound and takes one item from the stack.
 * findClosestFood picks which item to start on.
 */
package net.lannefen.bookofdragons.entity.component;

import java.util.List;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class FeedingComponent implements IDragonComponent {
    /**
     * With 1 tick and consume-at 0, the countdown goes from 1 to 0 on the first tick, ticksElapsed
     * is 1 ≥ 0, and the food is eaten at once.
     */
    private static final int EAT_ANIMATION_TICKS = 1;
    private static final int EAT_CONSUME_AT_TICK = 0;

    /**
     * The item being eaten is held only in memory; save stores just the counters.
     */
    private ItemEntity eatingItem = null;
    private int eatingTicks = 0;
    private boolean hasConsumedFood = false;
    protected DragonBase dragon;

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    @Override
    public void serverTick() {
        tickEating();
    }

    @Override
    public void save(CompoundTag tag) {
        tag.m_128405_("EatingTicks", eatingTicks);
        tag.m_128379_("HasConsumedFood", hasConsumedFood);
    }

    @Override
    public void load(CompoundTag tag) {
        if (tag.m_128441_("EatingTicks")) {
            eatingTicks = tag.m_128451_("EatingTicks");
            hasConsumedFood = tag.m_128471_("HasConsumedFood");
        }
    }
    
    public void startEating(ItemEntity foodItem) {
        // Null or dead items are ignored, and so is any new request while a countdown runs, so
        // only one item is eaten at a time.
        if (foodItem == null || !foodItem.m_6084_() || isEating()) return;

        this.eatingItem = foodItem;
        this.eatingTicks = EAT_ANIMATION_TICKS;
        this.hasConsumedFood = false;
    }

    public void tickEating() {
        if (eatingTicks <= 0) return;

        eatingTicks--;

        int ticksElapsed = EAT_ANIMATION_TICKS - eatingTicks;
        // hasConsumedFood makes consumption happen once per countdown even if later ticks still
        // meet the threshold.
        if (!hasConsumedFood && ticksElapsed >= EAT_CONSUME_AT_TICK) {
            consumeFood();
            hasConsumedFood = true;
        }
    }

    public void consumeFood() {
        // If the item is gone or no longer passes m_6084_, the reference is dropped and nothing is
        // given.
        if (eatingItem == null || !eatingItem.m_6084_()) {
            eatingItem = null;
            return;
        }
        
        ItemStack stack = eatingItem.m_32055_();

        if (dragon.getNeedsSystem() != null) {
            dragon.getNeedsSystem().eat(stack);
        }
        
        if (eatingItem.m_19749_() instanceof Player player) {
            // The reward is the dragon's per-food affection value tripled, so a base of 5 adds 15.
            int affection = dragon.getFoodAffectionReward(stack) * 3;
            dragon.addAffection(player.m_20148_(), affection);
            
            if (!dragon.m_9236_().m_5776_()) {
                int currentAffection = dragon.getAffection(player.m_20148_());
                // The particle count grows with total affection after the reward: 120 gives 3, and
                // anything under 80 gives the minimum of 1.
                int particleCount = Math.max(1, currentAffection / 40);
                if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123750_,
                        dragon.m_20185_(), dragon.m_20186_() + dragon.m_20206_() * 0.5, dragon.m_20189_(),
                        particleCount, 0.5, 0.5, 0.5, 0.1);
                }
            }
        }
        
        dragon.m_5496_(SoundEvents.f_11912_, 1.0f, 1.0f);
        
        // One item is taken per meal, and the entity is discarded only once its stack is empty, so
        // a stack of 3 takes three separate meals.
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            eatingItem.m_146870_();
        }

        eatingItem = null;
    }
    
    public boolean isEating() {
        return eatingTicks > 0;
    }

    public ItemEntity findClosestFood() {
        // Of the items returned for the dragon's box query, keeps the one with the smallest
        // m_20280_ value that passes m_6898_ and m_6084_ and fails m_20069_. The strict < keeps
        // the first of equal distances, and null comes back when none qualify.
        List<ItemEntity> items = dragon.m_9236_().m_45976_(ItemEntity.class, dragon.m_20191_().m_82400_(16.0));
        ItemEntity closest = null;
        double closestDist = Double.MAX_VALUE;

        for (ItemEntity item : items) {
            if (dragon.m_6898_(item.m_32055_()) && item.m_6084_() && !item.m_20069_()) {
                double dist = dragon.m_20280_(item);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = item;
                }
            }
        }
        return closest;
    }
}
