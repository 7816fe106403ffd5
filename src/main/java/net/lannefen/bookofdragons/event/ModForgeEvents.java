/*
 * Adds the Hooligan profession's trades whenever villager trades are gathered on the Forge bus,
 * spreading them over levels 1 to 5. Plain trades are lambdas that build a new MerchantOffer each
 * time a villager rolls offers, taking a cost stack, a result stack, maximum uses, villager
 * experience and a 0.02 price multiplier. Roost map trades come from
 * DragonRoostMapTrade.fromMapItem and are added only when the registered item really is a
 * DragonRoostMapItem. Experience rises with level: 5, 10, 20, 30, then 50.
 */
package net.lannefen.bookofdragons.event;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.util.List;

import net.lannefen.bookofdragons.item.ModItems;
import net.lannefen.bookofdragons.item.custom.DragonRoostMapItem;
import net.lannefen.bookofdragons.villager.DragonRoostMapTrade;
import net.lannefen.bookofdragons.villager.ModVillagers;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bookofdragons", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModForgeEvents {
    /**
     * Adds our own villager trades to the Hooligan villager, spread over the villager levels.
     * Each offer sets its maxUses (trades before restocking), the villager experience it grants,
     * and its price multiplier.
     */
    @SubscribeEvent
    public static void addCustomTrades(final VillagerTradesEvent event) {
        // The event fires once per profession; every other profession returns here with its trades
        // untouched.
        if(event.getType() == ModVillagers.HOOLIGAN.get()) {
            // The map is keyed by villager level, and the code relies on a list already existing
            // for each key 1 to 5 that it fetches.
            Int2ObjectMap<List<VillagerTrades.ItemListing>> trades = event.getTrades();

            // With maxUses 1 the book sells once per restock; building the stacks inside the
            // lambda gives every villager its own copies.
            trades.get(1).add((pTrader, pRandom) -> new MerchantOffer(
                    new ItemStack(Items.f_42416_, 1),
                    new ItemStack(ModItems.BOOK_OF_DRAGONS.get(), 1),
                    1, 5, 0.02f));

            // Trade 2
            trades.get(1).add((pTrader, pRandom) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 4),
                    new ItemStack(Items.f_42386_, 1),
                    12, 5, 0.02f));

            // Cave Roost Map
            if (ModItems.CAVE_ROOST_MAP.get() instanceof DragonRoostMapItem caveDragonMap) {
                // If the registered map item is not a DragonRoostMapItem, this trade is skipped
                // with no log. Cost stacks 20 and 16, one use per restock, 10 experience.
                trades.get(2).add(DragonRoostMapTrade.fromMapItem(
                        new ItemStack(Items.f_42616_, 20), new ItemStack(Items.f_41905_, 16),
                        caveDragonMap, 1, 10, 0.02f));
            }
            // Trade 3
            trades.get(2).add((pTrader, pRandom) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 8),
                    new ItemStack(Items.f_42658_, 4),
                    24, 10, 0.02f));

            // Glade Roost Map
            if (ModItems.GLADE_ROOST_MAP.get() instanceof DragonRoostMapItem gladeDragonMap) {
                // Level 3 map: same guard, 20 experience, and one use per restock like every map
                // trade here.
                trades.get(3).add(DragonRoostMapTrade.fromMapItem(
                        new ItemStack(Items.f_42616_, 20), new ItemStack(Items.f_42416_, 8),
                        gladeDragonMap, 1, 20, 0.02f));
            }
            // Trade 4
            trades.get(3).add((pTrader, pRandom) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 6),
                    new ItemStack(Items.f_42581_, 4),
                    24, 20, 0.02f));

            // Wetland Roost Map
            if (ModItems.WETLAND_ROOST_MAP.get() instanceof DragonRoostMapItem wetlandDragonMap) {
                // Level 4 map, 30 experience; with a first cost of 20 and demand 5, demand adds
                // floor(20 × 5 × 0.02) = 2 to the price.
                trades.get(4).add(DragonRoostMapTrade.fromMapItem(
                        new ItemStack(Items.f_42616_, 20), new ItemStack(Items.f_42584_, 4),
                        wetlandDragonMap, 1, 30, 0.02f));
            }
            // Trade 5
            trades.get(4).add((pTrader, pRandom) -> new MerchantOffer(
                    new ItemStack(Items.f_42616_, 4),
                    new ItemStack(Items.f_42526_, 8),
                    24, 30, 0.02f));

            // Barrens Roost Map
            if (ModItems.BARRENS_ROOST_MAP.get() instanceof DragonRoostMapItem barrensDragonMap) {
                // Level 5 holds two map trades and no plain trade, each granting 50 experience.
                trades.get(5).add(DragonRoostMapTrade.fromMapItem(
                        new ItemStack(Items.f_42616_, 20), new ItemStack(Items.f_42593_, 4),
                        barrensDragonMap, 1, 50, 0.02f));
            }

            // Cliff Roost Map
            if (ModItems.CLIFF_ROOST_MAP.get() instanceof DragonRoostMapItem cliffDragonMap) {
                trades.get(5).add(DragonRoostMapTrade.fromMapItem(
                        new ItemStack(Items.f_42616_, 20), new ItemStack(Items.f_42415_, 4),
                        cliffDragonMap, 1, 50, 0.02f));
            }
        }
    }
}
