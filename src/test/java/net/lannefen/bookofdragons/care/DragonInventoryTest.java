/*
 * Checks the dragon inventory end to end through the GameHost harness: each test boots a host,
 * brings the shared player to its own spot with Care.keeper and tames a fresh Night Fury with
 * Care.tamed before acting. The first test opens the menu three ways (sneak-use of the book,
 * OpenDragonGUIFromBookMessage and the inventory key while riding) and checks that the server menu
 * holds the server dragon while the client screen holds its client copy. The second drives slot
 * clicks by menu index, checks what the client screen draws, then saves and reloads the dragon.
 * The third closes the menu by walking away.
 */
package net.lannefen.bookofdragons.care;

import net.lannefen.bookofdragons.client.util.KeyBindings;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.inventory.DragonInventoryMenu;
import net.lannefen.bookofdragons.inventory.DragonInventoryScreen;
import net.lannefen.bookofdragons.item.ModItems;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.OpenDragonGUIFromBookMessage;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The dragon's inventory: DragonBase.openGui → InventoryComponent.openGui → NetworkHooks.openScreen, the menu's slot rules and its screen. */
class DragonInventoryTest {
    /**
     * Five of this item go into player slot 9; the saddle and chest slots must refuse it, and only
     * the chest grid takes it once a chest is fitted.
     */
    private static final Item ORE = Items.f_150995_;

    @Test
    void opensFromTheBookTheBookMessageAndTheKeyWhileMounted() {
        // Care.keeper reuses the host's existing player when there is one, so anything left on
        // that player (held item, riding, inventory, sneaking) carries into the next test; that is
        // why each test resets it before ending.
        GameHost host = GameHost.boot();
        ServerPlayer owner = Care.keeper(host, 20.5, 40.5);
        DragonBase dragon = Care.tamed(host, owner, ModEntities.NIGHTFURY.get());

        // 1. Sneak-use of the Book of Dragons on one's own dragon.
        Care.hold(owner, new ItemStack(ModItems.BOOK_OF_DRAGONS.get()));
        owner.m_20260_(true);
        // With the book in hand and the sneak flag set, one interaction must open both sides: the
        // client screen and the server menu.
        host.interact(owner, dragon, InteractionHand.MAIN_HAND);
        DragonInventoryScreen screen = assertInstanceOf(DragonInventoryScreen.class, host.screen());
        assertSame(dragon, assertInstanceOf(DragonInventoryMenu.class, host.serverMenu()).getDragon());
        // The menu on each side points at that side's own entity, so the client menu's dragon must
        // be the client copy rather than the server instance.
        assertSame(host.clientCopy(dragon), screen.m_6262_().getDragon());
        GuiGraphics drawn = host.draw(0, 0);
        // The drawn strings are passed as the failure message so a missing name shows what was
        // drawn instead.
        assertTrue(drawn.getStrings().contains("Night Fury"), drawn.getStrings().toString());
        assertTrue(drawn.getBlits().stream().anyMatch(b -> b.texture().m_135815_().equals("textures/gui/dragon_inventory.png")));
        // Closing the client screen must also clear the server menu, which the next assertion
        // checks.
        host.openScreen(null);
        assertNull(host.serverMenu());
        owner.m_20260_(false);

        // 2. The book's tamed list: OpenDragonGUIFromBookMessage from the client; a wild dragon's UUID opens nothing.
        Care.hold(owner, ItemStack.f_41583_);
        DragonBase wild = host.spawn(ModEntities.NIGHTFURY.get(), 23.5, GameHost.GROUND_Y, 40.5);
        // The counter is read before sending so the later check counts only these two messages,
        // whatever earlier tests sent; getOrDefault covers a key that is not there yet.
        int sent = host.deliveredToServer().getOrDefault("OpenDragonGUIFromBookMessage", 0);
        ControlNetwork.INSTANCE.sendToServer(new OpenDragonGUIFromBookMessage(wild.m_20148_()));
        host.tick(1);
        // The wild dragon's message is delivered (counted below) yet opens nothing, so the handler
        // refuses a dragon the player does not own.
        assertNull(host.screen());
        ControlNetwork.INSTANCE.sendToServer(new OpenDragonGUIFromBookMessage(dragon.m_20148_()));
        host.tick(1);
        // Both messages arriving means the empty screen after the first was a refusal, not a lost
        // packet.
        assertEquals(sent + 2, host.deliveredToServer().get("OpenDragonGUIFromBookMessage"));
        assertInstanceOf(DragonInventoryScreen.class, host.screen());
        assertSame(dragon, ((DragonInventoryMenu) host.serverMenu()).getDragon());
        host.openScreen(null);
        wild.m_146870_();

        // 3. The inventory key while riding.
        host.interact(owner, dragon, InteractionHand.MAIN_HAND);
        host.tick(1);
        assertSame(dragon, owner.m_20202_());
        int keySent = host.deliveredToServer().getOrDefault("OpenDragonGUIMessage", 0);
        host.pressKey(KeyBindings.OPEN_DRAGON_INVENTORY_KEY, true);
        host.pressKey(KeyBindings.OPEN_DRAGON_INVENTORY_KEY, false);
        // One press and release sends exactly one OpenDragonGUIMessage.
        assertEquals(keySent + 1, host.deliveredToServer().get("OpenDragonGUIMessage"));
        assertInstanceOf(DragonInventoryScreen.class, host.screen());
        assertSame(dragon, ((DragonInventoryMenu) host.serverMenu()).getDragon());
        host.openScreen(null);
        // Dismounting and ticking leave the shared player standing for later tests.
        owner.m_8127_();
        dragon.m_146870_();
        host.tick(60); // the dismount's boarding cooldown runs out for the tests after
    }

