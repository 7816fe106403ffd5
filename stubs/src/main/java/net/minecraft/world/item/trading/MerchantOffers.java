// Plain stand-in for net.minecraft.world.item.trading.MerchantOffers of Minecraft: only what the mod calls.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }
}
