package net.lannefen.bookofdragons.entity.component;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.state.GroundStance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Command component for dragon entities.
 * 
 * This component manages:
 * - Order/Command system (Wander, Sit, Follow)
 * - Command synchronization
 * - Command cycling for player interaction
 */
public class CommandComponent implements IDragonComponent {
    // Command constants
    public static final int COMMAND_WANDER = 0;
    public static final int COMMAND_SIT = 1;
    public static final int COMMAND_FOLLOW = 2;
    /**
     * Highest command value, not a count; the cycle modulus is COMMAND_LIMIT + 1 = 3.
     */
    public static final int COMMAND_LIMIT = 2; // 0..2
    
    // Dragon reference for access to entity state
    protected DragonBase dragon;

    @Override
    public void onAttach(DragonBase host) {
        this.dragon = host;
    }

    @Override
    public void serverTick() {
    }

    @Override
    public void save(CompoundTag tag) {
        tag.m_128405_("Command", getCommand());
    }

    @Override
    public void load(CompoundTag tag) {
        // Missing key leaves the synced default, avoiding a forced Wander that would also reset
        // the stance.
        if (tag.m_128441_("Command")) {
            setCommand(tag.m_128451_("Command"));
        }
    }

    // ========== Command System Methods ==========

    /**
     * Get the current command.
     * 
     * @return Current command (0-2)
     */
    public int getCommand() {
        return (Integer) dragon.m_20088_().m_135370_(DragonBase.getCommandData());
    }

    /**
     * Set the current command.
     * 
     * @param command Command to set (0-2)
     */
    public void setCommand(int command) {
        // Writes the synced value before side effects so the stance and roost logic see the new
        // command; whether it sat is read first, for leaving Sit stands the dragon up.
        boolean wasSitting = dragon.m_21827_();
        dragon.m_20088_().m_135381_(DragonBase.getCommandData(), command);
        if (command == COMMAND_SIT) {
            // Sitting clears the attack target, stops pathing and waypoints, and pins the roost at
            // the current block.
            dragon.setGroundStance(GroundStance.SITTING);
            dragon.m_6710_(null);
            dragon.m_21573_().m_26573_();
            if (dragon.getAIMovement() != null) {
                dragon.getAIMovement().clearAllWaypoints();
            }
            dragon.setRoostPosition(dragon.m_20183_());
        } else if (wasSitting) {
            dragon.setGroundStance(GroundStance.IDLE);
        }
    }

    public boolean isOrderedToSit() {
        return getCommand() == COMMAND_SIT;
    }

    public void cycleCommand() {
        // Cycles Wander, Sit, Follow, then back to Wander, e.g. (2 + 1) % 3 = 0.
        int next = (getCommand() + 1) % (COMMAND_LIMIT + 1);
        setCommand(next);
        
        // Feedback goes only to an owner who is a player.
        if (dragon.m_269323_() instanceof Player p) {
            String cmdName = switch (next) {
                case COMMAND_WANDER -> "Wander";
                case COMMAND_SIT -> "Sit";
                case COMMAND_FOLLOW -> "Follow";
                default -> "Unknown";
            };
            p.m_5661_(Component.m_237110_("dragon.command.set", dragon.m_5446_(), cmdName), true);
        }
    }
}