    @Test
    void slotRulesAndShiftClicksFollowTheMenuAndTheContentsSurviveAReload() {
        GameHost host = GameHost.boot();
        ServerPlayer owner = Care.keeper(host, 20.5, 20.5);
        DragonBase dragon = Care.tamed(host, owner, ModEntities.NIGHTFURY.get());
        // Player inventory slots are filled directly; in the menu, player slot n appears at menu
        // slot n + 8 for the three used here.
        Inventory inv = owner.m_150109_();
        inv.m_6836_(9, new ItemStack(ORE, 5));         // menu slot 17
        inv.m_6836_(10, new ItemStack(Items.f_42450_)); // menu slot 18
        inv.m_6836_(11, new ItemStack(Items.f_42009_, 3)); // menu slot 19
        open(host, owner, dragon);

        // Slot 0 takes only a saddle, slot 1 only a chest, the chest grid nothing without a chest.
        host.clickSlot(17, 0, ClickType.PICKUP);
        // With five carried, clicks on the saddle slot, the chest slot and the first grid slot are
        // all refused, so the carried count stays at 5.
        for (int slot : new int[] {0, 1, 2}) {
            host.clickSlot(slot, 0, ClickType.PICKUP);
        }
        assertEquals(5, host.serverMenu().getCarried().m_41613_());
        // The first click puts the ore back in its slot; the shift-click then finds no dragon slot
        // that accepts it.
        host.clickSlot(17, 0, ClickType.PICKUP);
        host.clickSlot(17, 0, ClickType.QUICK_MOVE); // no chest: nowhere to go
        assertEquals(5, inv.m_8020_(9).m_41613_());
        assertTrue(dragon.getInventory().m_7983_());

        // Shift-clicks: the saddle to slot 0, one chest of three to slot 1, then the ore into the chest.
        host.clickSlot(18, 0, ClickType.QUICK_MOVE);
        host.clickSlot(19, 0, ClickType.QUICK_MOVE);
        assertTrue(dragon.getInventory().m_8020_(0).m_150930_(Items.f_42450_));
        assertEquals(1, dragon.getInventory().m_8020_(1).m_41613_());
        assertEquals(2, inv.m_8020_(11).m_41613_());
        assertTrue(dragon.hasChest() && dragon.m_6254_());
        // With a chest fitted, the shift-click sends all 5 to the first grid slot, menu slot 2.
        host.clickSlot(17, 0, ClickType.QUICK_MOVE);
        assertEquals(5, dragon.getInventory().m_8020_(2).m_41613_());
        // Picked up and dropped one by one into the chest grid: one ore to slot 9 (grid 7).
        host.clickSlot(2, 1, ClickType.PICKUP);
        host.clickSlot(9, 1, ClickType.PICKUP);
        host.clickSlot(2, 0, ClickType.PICKUP);
        assertEquals(List.of(4, 1), List.of(dragon.getInventory().m_8020_(2).m_41613_(), dragon.getInventory().m_8020_(9).m_41613_()));
        // A second chest does not fit slot 1.
        host.clickSlot(19, 0, ClickType.PICKUP);
        host.clickSlot(1, 0, ClickType.PICKUP);
        assertEquals(1, dragon.getInventory().m_8020_(1).m_41613_());
        host.clickSlot(19, 0, ClickType.PICKUP);

        // The client's screen shows the dragon's slots and the chest grid.
        host.tick(1);
        GuiGraphics drawn = host.draw(0, 0);
        List<GuiGraphics.Item> items = drawn.getDrawn().stream().filter(d -> d instanceof GuiGraphics.Item)
                .map(d -> (GuiGraphics.Item) d).toList();
        // The saddle must be drawn at (4, 36) and the single ore at (116, 36), the spot of grid
        // slot 9.
        assertTrue(items.stream().anyMatch(i -> i.stack().m_150930_(Items.f_42450_) && i.x() == 4 && i.y() == 36));
        assertTrue(items.stream().anyMatch(i -> i.stack().m_150930_(ORE) && i.stack().m_41613_() == 1 && i.x() == 116 && i.y() == 36));
        assertTrue(drawn.getBlits().stream().anyMatch(b -> b.v() == 166 && b.width() == 90));

        // Shift-click from the dragon goes back to the player.
        host.clickSlot(9, 0, ClickType.QUICK_MOVE);
        assertTrue(dragon.getInventory().m_8020_(9).m_41619_());
        int ore = 0;
        for (int slot = 0; slot < inv.m_6643_(); slot++) {
            ore += inv.m_8020_(slot).m_150930_(ORE) ? inv.m_8020_(slot).m_41613_() : 0;
        }
        assertEquals(1, ore);
        host.openScreen(null);

        // saveAndReload returns a new entity, so every check after it uses reloaded: saddle,
        // chest, 4 ore, and both flags.
        DragonBase reloaded = (DragonBase) host.saveAndReload(dragon);
        assertTrue(reloaded.getInventory().m_8020_(0).m_150930_(Items.f_42450_));
        assertTrue(reloaded.getInventory().m_8020_(1).m_150930_(Items.f_42009_));
        assertEquals(4, reloaded.getInventory().m_8020_(2).m_41613_());
        assertTrue(reloaded.hasChest() && reloaded.m_6254_());
        open(host, owner, reloaded);
        host.tick(1);
        // After a tick the reopened client menu shows the reloaded count, not a stale one.
        assertEquals(4, ((DragonInventoryScreen) host.screen()).m_6262_().getSlot(2).m_7993_().m_41613_());
        host.openScreen(null);
        // The player slots this test filled, plus the one at index inv.f_35977_, are emptied so
        // later tests get the shared player without these items.
        for (int slot : new int[] {9, 10, 11}) {
            inv.m_6836_(slot, ItemStack.f_41583_);
        }
        inv.m_6836_(inv.f_35977_, ItemStack.f_41583_);
        reloaded.m_146870_();
        host.tick(1);
    }

