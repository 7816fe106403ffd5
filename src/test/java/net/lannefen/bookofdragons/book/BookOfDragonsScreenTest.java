/*
 * Drives the Book of Dragons screen as a player would. openBook boots the host, puts the book in
 * the main hand and uses it. Each check draws the screen through host.draw at a mouse position and
 * reads back the recorded strings, texts, blits and tooltips. The helpers find a drawn string or
 * arrow texture and click just inside it, so every click follows the layout of a fresh draw. The
 * static host and player are shared by all tests, and each test ends by closing the screen and
 * emptying the hand; discovery tiers come from the client's discovery capability and are raised by
 * spawning and taming dragons.
 */
package net.lannefen.bookofdragons.book;

import net.lannefen.bookofdragons.client.gui.book.*;
import net.lannefen.bookofdragons.client.gui.book.data.*;
import net.lannefen.bookofdragons.datagen.data.*;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.lannefen.bookofdragons.entity.stats.*;
import net.lannefen.bookofdragons.event.DragonDiscoveryEventHandler;
import net.lannefen.bookofdragons.inventory.DragonInventoryMenu;
import net.lannefen.bookofdragons.item.ModItems;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.GameHost;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

/** The book opened through its item on the client, drawn through GuiGraphics and clicked. */
class BookOfDragonsScreenTest {
    /**
     * Set by every openBook call and read by all helpers, so a helper can only be used after a
     * book has been opened.
     */
    static GameHost host;
    static ServerPlayer player;

