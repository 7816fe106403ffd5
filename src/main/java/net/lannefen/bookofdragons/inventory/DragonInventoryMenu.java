/*
 * Builds the shared menu that lets a player move items between their own inventory and a dragon's
 * 17-slot container. Menu slots are added in a fixed order: 0–16 for the dragon, 17–43 for the
 * player's main inventory and 44–52 for the hotbar. The shift-click handler and the 17-slot size
 * method both depend on that order. The dragon reference can be null. When it is, the
 * dragon-specific setup is skipped, the chest slots stay inactive and the validity check fails.
 * Whether the dragon has a chest is checked each time it is needed, never cached.
 */
package net.lannefen.bookofdragons.inventory;

import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class DragonInventoryMenu extends AbstractContainerMenu {

    /**
     * Backing store for the 17 dragon slots. On the server it is the container passed in by the
     * caller. When built from a network buffer it is a fresh SimpleContainer of the same size.
     */
    private final Container dragonInventory;
    /**
     * Null when the buffer's entity id did not resolve to a DragonBase. Every use below checks for
     * null first.
     */
    private final DragonBase dragon;

    public DragonInventoryMenu(int containerId, Inventory playerInventory, DragonBase dragon, Container dragonInventory) {
        super((MenuType) ModMenuTypes.DRAGON_INVENTORY_MENU.get(), containerId);

        this.dragonInventory = dragonInventory;
        this.dragon = dragon;

        // The size check and the open notification on the container only run for a resolved
        // dragon. Slots are still added either way, so the slot count is always 53.
        if (dragon != null) {
            m_38869_(dragonInventory, getDragonInventorySize());
            // When the menu closes, m_6877_ calls the counterpart, m_5785_, on this same
            // container.
            dragonInventory.m_5856_(playerInventory.f_35978_);
        }

        // Call order fixes the menu indices. Dragon slots come first (0–16), then the main
        // inventory (17–43), then the hotbar (44–52). Reordering these calls would break the index
        // ranges used in m_7648_.
        addDragonSlots();
        addPlayerInventory(playerInventory);
        addPlayerHotbar(playerInventory);
    }

    /**
     * Constructor reached through the registered menu factory with a network buffer. The buffer
     * must start with the dragon's entity id as an int. The empty SimpleContainer is sized by
     * getDragonInventorySize() so its slot indices line up with the ones added below.
     */
    public DragonInventoryMenu(int containerId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(containerId, playerInventory, getDragonFromBuf(playerInventory.f_35978_.m_9236_(), extraData),
                new SimpleContainer(getDragonInventorySize()));
    }

    /**
     * Reads exactly one int from the buffer and looks it up in the given level. Returns null if no
     * entity has that id or if the entity is not a DragonBase.
     */
    private static DragonBase getDragonFromBuf(Level level, FriendlyByteBuf buf) {
        int entityId = buf.readInt();
        Entity entity = level.m_6815_(entityId);
        if (entity instanceof DragonBase) {
            return (DragonBase) entity;
        }
        return null;
    }

    private void addDragonSlots() {
        // Slot index 0 (left column, lower position)
        this.m_38897_(new Slot(dragonInventory, 0, 4, 36) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // Slot 0 accepts only stacks of this one item. Any other stack is refused, both by
                // hand and through m_7648_, which routes only this item to slot 0.
                return stack.m_150930_(Items.f_42450_);
            }
        });

        // Slot index 1 (directly above slot 0), holds a single item
        this.m_38897_(new Slot(dragonInventory, 1, 4, 18) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(Items.f_42009_);
            }

            @Override
            public int m_6641_() {
                // This slot holds at most one item, whatever the stack's own size limit is.
                return 1;
            }
        });

        // Chest slots - 15 slots in 3x5 grid (indices 2-16)
        // Only active while the dragon has a chest
        for (int i = 0; i < 15; i++) {
            // Lays the 15 chest slots out five per row. For example, i = 7 gives col 2 and row 1,
            // so the slot sits at (116, 36) and maps to container index 9.
            int col = i % 5;
            int row = i / 5;
            int xPos = 80 + col * 18;
            int yPos = 18 + row * 18;
            this.m_38897_(new Slot(dragonInventory, 2 + i, xPos, yPos) {
                @Override
                public boolean m_6659_() {
                    // Evaluated on every check rather than once. The chest slots switch on or off
                    // as soon as the dragon gains or loses its chest, and they stay off when the
                    // dragon is null.
                    return DragonInventoryMenu.this.dragon != null && DragonInventoryMenu.this.dragon.hasChest();
                }
            });
        }
    }

    private void addPlayerInventory(Inventory playerInventory) {
        // Player main inventory (3 rows)
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 9; ++j) {
                // The +9 skips the hotbar, which is container indices 0–8. For example, i = 1 and
                // j = 3 gives container index 21, drawn at (62, 102).
                this.m_38897_(new Slot(playerInventory, j + i * 9 + 9,
                        8 + j * 18, 84 + i * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        // Player hotbar
        for (int i = 0; i < 9; ++i) {
            // Hotbar indices 0–8 run along one row at y = 142. For example, i = 4 is drawn at x =
            // 80.
            this.m_38897_(new Slot(playerInventory, i, 8 + i * 18, 142));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack itemstack = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);

        if (slot != null && slot.m_6657_()) {
            ItemStack itemstack1 = slot.m_7993_();
            itemstack = itemstack1.m_41777_();

            int dragonInventorySize = getDragonInventorySize();

            // Indices below 17 are dragon slots. Everything from 17 to 52 belongs to the player.
            if (index < dragonInventorySize) {
                // Moving from dragon inventory to player inventory
                if (!this.m_38903_(itemstack1, dragonInventorySize, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                // Moving from player inventory to dragon inventory
                if (itemstack1.m_150930_(Items.f_42450_)) {
                    if (!this.m_38903_(itemstack1, 0, 1, false)) {
                        return ItemStack.f_41583_;
                    }
                } else if (itemstack1.m_150930_(Items.f_42009_)) {
                    if (!this.m_38903_(itemstack1, 1, 2, false)) {
                        return ItemStack.f_41583_;
                    }
                } else if (dragon != null && dragon.hasChest()) {
                    // Chest slots - only if dragon has chest
                    if (!this.m_38903_(itemstack1, 2, dragonInventorySize, false)) {
                        return ItemStack.f_41583_;
                    }
                } else {
                    // Without a chest, an item that fits neither single slot is refused and the
                    // click returns empty.
                    return ItemStack.f_41583_;
                }
            }

            // If the whole stack moved, the slot is set to the empty stack. Otherwise the slot is
            // only told that its stack changed.
            if (itemstack1.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }

        return itemstack;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while the dragon exists, m_6084_ holds for it and the player is
        // less than 8.0 away as measured by m_20270_.
        return dragon != null && dragon.m_6084_() && dragon.m_20270_(player) < 8.0F;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Closes the dragon container for this player after the base close logic has run.
        this.dragonInventory.m_5785_(player);
    }

    public static int getDragonInventorySize() {
        // Two single slots + chest slots (15 for 3x5) = 17 total slots
        return 17;
    }

    public DragonBase getDragon() {
        return dragon;
    }
}