    @Test
    void theMenuClosesWhenThePlayerIsEightBlocksAway() {
        GameHost host = GameHost.boot();
        ServerPlayer owner = Care.keeper(host, 40.5, 20.5);
        DragonBase dragon = Care.tamed(host, owner, ModEntities.NIGHTFURY.get());
        // A sitting dragon stays put (DragonOrdersTest checks this), so the player's distance is
        // set exactly by the moves below.
        dragon.setCommand(DragonBase.COMMAND_SIT);
        open(host, owner, dragon);
        // At 7.5 blocks the menu stays open; at 8.5 one tick closes both the server menu and the
        // client screen, so the limit lies between.
        owner.m_6034_(dragon.m_20185_(), GameHost.GROUND_Y, dragon.m_20189_() + 7.5);
        host.tick(2);
        assertNotNull(host.serverMenu());
        assertInstanceOf(DragonInventoryScreen.class, host.screen());
        owner.m_6034_(dragon.m_20185_(), GameHost.GROUND_Y, dragon.m_20189_() + 8.5);
        host.tick(1);
        assertNull(host.serverMenu());
        assertNull(host.screen());
        dragon.m_146870_();
        host.tick(1);
    }

    /** Opens the dragon's inventory by the owner's sneak-use of the book. */
    private static void open(GameHost host, ServerPlayer owner, DragonBase dragon) {
        // The held item is saved and put back afterwards, and the sneak flag is cleared, so
        // callers keep what they held and are not left sneaking.
        ItemStack held = owner.m_21205_();
        Care.hold(owner, new ItemStack(ModItems.BOOK_OF_DRAGONS.get()));
        owner.m_20260_(true);
        host.interact(owner, dragon, InteractionHand.MAIN_HAND);
        owner.m_20260_(false);
        Care.hold(owner, held);
        assertInstanceOf(DragonInventoryScreen.class, host.screen());
    }
}
