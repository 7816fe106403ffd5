// Plain stand-in for net.minecraft.world.entity.player.Inventory of Minecraft: only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The player's 36 main slots (9 of them the hotbar), 4 armour slots and the offhand slot. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;

    /** items, armor, offhand */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    private final List<List<ItemStack>> compartments = List.of(this.f_35974_, this.f_35975_, this.f_35976_);
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return this.f_35977_ >= 0 && this.f_35977_ < 9 ? this.f_35974_.get(this.f_35977_) : ItemStack.f_41583_;
    }

    /** getFreeSlot */
    public int m_36050_() {
        for (int i = 0; i < this.f_35974_.size(); i++) {
            if (this.f_35974_.get(i).m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    /** add(stack): merges into matching stacks, then into free slots; what fits leaves the stack. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        // Minecraft fills the selected hotbar slot and then the offhand before other matching
        // stacks. Here only main slots are filled, in index order, and the offhand is never used.
        for (int i = 0; i < this.f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack existing = this.f_35974_.get(i);
            if (!existing.m_41619_() && ItemStack.isSameItemSameTags(existing, stack) && existing.isStackable()
                    && existing.m_41613_() < existing.getMaxStackSize()) {
                int move = Math.min(stack.m_41613_(), existing.getMaxStackSize() - existing.m_41613_());
                existing.grow(move);
                stack.m_41774_(move);
            }
        }
        while (!stack.m_41619_()) {
            int free = this.m_36050_();
            if (free < 0) {
                break;
            }
            int move = Math.min(stack.m_41613_(), stack.getMaxStackSize());
            this.f_35974_.set(free, stack.copyWithCount(move));
            stack.m_41774_(move);
        }
        this.m_6596_();
        // Minecraft returns true once any items were taken, and empties the stack for a creative
        // player; here true means the whole stack fitted.
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return this.f_35974_.size() + this.f_35975_.size() + this.f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        for (List<ItemStack> list : this.compartments) {
            for (ItemStack stack : list) {
                if (!stack.m_41619_()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (List<ItemStack> list : this.compartments) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (List<ItemStack> list : this.compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                this.m_6596_();
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = this.m_8020_(slot);
        if (stack.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41620_(amount);
        this.m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = this.m_8020_(slot);
        this.m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6596_() {
        this.timesChanged++;
    }

    @Override
    public boolean m_6542_(Player player) {
        return !this.f_35978_.m_213877_() && player.m_20280_(this.f_35978_) <= 64.0D;
    }

    @Override
    public void m_6211_() {
        for (List<ItemStack> list : this.compartments) {
            for (int i = 0; i < list.size(); i++) {
                list.set(i, ItemStack.f_41583_);
            }
        }
    }

    @Override
    public void m_5856_(Player player) {
    }

    @Override
    public void m_5785_(Player player) {
    }

    /** save: each non-empty stack with its slot byte (main 0-35, armour 100-103, offhand 150). */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < this.f_35974_.size(); i++) {
            saveSlot(list, this.f_35974_.get(i), i);
        }
        for (int i = 0; i < this.f_35975_.size(); i++) {
            saveSlot(list, this.f_35975_.get(i), 100 + i);
        }
        for (int i = 0; i < this.f_35976_.size(); i++) {
            saveSlot(list, this.f_35976_.get(i), 150 + i);
        }
        return list;
    }

    private static void saveSlot(ListTag list, ItemStack stack, int slot) {
        if (!stack.m_41619_()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128344_("Slot", (byte) slot);
            stack.m_41739_(tag);
            list.add(tag);
        }
    }

    /** load: the slots saved by save. */
    public void m_36035_(ListTag list) {
        this.m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) {
                continue;
            }
            if (slot < this.f_35974_.size()) {
                this.f_35974_.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + this.f_35975_.size()) {
                this.f_35975_.set(slot - 100, stack);
            } else if (slot >= 150 && slot < 150 + this.f_35976_.size()) {
                this.f_35976_.set(slot - 150, stack);
            }
        }
    }

    @Override
    public int m_6893_() {
        return 64;
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }
}