    static void openBook() {
        host = GameHost.boot();
        // An existing host player is reused, so the book and discovery state belong to whichever
        // player logged in first.
        player = host.player() != null ? host.player() : host.addPlayer("Tester", 3.5, GameHost.GROUND_Y, 3.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BOOK_OF_DRAGONS.get()));
        host.useItem(player, InteractionHand.MAIN_HAND);
        // Using the book must leave a BookOfDragonsScreen open. Later checks call host.screen()
        // and read its size without checking again.
        assertInstanceOf(BookOfDragonsScreen.class, host.screen());
    }

    static Optional<GuiGraphics.Text> text(GuiGraphics g, String s) {
        // Returns the first drawn text that equals s exactly, together with its position and
        // colour.
        return g.getTexts().stream().filter(t -> t.text().equals(s)).findFirst();
    }

    static boolean drew(GuiGraphics g, String path) {
        // Matches a substring of the texture path, so "pageturnsmallleft" also matches a longer
        // name that contains it.
        return g.getBlits().stream().anyMatch(b -> b.texture().m_135815_().contains(path));
    }

    static void click(String s) {
        // Redraws with the mouse at 0,0 and clicks two pixels inside the text's top-left corner.
        // If the text was not drawn, it throws with the text as the message.
        GuiGraphics.Text t = text(host.draw(0, 0), s).orElseThrow(() -> new AssertionError(s));
        host.click(t.x() + 2, t.y() + 2);
    }

    static boolean clickArrow(String side) {
        // Looks for the small arrow blit of the given side and clicks 14 pixels inside it. It
        // returns false when no such arrow is drawn, and also passes on host.click's own result;
        // the page loop below relies on this to stop.
        var arrow = host.draw(0, 0).getBlits().stream().filter(b -> b.texture().m_135815_().contains("pageturnsmall" + side)).findFirst();
        return arrow.isPresent() && host.click(arrow.get().x() + 14, arrow.get().y() + 14);
    }

    static String title() {
        // The first string drawn is taken as the spread's title.
        return host.draw(0, 0).getStrings().get(0);
    }

    static String title(DragonType type) {
        // A species title is the translated description id of its entity type, the same text the
        // screen draws at the top of its spread.
        return Component.m_237115_(type.getEntityType().m_20675_()).getString();
    }

    @Test
    void arrowsTurnTheSpreadsAndIndexLinksLeadToTheirChapters() {
        openBook();
        GuiGraphics index = host.draw(0, 0);
        assertTrue(index.getStrings().containsAll(List.of("Book of Dragons", "Contents", "Dragons", "Tamed Dragons")));
        // The index is the first spread, so it has no left arrow.
        assertFalse(drew(index, "pageturnsmallleft"), "first spread: no left arrow");
        // The right arrow sits 335,203 into a 384 by 256 area centred on the screen. For example,
        // a screen 480 wide gives (480 - 384) / 2 + 335 = 383. Hovering 5 pixels inside it must
        // swap the small arrow for the large one.
        int arrowX = (host.screen().f_96543_ - 384) / 2 + 335, arrowY = (host.screen().f_96544_ - 256) / 2 + 203;
        assertTrue(drew(host.draw(arrowX + 5, arrowY + 5), "pageturnlargeright"), "hovered right arrow");
        List<String> titles = new ArrayList<>();
        // Turns right until no small right arrow is drawn, recording each title. The expected
        // order is every DragonType in declaration order, then Tamed Dragons.
        while (clickArrow("right")) {
            titles.add(title());
        }
        List<String> expected = new ArrayList<>();
        for (DragonType type : DragonType.values()) {
            expected.add(title(type));
        }
        expected.add("Tamed Dragons");
        assertEquals(expected, titles);
        // On the last spread, a click where the right arrow was leaves the title unchanged.
        host.click(arrowX + 5, arrowY + 5);
        assertEquals("Tamed Dragons", title(), "last spread: no right arrow");
        assertTrue(clickArrow("left"));
        // One step back from Tamed Dragons must land on Whispering Death, the last DragonType
        // value.
        assertEquals(title(DragonType.WHISPERING_DEATH), title());
        // Each index link is tried from a freshly opened book, which starts on the index where
        // these strings are drawn.
        openBook();
        click("Tamed Dragons");
        assertEquals("Tamed Dragons", title());
        openBook();
        click("Dragons");
        assertEquals(title(DragonType.NIGHTFURY), title());
        // Closing the screen and emptying the hand leaves no book open or held for the next test.
        host.openScreen(null);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    static int tier(DragonType type) {
        DragonDiscoveryData d = host.localPlayer().getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).orElse(null);
        // Tier 2 when the species is tamed or bonded, 1 when only encountered or killed, otherwise
        // 0. orElse(null) makes a missing capability fail here with a NullPointerException.
        return d.hasTamed(type) || d.isBonded(type) ? 2 : d.hasEncountered(type) || d.hasKilled(type) ? 1 : 0;
    }

    /** The species spread drawn, checked against what the tier reveals. */
    static void assertSpread(DragonType type, int tier) {
        // Reopens the book, takes the Dragons link to the first species, then turns right ordinal
        // times. This relies on the species spreads following DragonType order.
        openBook();
        click("Dragons");
        for (int i = 0; i < type.ordinal(); i++) {
            clickArrow("right");
        }
        GuiGraphics g = host.draw(0, 0);
        String id = type.getSerializedName();
        assertEquals(title(type), g.getStrings().get(0));
        // The portrait file drops the underscores from the id. For example, deadly_nadder gives
        // dragon_portrait_deadlynadder.png, or dragon_portrait_deadlynadder_undiscovered.png at
        // tier 0.
        assertTrue(drew(g, "dragon_portrait_" + id.replace("_", "") + (tier >= 1 ? ".png" : "_undiscovered.png")));
        SpeciesStatProfile profile = SpeciesStatRegistry.getProfile(id);
        // Class and weight lines are expected at every tier, including 0.
        assertTrue(g.getStrings().containsAll(List.of("Class: " + profile.dragonClass().name(), "Weight: " + profile.weightClass().name())));
        List<String> stats = new ArrayList<>();
        for (PrimaryAttribute attr : List.of(PrimaryAttribute.CON, PrimaryAttribute.ATH, PrimaryAttribute.AGI,
                PrimaryAttribute.PRW, PrimaryAttribute.POT, PrimaryAttribute.VIG)) {
            char grade = DragonStatGrader.grade(type, attr);
            // From tier 2 the letter grade is shown in its grade colour; below that, "???" in
            // 0x808080. orElseThrow fails when the line for that tier was not drawn.
            GuiGraphics.Text line = text(g, attr.name() + ": " + (tier >= 2 ? grade : "???")).orElseThrow();
            assertEquals(tier >= 2 ? DragonStatGrader.gradeColor(grade) : 0x808080, line.color());
            stats.add(line.text());
        }
        HabitatIcon habitat = HabitatIcon.forDragon(type);
        FoodIcon general = FoodIcon.generalFoodForDragon(type), favourite = FoodIcon.forDragon(type);
        // The habitat and general food icons appear from tier 1.
        assertEquals(tier >= 1, drew(g, habitat.getTexture().m_135815_()));
        assertEquals(tier >= 1, drew(g, general.getTexture().m_135815_()));
        // The favourite food needs tier 2, unless it is the general food, which already shows at
        // tier 1.
        assertEquals(tier >= (favourite == general ? 1 : 2), drew(g, favourite.getTexture().m_135815_()));
        // Both smudge textures together mark tier 0 only.
        assertEquals(tier == 0, drew(g, "smudgehabitat") && drew(g, "smudgefood"));
        String all = String.join(" ", g.getStrings());
        for (String part : List.of("description", "habitat", "diet")) {
            // The text keys switch from wild to tamed at tier 2. For example, gronckle at tier 1
            // must show book.bookofdragons.species.gronckle.diet.wild.
            String key = "book.bookofdragons.species." + id + "." + part + "." + (tier >= 2 ? "tamed" : "wild");
            assertTrue(all.contains(Component.m_237115_(key).getString()), key);
        }
        // A raw key drawn as text would contain "bookofdragons.", so this catches any missing
        // translation on the spread.
        assertFalse(all.contains("bookofdragons."), "a key was drawn unresolved");
        System.out.println("[book] " + id + " tier " + tier + ": " + stats + ", habitat " + (tier >= 1 ? habitat : "smudged")
                + ", food " + (tier >= 1 ? general + "/" + favourite : "smudged") + ", " + profile.dragonClass() + " " + profile.weightClass());
    }

    @Test
    void speciesSpreadShowsWhatTheDiscoveryTierAllows() {
        openBook();
        // Keeps the species with the lowest current tier, the earliest one on ties, so the loop
        // below has the most tiers to raise.
        DragonType type = DragonType.values()[0];
        for (DragonType t : DragonType.values()) {
            type = tier(t) < tier(type) ? t : type;
        }
        assertSpread(type, tier(type));
        // Raises the tier one step at a time up to 2, checking the spread after each step.
        for (int want = tier(type) + 1; want <= 2; want++) {
            // Each step spawns a fresh dragon 5 blocks east of the player, well inside the
            // 32-block encounter range.
            DragonBase dragon = (DragonBase) host.spawn(type.getEntityType(), player.m_20185_() + 5, GameHost.GROUND_Y, player.m_20189_());
            // Within 32 blocks the server marks a species encountered and tells the client.
            for (int i = 0; i < 40 && tier(type) < 1; i++) {
                // Waits up to 40 ticks and stops as soon as the client sees tier 1.
                host.tick(1);
            }
            if (want == 2) {
                player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
                host.interact(player, dragon, InteractionHand.MAIN_HAND);
                // The stick skips the ritual, whose completion reports the taming to discovery.
                DragonDiscoveryEventHandler.onDragonTamed(player, dragon);
                // One tick lets the discovery change reach the client before the tier is read.
                host.tick(1);
            }
            // The dragon is discarded before the checks, so the next step starts from a new one.
            dragon.m_146870_();
            assertEquals(want, tier(type));
            assertSpread(type, want);
        }
        host.openScreen(null);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    @Test
    void tamedListOpensTheInventoryOfADragonWithinTenBlocks() {
        openBook();
        double px = player.m_20185_(), pz = player.m_20189_();
        // The near dragon stands 4 blocks from the player and the far one 24 blocks away, one
        // inside ten blocks and one outside.
        DragonBase near = (DragonBase) host.spawn(DragonType.DEADLY_NADDER.getEntityType(), px + 4, GameHost.GROUND_Y, pz);
        DragonBase far = (DragonBase) host.spawn(DragonType.SKRILL.getEntityType(), px, GameHost.GROUND_Y, pz + 24);
        // Unique custom names let the rows be found by their drawn text.
        near.m_6593_(Component.m_237113_("Aaa Near"));
        far.m_6593_(Component.m_237113_("Aab Far"));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DEBUG_TAME_STICK.get()));
        // The stick tames both dragons to this player, so both belong in the owner's tamed list.
        host.interact(player, near, InteractionHand.MAIN_HAND);
        host.interact(player, far, InteractionHand.MAIN_HAND);
        // They enter the world registry on their periodic update, which sends the owner the list.
        for (int i = 0; i < 220 && ClientDragonRegistry.getDragons().stream()
                .filter(r -> r.uuid().equals(near.m_20148_()) || r.uuid().equals(far.m_20148_())).count() < 2; i++) {
            // Waits up to 220 ticks, stopping once the client registry lists both dragons.
            host.tick(1);
        }
        // Following their owner they came close meanwhile: /tp them back.
        near.m_6021_(px + 4, GameHost.GROUND_Y, pz);
        far.m_6021_(px, GameHost.GROUND_Y, pz + 24);
        // One tick sends the moved positions before the list is drawn.
        host.tick(1);
        openBook();
        click("Tamed Dragons");
        GuiGraphics g = host.draw(0, 0);
        GuiGraphics.Text nearRow = text(g, "Aaa Near").orElseThrow(), farRow = text(g, "Aab Far").orElseThrow();
        // Rows start 25 pixels in from the book's left edge.
        assertEquals((host.screen().f_96543_ - 384) / 2 + 25, nearRow.x());
        // The dragon 24 blocks away must be drawn in 0x777777.
        assertEquals(0x777777, farRow.color(), "out of range");
        GuiGraphics hovered = host.draw(nearRow.x() + 3, nearRow.y() + 3);
        // Hovering the near row redraws it in 0x3399FF.
        assertEquals(0x3399FF, text(hovered, "Aaa Near").orElseThrow().color());
        // The int casts drop the fraction. For example, with the player at x 3.5 the near dragon
        // is placed at 7.5, which shows as "X: 7".
        String where = "X: " + (int) near.m_20185_() + "  Z: " + (int) near.m_20189_();
        assertTrue(hovered.getDrawn().stream().anyMatch(d -> d instanceof GuiGraphics.Tooltip t && t.lines().contains(where)), where);
        // Deliveries are counted by packet name. Clicking the far row must add none, and clicking
        // the near row exactly one.
        int sent = host.deliveredToServer().getOrDefault("OpenDragonGUIFromBookMessage", 0);
        host.click(farRow.x() + 3, farRow.y() + 3);
        assertEquals(sent, host.deliveredToServer().getOrDefault("OpenDragonGUIFromBookMessage", 0));
        host.click(nearRow.x() + 3, nearRow.y() + 3);
        assertEquals(sent + 1, host.deliveredToServer().getOrDefault("OpenDragonGUIFromBookMessage", 0));
        // The server must now hold a DragonInventoryMenu for the near dragon itself.
        assertSame(near, assertInstanceOf(DragonInventoryMenu.class, host.serverMenu()).getDragon());
        System.out.println("[book] tamed list " + g.getStrings() + "; clicked Aaa Near -> " + host.screen().getClass().getSimpleName());
        // Cleanup closes the screen, empties the hand, discards both dragons and ticks once so the
        // removals take effect.
        host.openScreen(null);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        near.m_146870_();
        far.m_146870_();
        host.tick(1);
    }
}
