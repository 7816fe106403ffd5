// Plain stand-in for net.minecraft.advancements.CriterionTrigger of Minecraft: only what the mod calls.
package net.minecraft.advancements;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Something that happens to a player and can complete criteria of advancements. */
public interface CriterionTrigger<T extends CriterionTriggerInstance> {

    /** The trigger's id, named by the "trigger" of advancement criteria. */
    ResourceLocation m_7295_();

    /**
     * A criterion of an advancement a player is working on, listening to this trigger: when the
     * trigger fires for the player and the instance matches, award is run for the player.
     */
    record Listener<T extends CriterionTriggerInstance>(T trigger, Advancement advancement, String criterion,
            Consumer<ServerPlayer> award) {

        public void run(ServerPlayer player) {
            award.accept(player);
        }
    }
}
