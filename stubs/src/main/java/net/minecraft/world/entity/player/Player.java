// Plain stand-in for net.minecraft.world.entity.player.Player of Minecraft: only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A player: name and UUID (offline-style, from the name), inventory and hands, abilities,
 * experience levels, and the messages shown to it, kept for reading.
 */
public abstract class Player extends LivingEntity {
    static {
        if (!DefaultAttributes.m_22301_(EntityType.f_20532_)) {
            DefaultAttributes.put(EntityType.f_20532_, m_36340_().m_22265_());
        }
    }

    private final String name;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns;
    private final List<Component> shownMessages = new ArrayList<>();
    private final List<Component> actionBarMessages = new ArrayList<>();
    /** experienceLevel, totalExperience */
    public int f_36078_;
    public int f_36079_;
    /** experienceProgress */
    public float f_36080_;
    private boolean spectator;

    public Player(Level level, BlockPos pos, float yRot, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        this.m_20084_(m_36283_(name));
        this.inventory = new Inventory(this);
        this.cooldowns = new ItemCooldowns();
        this.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1D)
                .m_22266_(Attributes.f_22283_)
                .m_22266_(Attributes.f_22286_);
    }

    /** createPlayerUUID(name): the offline UUID made from the name. */
    public static UUID m_36283_(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Component m_5677_() {
        return Component.m_237113_(this.name);
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(this.name);
    }

    @Override
    public void m_8119_() {
        // Unlike this stub, the real Player tick also runs food and sleep updates; here it only
        // ticks item cooldowns and turns the body toward the head.
        super.m_8119_();
        this.cooldowns.tick();
        this.f_20885_ = this.m_146908_();
        float diff = this.f_20885_ - this.f_20883_;
        diff = ((diff % 360.0F) + 540.0F) % 360.0F - 180.0F;
        if (Math.abs(diff) > 50.0F) {
            this.f_20883_ = this.f_20885_ - Math.signum(diff) * 50.0F;
        }
    }

    /* ---------- inventory, hands and abilities ---------- */

    public Inventory m_150109_() {
        return this.inventory;
    }

    public Abilities m_150110_() {
        return this.abilities;
    }

    public ItemCooldowns m_36335_() {
        return this.cooldowns;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        switch (slot) {
            case MAINHAND:
                return this.inventory.m_36056_();
            case OFFHAND:
                return this.inventory.f_35976_.get(0);
            default:
                return this.inventory.f_35975_.get(slot.m_20749_());
        }
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND:
                this.inventory.f_35974_.set(this.inventory.f_35977_, stack);
                break;
            case OFFHAND:
                this.inventory.f_35976_.set(0, stack);
                break;
            default:
                this.inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return this.inventory.f_35975_;
    }

    /**
     * drop(stack, includeThrowerName): an item entity thrown from the eyes in the look direction;
     * null for an empty stack or on the client.
     */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_() || this.m_9236_() == null || this.m_9236_().f_46443_) {
            return null;
        }
        ItemEntity item = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20188_() - 0.3D, this.m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) {
            item.m_32052_(this.m_20148_());
        }
        // The real drop adds a small random spread to the throw; here the velocity is always the
        // look vector times 0.3, plus 0.1 upward.
        Vec3 look = this.m_20154_().m_82490_(0.3D);
        item.m_20334_(look.f_82479_, look.f_82480_ + 0.1D, look.f_82481_);
        this.m_9236_().m_7967_(item);
        return item;
    }

    /* ---------- game mode ---------- */

    public boolean m_7500_() {
        return this.abilities.f_35937_;
    }

    /** Creative: instabuild, invulnerable, may fly. */
    public void setCreative(boolean creative) {
        this.abilities.f_35937_ = creative;
        this.abilities.f_35934_ = creative;
        this.abilities.f_35936_ = creative;
        if (!creative) {
            this.abilities.f_35935_ = false;
        }
    }

    @Override
    public boolean m_5833_() {
        return this.spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    /** isLocalPlayer: the client's own player answers true. */
    public boolean m_7578_() {
        return false;
    }

    /* ---------- messages ---------- */

    /** displayClientMessage(message, actionBar) */
    public void m_5661_(Component message, boolean actionBar) {
        // The real Player's displayClientMessage has an empty body and subclasses override it;
        // this stub stores each message for reading instead.
        if (actionBar) {
            this.actionBarMessages.add(message);
        } else {
            this.shownMessages.add(message);
        }
    }

    @Override
    public void m_213846_(Component message) {
        this.shownMessages.add(message);
    }

    /** The chat messages shown to this player, oldest first. */
    public List<Component> shownMessages() {
        return Collections.unmodifiableList(this.shownMessages);
    }

    /** The action-bar messages shown to this player, oldest first. */
    public List<Component> actionBarMessages() {
        return Collections.unmodifiableList(this.actionBarMessages);
    }

    /* ---------- experience ---------- */

    /** giveExperiencePoints: adds to the total and to the progress, levelling up as it fills. */
    public void m_6756_(int points) {
        // Unlike the real method, the stub does not add the points to the player's score.
        this.f_36080_ += (float) points / (float) this.m_36323_();
        this.f_36079_ = Math.max(0, this.f_36079_ + points);
        while (this.f_36080_ < 0.0F) {
            float lost = this.f_36080_ * (float) this.m_36323_();
            if (this.f_36078_ > 0) {
                this.m_6749_(-1);
                this.f_36080_ = 1.0F + lost / (float) this.m_36323_();
            } else {
                this.m_6749_(-1);
                this.f_36080_ = 0.0F;
            }
        }
        while (this.f_36080_ >= 1.0F) {
            this.f_36080_ = (this.f_36080_ - 1.0F) * (float) this.m_36323_();
            this.m_6749_(1);
            this.f_36080_ /= (float) this.m_36323_();
        }
    }

    /** giveExperienceLevels */
    public void m_6749_(int levels) {
        // The real method also plays a level-up sound when a gain lands on a multiple of five
        // levels; this stub makes no sound.
        this.f_36078_ += levels;
        if (this.f_36078_ < 0) {
            this.f_36078_ = 0;
            this.f_36080_ = 0.0F;
            this.f_36079_ = 0;
        }
    }

    /** getXpNeededForNextLevel */
    public int m_36323_() {
        if (this.f_36078_ >= 30) {
            return 112 + (this.f_36078_ - 30) * 9;
        }
        return this.f_36078_ >= 15 ? 37 + (this.f_36078_ - 15) * 5 : 7 + this.f_36078_ * 2;
    }

    /* ---------- interaction ---------- */

    /**
     * interactOn(entity, hand): the entity answers first; when it passes, the held item's
     * interactLivingEntity is tried on a living target.
     */
    public InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        if (this.m_5833_()) {
            return InteractionResult.PASS;
        }
        ItemStack stack = this.m_21120_(hand);
        InteractionResult result = entity.m_6096_(this, hand);
        if (result != InteractionResult.PASS && result != InteractionResult.FAIL) {
            return result;
        }
        // In creative mode the real Player keeps the stack's count by using a copy and never
        // clears the hand; this stub does neither.
        if (!stack.m_41619_() && entity instanceof LivingEntity living) {
            InteractionResult itemResult = stack.m_41720_().m_6880_(stack, this, living, hand);
            if (itemResult != InteractionResult.PASS && itemResult != InteractionResult.FAIL) {
                if (stack.m_41619_()) {
                    this.m_21008_(hand, ItemStack.f_41583_);
                }
                return itemResult;
            }
        }
        return InteractionResult.PASS;
    }

    /* ---------- damage ---------- */

    @Override
    public boolean m_6673_(DamageSource source) {
        if (super.m_6673_(source)) {
            return true;
        }
        // The real Player checks creative invulnerability when it is hurt and uses this method for
        // the game-rule switches on drowning, fall, fire and freeze damage; this stub checks the
        // ability here and has no game-rule checks.
        return this.abilities.f_35934_ && !source.bypassesInvulnerability();
    }

    @Override
    public double m_6049_() {
        return -0.35D;
    }

    /* ---------- save and load ---------- */

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", this.inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128405_("SelectedItemSlot", this.inventory.f_35977_);
        tag.m_128405_("XpLevel", this.f_36078_);
        tag.m_128405_("XpTotal", this.f_36079_);
        tag.m_128350_("XpP", this.f_36080_);
        tag.m_128379_("Instabuild", this.abilities.f_35937_);
        tag.m_128379_("Invulnerable", this.abilities.f_35934_);
        tag.m_128379_("Mayfly", this.abilities.f_35936_);
        tag.m_128379_("Flying", this.abilities.f_35935_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.inventory.m_36035_(tag.m_128437_("Inventory", 10));
        this.inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        this.f_36078_ = tag.m_128451_("XpLevel");
        this.f_36079_ = tag.m_128451_("XpTotal");
        this.f_36080_ = tag.m_128457_("XpP");
        this.abilities.f_35937_ = tag.m_128471_("Instabuild");
        this.abilities.f_35934_ = tag.m_128471_("Invulnerable");
        this.abilities.f_35936_ = tag.m_128471_("Mayfly");
        this.abilities.f_35935_ = tag.m_128471_("Flying");
    }
}
