package net.lannefen.bookofdragons.entity.custom.dragon;

import net.lannefen.bookofdragons.entity.ability.LightningStrikeAbility;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.DragonVariantConfig;
import net.lannefen.bookofdragons.entity.state.AirMotion;
import net.lannefen.bookofdragons.entity.state.TransportMode;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 没牙龙 — 大招为雷电打击。
 */
public class NightfuryEntity extends DragonFlyingRideableBase {

    // ─── NightFury sound state ───
    private int diveStartSoundTicks = 0;
    private int continuousDiveTicks = 0;

    /** Residual ticks to keep playing the dive-start sound */
    public int getDiveStartSoundTicks() {
        return diveStartSoundTicks;
    }

    /** Set dive-start sound residual ticks */
    public void setDiveStartSoundTicks(int ticks) {
        // This is a plain field and is not synched, so each side keeps its own count.
        this.diveStartSoundTicks = ticks;
    }

    /** How many ticks this dragon has been in continuous DIVE motion */
    public int getContinuousDiveTicks() {
        return continuousDiveTicks;
    }

    /** Set continuous dive ticks counter */
    public void setContinuousDiveTicks(int ticks) {
        // This is a plain field and is not synched; the caller is responsible for resetting it
        // when the dive ends.
        this.continuousDiveTicks = ticks;
    }

    /** Min dive ticks before the dive-start sound plays */
    public static final int MIN_DIVE_TICKS_FOR_SOUND = 20;
    /** Duration in ticks of the dive-start sound */
    public static final int DIVE_START_DURATION_TICKS = 60;

    public NightfuryEntity(EntityType<? extends TamableAnimal> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);

        OmniAttackHandler attackHandler = new OmniAttackHandler(OmniAttackHandler.DEFAULT_FACTORY);
        // Fire offset: 1.5 along the look vector, then shifted down and back
        attackHandler.withFireOffset(this.m_20252_(1.0f).m_82490_(1.5).m_82520_(0.0, -1.0, -1.2));
        componentRegistry.register(attackHandler);
        // Registers goals for the handler added just before, so this call has to stay after
        // register.
        componentRegistry.registerHandlerGoals();

        // 雷电打击
        setSecondaryAbility(new LightningStrikeAbility());
    }

    public static AttributeSupplier.Builder setAttributes() {
        return DragonBase.createDragonAttributes();
    }

    /**
     * Is this dragon currently in DIVE motion?
     */
    public boolean isDiving() {
        // A grounded dragon never counts as diving, even if the stored motion ordinal still equals
        // DIVING.
        if (!this.isFlying()) return false;
        // Motion is compared by ordinal, so reordering AirMotion constants changes which stored
        // value reads as DIVING.
        return getTransportMode() == TransportMode.AIRBORNE
                && getLayerMotionOrdinal() == AirMotion.DIVING.ordinal();
    }

    @Override
    public int getVariantCount() {
        return DragonVariantConfig.getVariantCount("nightfury");
    }

    @Override
    public DragonType getDragonType() {
        return DragonType.NIGHTFURY;
    }

    @Override
    public ItemStack getScaleItem() {
        return new ItemStack(ModItems.NIGHTFURY_SCALES.get());
    }

    /** Nightfury 免疫雷电伤害 */
    @Override
    public boolean m_6469_(DamageSource pSource, float pAmount) {
        // Damage tagged as lightning is refused before the base class runs, so none of its hurt
        // handling happens for it.
        if (pSource.m_269533_(DamageTypeTags.f_268725_)) return false;
        return super.m_6469_(pSource, pAmount);
    }
}
