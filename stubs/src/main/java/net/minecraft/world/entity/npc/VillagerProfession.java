// Plain stand-in for net.minecraft.world.entity.npc.VillagerProfession of Minecraft: only what the mod calls.
package net.minecraft.world.entity.npc;

import com.google.common.collect.ImmutableSet;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

import java.util.function.Predicate;

/** A villager job: its name, which points of interest are its job site, and its work sound. */
public record VillagerProfession(String f_35600_, Predicate<Holder<PoiType>> f_219628_, Predicate<Holder<PoiType>> f_219629_,
                                 ImmutableSet<Item> f_35603_, ImmutableSet<Block> f_35604_, @Nullable SoundEvent f_35605_) {
    @Override
    public String toString() {
        return this.f_35600_;
    }
}
