// Plain stand-in for net.minecraft.world.inventory.AbstractContainerMenu of Minecraft: only what the mod calls.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The slots of an open container screen and the stack the player carries on the cursor. */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected static void m_38869_(Container container, int minSize) {
        int size = container.m_6643_();
        if (size < minSize) {
            throw new IllegalArgumentException("Container size " + size + " is smaller than expected " + minSize);
        }
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = this.f_38839_.size();
        this.f_38839_.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return this.f_38839_.get(index);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    /** Closing: what the player still carries goes back into their inventory. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            ItemStack rest = insertInto(player.m_150109_(), carried);
            // What does not fit stays on the cursor in this stub; in Minecraft the menu ends with
            // nothing carried, and the leftover is dropped into the world.
            this.carried = rest;
        }
    }

    private static ItemStack insertInto(Container container, ItemStack stack) {
        ItemStack rest = stack;
        for (int i = 0; i < container.m_6643_() && !rest.m_41619_(); i++) {
            ItemStack here = container.m_8020_(i);
            if (!here.m_41619_() && ItemStack.isSameItemSameTags(here, rest)) {
                int moved = Math.min(Math.min(container.m_6893_(), here.getMaxStackSize()) - here.m_41613_(), rest.m_41613_());
                if (moved > 0) {
                    here.grow(moved);
                    rest.m_41774_(moved);
                    container.m_6596_();
                }
            }
        }
        for (int i = 0; i < container.m_6643_() && !rest.m_41619_(); i++) {
            if (container.m_8020_(i).m_41619_() && container.m_7013_(i, rest)) {
                container.m_6836_(i, rest);
                rest = ItemStack.f_41583_;
            }
        }
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    /**
     * Moves the stack into the slots from start (inclusive) to end (exclusive): first onto stacks
     * of the same item, then into empty slots that accept it. Returns whether anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            int i = reverse ? end - 1 : start;
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = this.f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.isSameItemSameTags(stack, here)) {
                    int max = slot.getMaxStackSize(stack);
                    int total = here.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        here.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (here.m_41613_() < max) {
                        stack.m_41774_(max - here.m_41613_());
                        here.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = this.f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), max)));
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    /**
     * A click on a slot: PICKUP swaps or merges the carried stack with the slot (button 1 moves
     * one or half), QUICK_MOVE shift-clicks the slot through quickMoveStack.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= this.f_38839_.size()) {
            // Clicking outside the window here only clears the carried stack, so it is lost;
            // Minecraft drops it into the world instead (all of it with button 0, one item with
            // button 1).
            if (slotId == -999 && clickType == ClickType.PICKUP) {
                this.carried = ItemStack.f_41583_;
            }
            return;
        }
        Slot slot = this.f_38839_.get(slotId);
        if (!slot.m_6659_()) {
            return;
        }
        if (clickType == ClickType.QUICK_MOVE) {
            ItemStack before = this.m_7648_(player, slotId);
            while (!before.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), before)) {
                before = this.m_7648_(player, slotId);
            }
            return;
        }
        // SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL do nothing in this stub, while Minecraft
        // handles each of them.
        if (clickType != ClickType.PICKUP) {
            return;
        }
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_() && slot.m_5857_(carried)) {
                int amount = button == 0 ? carried.m_41613_() : 1;
                slot.m_5852_(carried.m_41620_(Math.min(amount, slot.getMaxStackSize(carried))));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.m_41619_()) {
                int amount = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                this.carried = slot.remove(amount);
                if (slot.m_7993_().m_41619_()) {
                    slot.m_5852_(ItemStack.f_41583_);
                }
                slot.onTake(player, carried);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.isSameItemSameTags(inSlot, carried)) {
                    int amount = button == 0 ? carried.m_41613_() : 1;
                    int room = slot.getMaxStackSize(carried) - inSlot.m_41613_();
                    int moved = Math.min(amount, room);
                    if (moved > 0) {
                        carried.m_41774_(moved);
                        inSlot.grow(moved);
                        slot.m_6654_();
                    }
                } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                    slot.m_5852_(carried);
                    this.carried = inSlot;
                }
            }
        }
    }

    /** Sends changed slots to the client; both sides share one process here, so there is nothing to send. */
    public void broadcastChanges() {
    }
}
