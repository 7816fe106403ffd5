/*
 * Defines the "dragon_ridden" advancement criterion, tested against the dragon entity a player
 * rides. The JSON field dragon_type becomes the TriggerInstance's wanted type, with "any" as the
 * wildcard. trigger() passes the player and a predicate based on matches() to the inherited
 * method, which evaluates it for the criteria that player is waiting on.
 */
package net.lannefen.bookofdragons.advancement;

import java.util.Locale;

import com.google.gson.JsonObject;

import net.lannefen.bookofdragons.BookOfDragons;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.advancements.critereon.AbstractCriterionTriggerInstance;
import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.DeserializationContext;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;

import org.jetbrains.annotations.NotNull;

public class DragonRiddenTrigger extends SimpleCriterionTrigger<DragonRiddenTrigger.TriggerInstance> {

    private static final ResourceLocation ID = new ResourceLocation(BookOfDragons.MOD_ID, "dragon_ridden");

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
        // A missing dragon_type field yields "any", so the criterion then accepts every dragon.
        String dragonType = GsonHelper.m_13851_(pJson, "dragon_type", "any");
        return new TriggerInstance(pPredicate, dragonType);
    }

    public void trigger(ServerPlayer player, DragonBase dragon) {
        // The dragon's type is read inside matches() rather than here, so each instance reads it
        // from the entity.
        this.m_66234_(player, instance -> instance.matches(dragon));
    }

    public static class TriggerInstance extends AbstractCriterionTriggerInstance {
        private final String dragonType;

        public TriggerInstance(ContextAwarePredicate pPredicate, String dragonType) {
            super(ID, pPredicate);
            this.dragonType = dragonType;
        }

        public boolean matches(DragonBase dragon) {
            // The wildcard test is case-sensitive: "Any" is not a wildcard and is instead
            // compared, lowercased, against the type name.
            if (dragonType.equals("any")) {
                return true;
            }
            // Lowercasing applies only to the JSON value. A value of "Skrill" is compared as
            // "skrill" with whatever getSerializedName() returns for the ridden dragon.
            return dragon.getDragonType().getSerializedName().equals(dragonType.toLowerCase(Locale.ROOT));
        }
    }
}
