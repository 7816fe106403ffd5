/*
 * Inspection stick for any DragonBase. On the server, a plain click prints mood, hunger,
 * hostility, target and state lines to chat, and a sneak-click switches the needs system's food
 * level between 20 and 100. Each subsystem is null-checked before use, so a dragon missing one
 * simply skips that line. Using the stick in the air only prints usage text, and m_5812_ returns
 * true for every stack.
 */
package net.lannefen.bookofdragons.item.custom;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.component.simulation.DragonHostilitySystem;
import net.lannefen.bookofdragons.entity.component.simulation.DragonMoodSystem;
import net.lannefen.bookofdragons.entity.component.simulation.DragonNeedsSystem;
import net.lannefen.bookofdragons.entity.data.DragonMood;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Debug tool for inspecting dragon mood, hostility, and behavioral state.
 * <ul>
 *   <li><b>Right-click dragon:</b> Display mood, hunger, hostility, and state info</li>
 *   <li><b>Shift + Right-click dragon:</b> Toggle hunger between full and hungry</li>
 * </ul>
 */
public class DragonMoodDebugStick extends Item {

    public DragonMoodDebugStick(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player,
                                                   LivingEntity entity, InteractionHand hand) {
        // The type test runs before the side check, so non-dragons pass on both sides.
        if (!(entity instanceof DragonBase dragon)) {
            return InteractionResult.PASS;
        }

        // The client returns SUCCESS for any dragon. All reading and food changes happen in the
        // server pass.
        if (player.m_9236_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        if (player.m_6144_()) {
            // Shift+Right-click: Toggle hunger
            DragonNeedsSystem needs = dragon.getNeedsSystem();
            if (needs != null) {
                int currentFood = needs.getFoodLevel();
                // The threshold is strictly above 50: food 51 drops to 20, while food of exactly
                // 50 rises to 100.
                if (currentFood > 50) {
                    needs.setFoodLevel(20);
                    player.m_5661_(
                            Component.m_237113_("§e[Mood Debug] §fSet hunger to 20 (HUNGRY)"), false);
                } else {
                    needs.setFoodLevel(100);
                    player.m_5661_(
                            Component.m_237113_("§e[Mood Debug] §fSet hunger to 100 (FULL)"), false);
                }
            }
            // SUCCESS is returned even when the dragon has no needs system, in which case nothing
            // changes and no message is sent.
            return InteractionResult.SUCCESS;
        } else {
            // Right-click: Display info
            displayDebugInfo(dragon, player);
            return InteractionResult.SUCCESS;
        }
    }

    private void displayDebugInfo(DragonBase dragon, Player player) {
        // Each line goes out as its own message in a fixed order, header first, so the chat output
        // reads top to bottom.
        player.m_5661_(Component.m_237113_("§6=== Dragon Mood Debug ==="), false);

        // Mood
        DragonMoodSystem moodSystem = dragon.getMoodSystem();
        if (moodSystem != null) {
            DragonMood mood = moodSystem.getMood();
            player.m_5661_(Component.m_237113_("§eMood: §f" + mood.name()), false);
        }

        // Hunger
        DragonNeedsSystem needs = dragon.getNeedsSystem();
        if (needs != null) {
            int food = needs.getFoodLevel();
            boolean hunting = needs.isHunting();
            player.m_5661_(Component.m_237113_(
                    "§eHunger: §f" + food + "% §e| Hunting: §f" + hunting), false);
        }

        // Hostility
        DragonHostilitySystem hostility = dragon.getHostilitySystem();
        if (hostility != null) {
            int maxHostility = hostility.getMaxHostilityLevel();
            int playerHostility = hostility.getHostilityLevel(player.m_20148_());
            // hasAnyCautiousHostility takes no player argument, so this flag is not worked out for
            // the clicking player specifically.
            boolean cautiousToPlayer = hostility.hasAnyCautiousHostility();
            player.m_5661_(Component.m_237113_(
                    "§eMax Hostility: §f" + maxHostility + " §e| To You: §f" + playerHostility +
                    " §e| Cautious: §f" + cautiousToPlayer), false);
        }

        // Target
        LivingEntity target = dragon.m_5448_();
        if (target != null) {
            // The hostility reference from above is reused. Without a hostility system the target
            // line shows 0.
            int targetHostility = hostility != null ? hostility.getHostilityLevel(target.m_20148_()) : 0;
            // The distance is formatted to one decimal place, so 7.46 prints as 7.5.
            player.m_5661_(Component.m_237113_(
                    "§eTarget: §f" + target.m_7755_().getString() +
                    " §e| Hostility: §f" + targetHostility +
                    " §e| Distance: §f" + String.format("%.1f", dragon.m_20270_(target))), false);
        } else {
            player.m_5661_(Component.m_237113_("§eTarget: §7None"), false);
        }

        // State
        player.m_5661_(Component.m_237113_(
                "§eState: §f" + dragon.getStateContext().getDebugSummary() +
                " §e| Tamed: §f" + dragon.m_21824_()), false);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.m_5776_()) {
            player.m_5661_(
                    Component.m_237113_("§e[Mood Debug] §fRight-click dragon to debug. Shift-click to toggle hunger."), false);
        }
        // This result is returned on both sides; the usage hint is sent only from the server.
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // The result is constant and does not depend on the stack's contents.
        return true;
    }
}
