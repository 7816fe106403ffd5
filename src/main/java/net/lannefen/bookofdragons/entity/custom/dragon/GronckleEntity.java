/*
 * Makes the Gronckle a flying rideable dragon that, once tamed, can be hand-fed the ingredients of
 * a GronckleIronRecipe and later drops Gronckle Iron. Feeding in m_6071_ advances the recipe one
 * item at a time. When the recipe completes, ironCreationTimer moves from its idle value -1 to the
 * recipe's cooldown, m_8119_ counts it down, and reaching zero calls createGronckleIron, which
 * drops the iron and resets the recipe. Recipe progress and the timer are written to and read from
 * the entity's tag, so a countdown survives saving.
 */
package net.lannefen.bookofdragons.entity.custom.dragon;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.base.dragon.DragonFlyingRideableBase;
import net.lannefen.bookofdragons.entity.component.ranged.OmniAttackHandler;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.data.DragonVariantConfig;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class GronckleEntity extends DragonFlyingRideableBase {
    
    /**
     * Holds the feed progress for this entity only; each Gronckle has its own recipe instance.
     */
    private GronckleIronRecipe ironRecipe;
    /**
     * -1 means no countdown is running; any value of 0 or more is the number of ticks remaining.
     */
    private int ironCreationTimer = -1;
    
    public GronckleEntity(EntityType<? extends TamableAnimal> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
        
        OmniAttackHandler handler = new OmniAttackHandler(
            OmniAttackHandler.DEFAULT_FACTORY
        );
        
        // Moves the handler's fire point by -0.5 on y and 0.5 on z before the handler is
        // registered.
        handler.withFireOffset(new Vec3(0.0, -0.5, 0.50));
        
        componentRegistry.register(handler);
        componentRegistry.registerHandlerGoals();
        

        // Assigned only after super(...) returns, so code run from the superclass constructor
        // would still see this field as null; m_7380_ and m_7378_ both guard against a null
        // recipe.
        this.ironRecipe = new GronckleIronRecipe();
    }
    
    public static AttributeSupplier.Builder setAttributes() {
        return DragonBase.createDragonAttributes();
    }
    
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack itemStack = player.m_21120_(hand);
        
        // Check if this is a recipe item and the dragon is tamed
        if (!m_9236_().m_5776_() && m_21824_() && ironRecipe.isRecipeItem(itemStack)) {
            // feedItem accepts one unit only while that ingredient is below its requirement. For
            // example, a third unit of an ingredient that needs 2 is refused, which leads to the
            // FAIL branch with the stack untouched.
            boolean consumed = ironRecipe.feedItem(itemStack);
            
            if (consumed) {
                // Taken before shrinking, since an emptied stack reports air
                Item fedItem = itemStack.m_41720_();
                Component fedName = itemStack.m_41611_();
                itemStack.m_41774_(1);
                
                this.m_5496_(SoundEvents.f_11912_, 1.0F, 1.0F);
                
                if (m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123748_,
                        this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                        5, 0.5, 0.5, 0.5, 0.1);
                }
                
                // Progress is read after feeding, so the message shows the updated count, such as
                // 3 of 6.
                player.m_5661_(Component.m_237110_("gronckle.recipe.fed",
                    fedName,
                    ironRecipe.getProgress(fedItem),
                    ironRecipe.getRequired(fedItem)), true);
                
                // The -1 check lets only one countdown start. While it runs, the recipe stays
                // complete until createGronckleIron resets it, so every further recipe item is
                // refused with the enough message.
                if (ironRecipe.isRecipeComplete() && ironCreationTimer == -1) {
                    ironCreationTimer = GronckleIronRecipe.IRON_CREATION_COOLDOWN_TICKS;
                    player.m_5661_(Component.m_237115_("gronckle.recipe.complete.timer"), true);
                }
                
                return InteractionResult.SUCCESS;
            } else {
                player.m_5661_(Component.m_237110_("gronckle.recipe.enough", itemStack.m_41611_()), true);
                // Refused recipe items return here and never reach the superclass interaction.
                return InteractionResult.FAIL;
            }
        }
        
        return super.m_6071_(player, hand);
    }
    
    @Override
    public void m_8119_() {
        super.m_8119_();
        
        // Handle iron creation timer
        if (!m_9236_().m_5776_() && ironCreationTimer >= 0) {
            // Decrements before testing, so from 6000 it takes 6000 calls to reach 0. Particle
            // bursts appear at 5900, 5800 and so on down to 0, sixty in all.
            ironCreationTimer--;
            
            // Spawn occasional particles to show it's "working"
            if (ironCreationTimer % 100 == 0 && m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123762_,
                    this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    3, 0.3, 0.3, 0.3, 0.02);
            }
            
            if (ironCreationTimer == 0) {
                createGronckleIron();
                // Restoring -1 brings back the idle marker that m_6071_ checks, so the next
                // completed recipe can start a new countdown.
                ironCreationTimer = -1;
            }
        }
    }
    
    private void createGronckleIron() {
        if (!m_9236_().m_5776_()) {
            // MIN_OUTPUT plus a random value bounded by MAX_OUTPUT - MIN_OUTPUT + 1, which is 3
            // with the defaults. If the call returns 0 up to one less than its bound, the yield
            // ranges from 2 to 4.
            int outputAmount = GronckleIronRecipe.MIN_OUTPUT +
                f_19796_.m_188503_(GronckleIronRecipe.MAX_OUTPUT - GronckleIronRecipe.MIN_OUTPUT + 1);
            
            // Each unit drops as its own entity, with its own random sideways push and an upward
            // push of 0.2, so the iron scatters instead of landing as one stack.
            for (int i = 0; i < outputAmount; i++) {
                ItemStack ironStack = new ItemStack(ModItems.GRONCKLE_IRON.get(), 1);
                ItemEntity itemEntity = new ItemEntity(
                    m_9236_(),
                    this.m_20185_(),
                    this.m_20186_() + 0.5,
                    this.m_20189_(),
                    ironStack
                );
                
                itemEntity.m_20334_((f_19796_.m_188500_() - 0.5) * 0.3, 0.2, (f_19796_.m_188500_() - 0.5) * 0.3);
                m_9236_().m_7967_(itemEntity);
            }
            
            // Reset the recipe
            ironRecipe.reset();
            
            // Play completion sounds
            this.m_5496_(SoundEvents.f_12321_, 1.5F, 0.3F);
            this.m_5496_(SoundEvents.f_12032_, 2.0F, 1.2F);
            
            if (m_9236_() instanceof ServerLevel serverLevel) {
                // Big particle explosion
                serverLevel.m_8767_(ParticleTypes.f_123756_,
                    this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    15, 0.5, 0.3, 0.5, 0.1);
                serverLevel.m_8767_(ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(),
                    10, 0.5, 0.3, 0.5, 0.1);
            }
            
            // Notify nearby players
            m_9236_().m_6907_().stream()
                .filter(player -> player.m_20280_(this) < 256.0) // Within 16 blocks
                .forEach(player -> {
                    // outputAmount is the count actually spawned, so the message matches the items
                    // dropped.
                    player.m_5661_(Component.m_237110_("gronckle.timer.complete", outputAmount), true);
                });
        }
    }
    
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // When the recipe is null only the timer is written.
        if (ironRecipe != null) {
            ironRecipe.saveToNBT(tag);
        }
        tag.m_128405_("IronCreationTimer", ironCreationTimer);
    }
    
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Initialize ironRecipe if it's null
        if (ironRecipe == null) {
            ironRecipe = new GronckleIronRecipe();
        }
        ironRecipe.loadFromNBT(tag);
        // Restores the saved countdown, so a dragon saved mid-countdown resumes where it stopped
        // and a saved -1 stays idle.
        ironCreationTimer = tag.m_128451_("IronCreationTimer");
    }
    
    @Override
    public int getVariantCount() {
        // The variant count is read from DragonVariantConfig under this dragon's key on every
        // call.
        return DragonVariantConfig.getVariantCount("gronckle");
    }
    
    @Override
    public DragonType getDragonType() {
        return DragonType.GRONCKLE;
    }
    
    @Override
    public ItemStack getScaleItem() {
        return new ItemStack(ModItems.GRONCKLE_SCALES.get());
    }
}
