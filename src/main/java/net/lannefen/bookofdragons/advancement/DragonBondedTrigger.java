/*
 * Defines the "dragon_bonded" advancement criterion, which is tested against a DragonType passed
 * in by the caller. The advancement JSON is read into a TriggerInstance holding the wanted type
 * name, or "any". trigger() hands the player and a predicate built on matches() to the inherited
 * method, so only criteria whose name fits that type are satisfied.
 */
package net.lannefen.bookofdragons.advancement;

import java.util.Locale;

import com.google.gson.JsonObject;

import net.lannefen.bookofdragons.BookOfDragons;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;

import org.jetbrains.annotations.NotNull;

public class DragonBondedTrigger extends SimpleCriterionTrigger<DragonBondedTrigger.TriggerInstance> {

    private static final ResourceLocation ID = new ResourceLocation(BookOfDragons.MOD_ID, "dragon_bonded");

    @NotNull
    @Override
    public ResourceLocation m_7295_() {
        return ID;
    }

    @Override
    @NotNull
    protected TriggerInstance m_7214_(@NotNull JsonObject pJson,
                                      @NotNull ContextAwarePredicate pPredicate,
                                      @NotNull DeserializationContext pContext) {
        // A criterion without a dragon_type field gets "any", which matches() treats as fitting
        // every type.
        String dragonType = GsonHelper.m_13851_(pJson, "dragon_type", "any");
        return new TriggerInstance(pPredicate, dragonType);
    }

    public void trigger(ServerPlayer player, DragonType dragonType) {
        // This trigger receives the DragonType itself rather than a dragon entity, so callers do
        // not need the entity at hand.
        this.m_66234_(player, instance -> instance.matches(dragonType));
    }

    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        private final String dragonType;

        public TriggerInstance(ContextAwarePredicate pPredicate, String dragonType) {
            super(ID, pPredicate);
            this.dragonType = dragonType;
        }

        public boolean matches(DragonType tType) {
            // Only the exact lowercase "any" is the wildcard. "ANY" falls through and is compared
            // as a type named "any".
            if (this.dragonType.equals("any")) {
                return true;
            }
            // Only the configured string is lowercased, e.g. JSON "Gronckle" becomes "gronckle".
            // The serialized name is compared exactly as returned.
            return tType.getSerializedName().equals(this.dragonType.toLowerCase(Locale.ROOT));
        }
    }
}
