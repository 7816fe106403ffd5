// Plain stand-in for net.minecraft.world.entity.LivingEntity of Minecraft: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO */
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    /** xxa, yya, zza: the movement input */
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    /** jumping */
    protected boolean f_20899_;
    /** swinging, swingingArm, swingTime */
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_;
    /** hurtTime, hurtDuration, deathTime */
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    /** dead */
    protected boolean f_20890_;
    /** lastHurt: the damage taken during the invulnerable time */
    protected float f_20898_;

    private float speed;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private ItemStack useItem;
    private int useItemRemaining;
    @Nullable
    private InteractionHand usedItemHand;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = type != null && DefaultAttributes.m_22301_(type)
                ? DefaultAttributes.m_22297_(type) : m_21183_().m_22265_();
        this.attributes = new AttributeMap(supplier);
        this.useItem = ItemStack.f_41583_;
        this.m_21153_(this.m_21233_());
        this.f_20883_ = this.m_146908_();
        this.f_20885_ = this.m_146908_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
    }

    /* ---------- attributes ---------- */

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return this.attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return this.attributes.m_22181_(attribute);
    }

    /* ---------- health ---------- */

    public float m_21223_() {
        return this.f_19804_.m_135370_(DATA_HEALTH_ID);
    }

    public void m_21153_(float health) {
        this.f_19804_.m_135381_(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, this.m_21233_())));
    }

    public float m_21233_() {
        return (float) this.m_21133_(Attributes.f_22276_);
    }

    /** heal */
    public void m_5634_(float amount) {
        // The amount is added unchanged. Forge's Minecraft posts a LivingHealEvent first, which
        // can change or cancel the heal.
        float health = this.m_21223_();
        if (health > 0.0F) {
            this.m_21153_(health + amount);
        }
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return this.m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !this.m_213877_() && this.m_21223_() > 0.0F;
    }

    /* ---------- ticking ---------- */

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        this.tickEffects();
        this.updatingUsingItem();
        if (this.f_20916_ > 0) {
            this.f_20916_--;
        }
        if (!this.m_213877_()) {
            this.m_8107_();
        }
        if (this.m_21224_()) {
            this.m_6153_();
        }
    }

    /** aiStep: damps the input, runs the server AI and travels. */
    public void m_8107_() {
        this.f_20900_ *= 0.98F;
        this.f_20902_ *= 0.98F;
        if (this.m_21515_()) {
            this.m_6140_();
        }
        // This stub jumps on every tick that jumping is set and the entity is on the ground.
        // Minecraft also waits out a 10-tick jump delay between ground jumps and handles jumping
        // in water and lava on its own path.
        if (this.f_20899_ && this.m_20096_()) {
            this.m_6135_();
        }
        if (this.m_6084_()) {
            this.m_7023_(new Vec3(this.f_20900_, this.f_20901_, this.f_20902_));
        }
    }

    /** onBelowWorld: living entities take out-of-world damage instead. */
    @Override
    protected void m_6088_() {
        this.m_6469_(this.m_269291_().m_269341_(), 4.0F);
    }

    /** isEffectiveAi */
    public boolean m_21515_() {
        return this.m_9236_() != null && !this.m_9236_().f_46443_;
    }

    /** serverAiStep */
    protected void m_6140_() {
    }

    /** tickDeath: removes the entity 20 ticks after death. */
    protected void m_6153_() {
        this.f_20919_++;
        if (this.f_20919_ >= 20 && !this.m_213877_() && this.m_9236_() != null && !this.m_9236_().f_46443_) {
            this.m_142687_(RemovalReason.KILLED);
        }
    }

    /** updateSwingTime */
    protected void m_21203_() {
        // The swing length is fixed at 6 ticks here. Minecraft derives it from the entity's
        // effects, so haste shortens it and mining fatigue lengthens it.
        int duration = 6;
        if (this.f_20911_) {
            this.f_20913_++;
            if (this.f_20913_ >= duration) {
                this.f_20913_ = 0;
                this.f_20911_ = false;
            }
        } else {
            this.f_20913_ = 0;
        }
    }

    public void m_6674_(InteractionHand hand) {
        this.m_21011_(hand, false);
    }

    /** swing(hand, updateSelf) */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        // Here updateSelf is ignored and nothing is sent. Minecraft broadcasts an animate packet
        // from a server level and also sends it to the entity itself when updateSelf is true.
        if (!this.f_20911_ || this.f_20913_ >= 3 || this.f_20913_ < 0) {
            this.f_20913_ = -1;
            this.f_20911_ = true;
            this.f_20912_ = hand;
        }
    }

    /* ---------- movement ---------- */

    public float m_6113_() {
        return this.speed;
    }

    public void m_7910_(float speed) {
        this.speed = speed;
    }

    public void m_21564_(float zza) {
        this.f_20902_ = zza;
    }

    public void m_21570_(float xxa) {
        this.f_20900_ = xxa;
    }

    public void m_6862_(boolean jumping) {
        this.f_20899_ = jumping;
    }

    /** jumpFromGround */
    protected void m_6135_() {
        // The upward speed is always 0.42 here. Minecraft uses the jump power, which is 0.42
        // scaled by the block's jump factor plus any jump boost, adds a forward push when
        // sprinting, and posts Forge's jump event.
        Vec3 motion = this.m_20184_();
        this.m_20334_(motion.f_82479_, 0.42D, motion.f_82481_);
    }

    /**
     * travel(input): where this side controls the entity, moves by the input turned by yRot,
     * with gravity and drag as on the ground or in the air, or slowed in water.
     */
    public void m_7023_(Vec3 input) {
        if (!this.m_6109_()) {
            return;
        }
        double gravity = 0.08D;
        if (this.m_20069_()) {
            this.m_19920_(0.02F, input);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            Vec3 motion = this.m_20184_().m_82490_(0.8D);
            if (!this.m_20068_()) {
                motion = motion.m_82520_(0.0D, -gravity / 16.0D, 0.0D);
            }
            this.m_20256_(motion);
            return;
        }
        boolean ground = this.m_20096_();
        // Block friction is fixed at 0.6 here, so ice or slime make no difference. Minecraft reads
        // the friction of the block under the entity. With 0.6 the ground factor is 0.21600002 /
        // 0.216, about 1, so ground speed equals m_6113_.
        float friction = ground ? 0.6F * 0.91F : 0.91F;
        float moveSpeed = ground ? this.m_6113_() * (0.21600002F / (0.6F * 0.6F * 0.6F)) : this.m_6113_() * 0.1F;
        this.m_19920_(moveSpeed, input);
        this.m_6478_(MoverType.SELF, this.m_20184_());
        Vec3 motion = this.m_20184_();
        double dy = motion.f_82480_;
        if (!this.m_20068_()) {
            dy -= gravity;
        }
        this.m_20334_(motion.f_82479_ * friction, dy * 0.98D, motion.f_82481_ * friction);
    }

    /** moveRelative(amount, input): adds the input, turned by yRot and scaled, to the motion. */
    public void m_19920_(float amount, Vec3 input) {
        double length = input.m_82556_();
        if (length < 1.0E-7D) {
            return;
        }
        Vec3 in = (length > 1.0D ? input.m_82541_() : input).m_82490_(amount);
        double sin = Math.sin(Math.toRadians(this.m_146908_()));
        double cos = Math.cos(Math.toRadians(this.m_146908_()));
        Vec3 turned = new Vec3(in.f_82479_ * cos - in.f_82481_ * sin, in.f_82480_, in.f_82481_ * cos + in.f_82479_ * sin);
        this.m_20256_(this.m_20184_().m_82549_(turned));
    }

    /** knockback(strength, x, z) */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0D - this.m_21133_(Attributes.f_22278_);
        if (strength <= 0.0D) {
            return;
        }
        this.f_19864_ = true;
        Vec3 motion = this.m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        this.m_20334_(motion.f_82479_ / 2.0D - push.f_82479_,
                this.m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0D - push.f_82481_);
    }

    /* ---------- rotation ---------- */

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    /* ---------- damage ---------- */

    /**
     * hurt: refused when invulnerable to the source, on the client, or when dead. Within the
     * invulnerable time only damage above the last hit counts. Then actuallyHurt, the hurt sound
     * and, at zero health, die.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Minecraft with Forge posts a LivingAttackEvent before anything else and also refuses
        // fire damage under fire resistance and damage a raised shield blocks. This stub does none
        // of these.
        if (this.m_6673_(source)) {
            return false;
        }
        if (this.m_9236_() != null && this.m_9236_().f_46443_) {
            return false;
        }
        if (this.m_21224_()) {
            return false;
        }
        boolean fullHurt = true;
        if (this.f_19802_ > 10) {
            if (amount <= this.f_20898_) {
                return false;
            }
            this.m_6475_(source, amount - this.f_20898_);
            this.f_20898_ = amount;
            fullHurt = false;
        } else {
            this.f_20898_ = amount;
            this.f_19802_ = 20;
            this.m_6475_(source, amount);
            this.f_20917_ = 10;
            this.f_20916_ = this.f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            this.m_6703_(living);
            living.m_21335_(this);
        }
        Entity direct = source.m_7640_();
        if (fullHurt && direct != null) {
            double dx = direct.m_20185_() - this.m_20185_();
            double dz = direct.m_20189_() - this.m_20189_();
            if (dx * dx + dz * dz < 1.0E-4D) {
                dx = (this.f_19796_.m_188500_() - this.f_19796_.m_188500_()) * 0.01D;
                dz = (this.f_19796_.m_188500_() - this.f_19796_.m_188500_()) * 0.01D;
            }
            this.m_147240_(0.4D, dx, dz);
        }
        // At this point Minecraft first lets a held totem of undying save the entity and plays the
        // death sound before calling die. This stub has no totem check and plays the death sound
        // inside m_6667_.
        if (this.m_21224_()) {
            this.m_6667_(source);
        } else if (fullHurt) {
            this.m_6677_(source);
        }
        return true;
    }

    /** actuallyHurt: armour is not modelled; the amount comes off health. */
    protected void m_6475_(DamageSource source, float amount) {
        if (!this.m_6673_(source) && amount > 0.0F) {
            this.m_21153_(this.m_21223_() - amount);
        }
    }

    /** die */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (this.m_213877_() || this.f_20890_) {
            return;
        }
        this.f_20890_ = true;
        Entity killer = source.m_7639_();
        SoundEvent deathSound = this.m_5592_();
        if (deathSound != null) {
            this.m_5496_(deathSound, this.m_6121_(), this.m_6100_());
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            if (killer != null) {
                killer.m_214076_(serverLevel, this);
            }
            this.m_5907_();
        }
        this.m_20124_(Pose.DYING);
    }

    /** dropEquipment */
    protected void m_5907_() {
    }

    /** playHurtSound */
    protected void m_6677_(DamageSource source) {
        SoundEvent sound = this.m_7975_(source);
        if (sound != null) {
            this.m_5496_(sound, this.m_6121_(), this.m_6100_());
        }
    }

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    @Nullable
    protected SoundEvent m_5592_() {
        return null;
    }

    protected float m_6121_() {
        return 1.0F;
    }

    public float m_6100_() {
        return this.m_6162_() ? (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F + 1.5F
                : (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F + 1.0F;
    }

    /** doHurtTarget: deals the attack damage attribute as a mob attack. */
    public boolean m_7327_(Entity target) {
        // Minecraft's LivingEntity version only records the target and returns false; dealing
        // attack damage is done in its Mob subclass.
        float damage = (float) this.m_21133_(Attributes.f_22281_);
        boolean hurt = target.m_6469_(this.m_269291_().m_269333_(this), damage);
        if (hurt) {
            this.m_21335_(target);
        }
        return hurt;
    }

    @Nullable
    public LivingEntity m_21188_() {
        return this.lastHurtByMob;
    }

    public int m_21213_() {
        return this.lastHurtByMobTimestamp;
    }

    public void m_6703_(@Nullable LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    @Nullable
    public LivingEntity m_21214_() {
        return this.lastHurtMob;
    }

    public int m_21215_() {
        return this.lastHurtMobTimestamp;
    }

    /** setLastHurtMob */
    public void m_21335_(Entity target) {
        if (target instanceof LivingEntity living) {
            this.lastHurtMob = living;
        }
        this.lastHurtMobTimestamp = this.f_19797_;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    public boolean m_6162_() {
        return false;
    }

    /** isPickable */
    @Override
    public boolean m_6087_() {
        return !this.m_213877_();
    }

    /** isPushable */
    @Override
    public boolean m_6094_() {
        return this.m_6084_() && !this.m_5833_();
    }

    public boolean m_5803_() {
        return false;
    }

    /** hasLineOfSight: a clear line (no block outline) from eye to eye in the same level. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != this.m_9236_() || this.m_9236_() == null) {
            return false;
        }
        Vec3 from = this.m_146892_();
        Vec3 to = other.m_146892_();
        if (from.m_82554_(to) > 128.0D) {
            return false;
        }
        // This stub clips against block outlines. Minecraft clips against collision shapes, so
        // blocks with an outline but no collision, such as tall grass, block sight here but not
        // there.
        HitResult hit = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
        return hit == null || hit.m_6662_() == HitResult.Type.MISS;
    }

    /* ---------- effects ---------- */

    public boolean m_7292_(MobEffectInstance instance) {
        return this.m_147207_(instance, null);
    }

    /** addEffect(instance, source) */
    public boolean m_147207_(MobEffectInstance instance, @Nullable Entity source) {
        MobEffectInstance current = this.activeEffects.get(instance.m_19544_());
        if (current == null) {
            this.activeEffects.put(instance.m_19544_(), instance);
            return true;
        }
        return current.m_19558_(instance);
    }

    public boolean m_21023_(MobEffect effect) {
        return this.activeEffects.containsKey(effect);
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = this.activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tickDown()) {
                it.remove();
            }
        }
    }

    /* ---------- equipment and hands ---------- */

    public ItemStack m_6844_(EquipmentSlot slot) {
        ItemStack stack = this.equipment.get(slot);
        return stack == null ? ItemStack.f_41583_ : stack;
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> list = new ArrayList<>();
        list.add(this.m_6844_(EquipmentSlot.FEET));
        list.add(this.m_6844_(EquipmentSlot.LEGS));
        list.add(this.m_6844_(EquipmentSlot.CHEST));
        list.add(this.m_6844_(EquipmentSlot.HEAD));
        return list;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return this.m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        this.m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return this.m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return this.m_6844_(EquipmentSlot.OFFHAND);
    }

    /** broadcastBreakEvent: the break animation belongs to the client. */
    public void m_21190_(InteractionHand hand) {
    }

    /* ---------- using items ---------- */

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = this.m_21120_(hand);
        if (!stack.m_41619_() && !this.m_6117_()) {
            this.useItem = stack;
            this.useItemRemaining = stack.m_41720_().m_8105_(stack);
            this.usedItemHand = hand;
        }
    }

    public boolean m_6117_() {
        return !this.useItem.m_41619_() && this.useItemRemaining > 0;
    }

    public ItemStack m_21211_() {
        return this.useItem;
    }

    private void updatingUsingItem() {
        if (this.m_6117_()) {
            ItemStack held = this.usedItemHand == null ? ItemStack.f_41583_ : this.m_21120_(this.usedItemHand);
            if (held != this.useItem) {
                this.m_5810_();
                return;
            }
            this.useItemRemaining--;
            if (this.useItemRemaining <= 0) {
                ItemStack result = this.useItem.m_41720_().m_5922_(this.useItem, this.m_9236_(), this);
                if (this.usedItemHand != null && result != this.useItem) {
                    this.m_21008_(this.usedItemHand, result);
                }
                this.m_5810_();
            }
        }
    }

    /** releaseUsingItem: the held item's releaseUsing with the ticks left. */
    public void m_21253_() {
        if (this.m_6117_()) {
            this.useItem.m_41720_().m_5551_(this.useItem, this.m_9236_(), this, this.useItemRemaining);
        }
        this.m_5810_();
    }

    /** stopUsingItem */
    public void m_5810_() {
        this.useItem = ItemStack.f_41583_;
        this.useItemRemaining = 0;
        this.usedItemHand = null;
    }

    /* ---------- save and load ---------- */

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", this.m_21223_());
        tag.m_128405_("HurtTime", this.f_20916_);
        tag.m_128405_("DeathTime", this.f_20919_);
        // This stub saves only each attribute's base value, keyed by m_22087_, in a compound, and
        // saves no effects. Minecraft saves a list holding each attribute's registry name, base
        // value and modifiers.
        CompoundTag attributesTag = new CompoundTag();
        for (AttributeInstance instance : this.attributes.m_22184_()) {
            attributesTag.m_128347_(instance.m_22099_().m_22087_(), instance.m_22115_());
        }
        tag.m_128365_("Attributes", attributesTag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Attributes")) {
            CompoundTag attributesTag = tag.m_128469_("Attributes");
            for (Attribute attribute : knownAttributes()) {
                if (attributesTag.m_128441_(attribute.m_22087_())) {
                    AttributeInstance instance = this.m_21051_(attribute);
                    if (instance != null) {
                        instance.m_22100_(attributesTag.m_128459_(attribute.m_22087_()));
                    }
                }
            }
        }
        if (tag.m_128441_("Health")) {
            this.m_21153_(tag.m_128457_("Health"));
        }
        this.f_20916_ = tag.m_128451_("HurtTime");
        this.f_20919_ = tag.m_128451_("DeathTime");
    }

    private static Attribute[] knownAttributes() {
        return new Attribute[]{Attributes.f_22276_, Attributes.f_22277_, Attributes.f_22278_, Attributes.f_22279_,
                Attributes.f_22280_, Attributes.f_22281_, Attributes.f_22282_, Attributes.f_22283_, Attributes.f_22284_,
                Attributes.f_22285_, Attributes.f_22286_};
    }
}
