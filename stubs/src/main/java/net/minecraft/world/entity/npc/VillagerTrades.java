// Plain stand-in for net.minecraft.world.entity.npc.VillagerTrades of Minecraft: only what the mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;
import org.jetbrains.annotations.Nullable;

public class VillagerTrades {
    /** One kind of trade; it makes an offer for a trader. */
    public interface ItemListing {
        /** getOffer */
        @Nullable
        MerchantOffer m_213663_(Entity trader, RandomSource random);
    }
}
