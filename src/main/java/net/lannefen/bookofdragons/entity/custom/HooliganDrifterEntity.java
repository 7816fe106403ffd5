/*
 * Defines a wandering-trader entity whose stock is rebuilt from three pools: two fixed offers
 * always come first, then three picked at random from six common listings, then two picked at
 * random from five rare map listings. m_7604_ clears the current offer list and adds the fixed
 * pair through addGuaranteedTrades. It then draws from fresh lists built by getCommonTrades and
 * getRareTrades, shuffling each one and taking entries from the front. Attribute values and voice
 * sounds are fixed overrides of the trader's defaults.
 */
package net.lannefen.bookofdragons.entity.custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lannefen.bookofdragons.block.ModBlocks;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.BasicItemListing;

public class HooliganDrifterEntity extends WanderingTrader {
    
    public HooliganDrifterEntity(EntityType<? extends WanderingTrader> entityType, Level level) {
        super(entityType, level);
    }
    
    /**
     * Starts from the WanderingTrader attribute builder and overrides three attributes with 30, 1
     * and 48, leaving the rest as the base builder sets them.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return WanderingTrader.m_21552_()
            .m_22268_(Attributes.f_22276_, 30.0D)
            .m_22268_(Attributes.f_22279_, 1.0D)
            .m_22268_(Attributes.f_22277_, 48.0D);
    }
    

    protected void m_7604_() {
        MerchantOffers offers = this.m_6616_();
        // Clearing first makes each call replace the stock rather than add to it, so the two
        // guaranteed offers appear once and the list holds at most 2 + 3 + 2 = 7 offers.
        offers.clear();
        
        addGuaranteedTrades(offers);
        
        List<VillagerTrades.ItemListing> commonTrades = getCommonTrades();
        // Shuffling and then taking the first entries picks distinct listings with no repeats. The
        // list is built fresh on each call, so the shuffle touches nothing shared. Math.min keeps
        // the loop in bounds if the pool has fewer than three entries.
        Collections.shuffle(commonTrades);
        for (int i = 0; i < Math.min(3, commonTrades.size()); i++) {
            // A listing may yield null, and a null offer is skipped rather than added, so fewer
            // than three common offers can result.
            MerchantOffer offer = commonTrades.get(i).m_213663_(this, f_19796_);
            if (offer != null) {
                offers.add(offer);
            }
        }
        
        List<VillagerTrades.ItemListing> rareTrades = getRareTrades();
        Collections.shuffle(rareTrades);
        for (int i = 0; i < Math.min(2, rareTrades.size()); i++) {
            MerchantOffer offer = rareTrades.get(i).m_213663_(this, f_19796_);
            if (offer != null) {
                offers.add(offer);
            }
        }
    }
    
    /**
     * The first offer sells the Book of Dragons for one f_42416_, with a single use and 5
     * experience. The second takes 10 of f_42616_ plus one f_41913_ for a Viking Anvil, usable 6
     * times for 10 experience. Both use a 0.05 price multiplier.
     */
    private void addGuaranteedTrades(MerchantOffers offers) {
        offers.add(new MerchantOffer(
            new ItemStack(Items.f_42416_, 1),
            new ItemStack(ModItems.BOOK_OF_DRAGONS.get(), 1),
            1,
            5,
            0.05F
        ));
        
        offers.add(new MerchantOffer(
            new ItemStack(Items.f_42616_, 10),
            new ItemStack(Items.f_41913_, 1),
            new ItemStack(ModBlocks.VIKING_ANVIL.get(), 1),
            6,
            10,
            0.05F
        ));
    }
    
    /**
     * Six single-price listings, all paid in f_42616_ at 2 to 12 each. Five of them allow 12
     * trades at 5 experience, while the one costing 12 sells a single item for 6 trades at 10
     * experience.
     */
    private List<VillagerTrades.ItemListing> getCommonTrades() {
        List<VillagerTrades.ItemListing> trades = new ArrayList<>();
        
        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 4),
            new ItemStack(Items.f_42658_, 8),
            12, 5, 0.05F
        ));
        
        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 3),
            new ItemStack(Items.f_42581_, 8),
            12, 5, 0.05F
        ));
        
        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 2),
            new ItemStack(Items.f_42526_, 8),
            12, 5, 0.05F
        ));
        
        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 12),
            new ItemStack(Items.f_42450_, 1),
            6, 10, 0.05F
        ));
        
        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 3),
            new ItemStack(Items.f_42655_, 4),
            12, 5, 0.05F
        ));
        
        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 6),
            new ItemStack(Items.f_42386_, 1),
            12, 5, 0.05F
        ));
        
        return trades;
    }
    
    /**
     * Five roost-map listings with identical terms: 60 of f_42616_ plus a second cost stack that
     * differs per map, one use each and 20 experience.
     */
    private List<VillagerTrades.ItemListing> getRareTrades() {
        List<VillagerTrades.ItemListing> trades = new ArrayList<>();
        
        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 60),
            new ItemStack(Items.f_41905_, 48),
            new ItemStack(ModItems.CAVE_ROOST_MAP.get()),
            1, 20, 0.05F
        ));

        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 60),
            new ItemStack(Items.f_42416_, 24),
            new ItemStack(ModItems.GLADE_ROOST_MAP.get()),
            1, 20, 0.05F
        ));

        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 60),
            new ItemStack(Items.f_42584_, 12),
            new ItemStack(ModItems.WETLAND_ROOST_MAP.get()),
            1, 20, 0.05F
        ));

        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 60),
            new ItemStack(Items.f_42593_, 12),
            new ItemStack(ModItems.BARRENS_ROOST_MAP.get()),
            1, 20, 0.05F
        ));
        
        trades.add(new BasicItemListing(
            new ItemStack(Items.f_42616_, 60),
            new ItemStack(Items.f_42415_, 12),
            new ItemStack(ModItems.CLIFF_ROOST_MAP.get()),
            1, 20, 0.05F
        ));
        
        return trades;
    }
    
    @Override
    protected net.minecraft.sounds.SoundEvent m_7515_() {
        return net.minecraft.sounds.SoundEvents.f_12582_;
    }
    
    @Override
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource damageSource) {
        return net.minecraft.sounds.SoundEvents.f_12587_;
    }
    
    @Override
    protected net.minecraft.sounds.SoundEvent m_5592_() {
        return net.minecraft.sounds.SoundEvents.f_12583_;
    }
    
    @Override
    protected net.minecraft.sounds.SoundEvent m_6068_(boolean isYes) {
        // Picks the sound by the boolean: true gives f_12539_, the same event m_7596_ returns, and
        // false gives f_12588_.
        return isYes ? net.minecraft.sounds.SoundEvents.f_12539_ : net.minecraft.sounds.SoundEvents.f_12588_;
    }
    
    @Override
    public net.minecraft.sounds.SoundEvent m_7596_() {
        return net.minecraft.sounds.SoundEvents.f_12539_;
    }
}
