/*
 * Lets a player shear scales from the dragon and keeps a shearing cooldown that drops by one each
 * server tick until it reaches zero. The cooldown is not a field here: it sits in the dragon's
 * synced entity data, so save, load, serverTick and shearForScales all go through
 * getShearingCooldownTicks and setShearingCooldownTicks. shearForScales does not look at the
 * cooldown itself; it only sets a new one after a server-side shear.
 */
package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ShearingComponent implements IDragonComponent {

    protected DragonBase dragon;

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    @Override
    public void serverTick() {
        // Counting stops at zero, so ticking never drives the stored value negative.
        if (getShearingCooldownTicks() > 0) {
            setShearingCooldownTicks(getShearingCooldownTicks() - 1);
        }
    }

    @Override
    public void save(CompoundTag tag) {
        tag.m_128405_("ShearingCooldown", getShearingCooldownTicks());
    }

    @Override
    public void load(CompoundTag tag) {
        // When the tag has no ShearingCooldown key, the value already in entity data is left as it
        // is.
        if (tag.m_128441_("ShearingCooldown")) {
            setShearingCooldownTicks(tag.m_128451_("ShearingCooldown"));
        }
    }

    /**
     * Shears scales from the dragon with the item in the player's hand.
     * Drops and rewards only happen on the server.
     */
    public void shearForScales(Player player, InteractionHand hand) {
        ItemStack heldItem = player.m_21120_(hand);

        ItemStack scaleItem = getScaleItem();
        // With no scale item the method returns before any drop, durability loss, affection gain
        // or cooldown.
        if (scaleItem.m_41619_()) return;

        // 1~2 scales
        int amount = 1 + dragon.m_217043_().m_188503_(2);
        ItemStack shearedItem = scaleItem.m_41777_();
        shearedItem.m_41764_(amount);

        // On the client none of the steps below run.
        if (dragon.m_9236_() instanceof ServerLevel serverLevel) {
            // 1. Drop Item
            dragon.m_19983_(shearedItem);

            // 2. Damage Shears (Durability 28-36)
            int durabilityDamage = 28 + dragon.m_217043_().m_188503_(9);
            heldItem.m_41622_(durabilityDamage, player, p -> p.m_21190_(hand));

            // 3. Feedback (Sound & Effect)
            dragon.m_9236_().m_5594_(null, dragon.m_20183_(), SoundEvents.f_12344_, dragon.m_5720_(), 1.0F, 2.0F);

            serverLevel.m_8767_(ParticleTypes.f_123797_, dragon.m_20185_(), dragon.m_20186_() + 1.0, dragon.m_20189_(), 5, 0.5, 0.5, 0.5, 0.1);

            // 4. Affection reward (3 ~ 7)
            int affectionAmount = 3 + dragon.m_217043_().m_188503_(5);
            // Affection is credited by UUID to the player who sheared, whoever owns the dragon.
            dragon.addAffection(player.m_20148_(), affectionAmount);

            // 5. Emotion Reward (Love)
            dragon.m_9236_().m_7605_(dragon, (byte) 7);

            // 6. Set Cooldown
            int newCooldown = 6000 + dragon.m_217043_().m_188503_(6001);
            // Following the same pattern as the ranges above, the new cooldown is 6000 to 12000
            // ticks.
            setShearingCooldownTicks(newCooldown);
        }
    }

    public ItemStack getScaleItem() {
        return dragon.getScaleItem();
    }

    public int getShearingCooldownTicks() {
        return dragon.m_20088_().m_135370_(DragonBase.getShearingCooldownTicksData());
    }

    public void setShearingCooldownTicks(int ticks) {
        dragon.m_20088_().m_135381_(DragonBase.getShearingCooldownTicksData(), ticks);
    }
}
