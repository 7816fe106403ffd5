/*
 * Draws one dragon species across the two facing book pages in four tab-selected sections, and
 * switches sections when a tab is clicked. render fetches the player's discovery data and tier for
 * the species, draws the tab column, then hands off to one section renderer. Each section renderer
 * reveals text only when the tier passes its threshold and shows a placeholder or an "unknown"
 * label otherwise. mouseClicked repeats the tab geometry from renderSectionTabs, so the drawn tabs
 * and their click areas only line up while the two calculations stay identical. The only state
 * that changes is currentSection and the cached discovery data.
 */
package net.lannefen.bookofdragons.client.gui.book.page;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.lannefen.bookofdragons.client.gui.book.BookOfDragonsScreen;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.lannefen.bookofdragons.client.gui.book.BookStaticContent;
import net.lannefen.bookofdragons.client.gui.book.DragonBookEntries;
import net.lannefen.bookofdragons.client.gui.book.data.DragonBookEntry;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryCapability;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryData;
import net.lannefen.bookofdragons.discovery.DiscoveryLevel;
import net.lannefen.bookofdragons.discovery.PortraitVariant;
import net.lannefen.bookofdragons.entity.data.DragonType;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Dragon species info page with 4 sections navigable via tabs.
 *
 *   - Section 0 (Main): Dragon name, portrait, class, stats, description
 *   - Section 1 (Habitat): Environment, biomes
 *   - Section 2 (Food): Usual food, favorite food, breeding item, diet notes
 *   - Section 3 (Combat): Attack info, abilities
 */
public class DragonSpeciesInfoPage implements IBookPage {

    /**
     * Species shown on every section; fixed for the life of the page, so a different dragon needs
     * a new page object.
     */
    private final DragonType dragonType;
    /**
     * Always within 0..TOTAL_SECTIONS-1: the constructor clamps it, and mouseClicked only assigns
     * loop indexes below TOTAL_SECTIONS. That range is what makes SECTION_KEYS[currentSection] in
     * getPageTitle and the switch in render safe to rely on.
     */
    private int currentSection = 0;
    private static final int TOTAL_SECTIONS = 4;

    // Cached capability
    private DragonDiscoveryData cachedDiscoveryData = null;

    /**
     * Indexed by currentSection for the page title, so its order must match the section numbers in
     * the render switch; the fourth key is shown for the combat section.
     */
    private static final String[] SECTION_KEYS = {
            "book.bookofdragons.section.main",
            "book.bookofdragons.section.habitat",
            "book.bookofdragons.section.food",
            "book.bookofdragons.section.abilities"
    };

    /**
     * One atlas holds every tab: column i is section i, row 0 is the plain look, row 1 (v=16) the
     * hover look, row 2 (v=32) the active flipped look.
     */
    private static final ResourceLocation SECTION_BUTTONS_TEXTURE =
            new ResourceLocation("bookofdragons", "textures/gui/dragon_section_buttons.png");

    private static final int SECTION_BUTTON_WIDTH = 24;
    private static final int SECTION_BUTTON_HEIGHT = 16;
    /**
     * These atlas sizes are passed with every blit so that u/v offsets address the right cell;
     * changing the tab size or count means changing both the atlas image and these numbers.
     */
    private static final int SECTION_BUTTON_ATLAS_WIDTH = 96;  // 4 buttons * 24
    private static final int SECTION_BUTTON_ATLAS_HEIGHT = 48; // 3 rows * 16

    public DragonSpeciesInfoPage(DragonType dragonType, int initialSection) {
        this.dragonType = dragonType;
        // Clamps a requested start section into range, e.g. 7 becomes 3 and -2 becomes 0.
        this.currentSection = Math.max(0, Math.min(initialSection, TOTAL_SECTIONS - 1));
    }

    @Override
    public void render(BookOfDragonsScreen screen, GuiGraphics graphics,
                       int leftPageX, int topY, int mouseX, int mouseY, float partialTick) {

        // Nothing is drawn when there is no client player or no discovery data yet, so the page
        // stays blank until both exist.
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        DragonDiscoveryData data = getDiscoveryData(player);
        if (data == null) return;

        // The tier from this level drives every reveal decision below; the thresholds used are 0,
        // 1, 2 and 3, and a tier below 0 hides even the name.
        DiscoveryLevel level = data.getDiscoveryLevel(dragonType);

        // Render section tabs
        renderSectionTabs(screen, graphics, leftPageX, topY, mouseX, mouseY);

        // Render content based on current section
        switch (currentSection) {
            // The default branch cannot be reached while currentSection stays clamped to 0..3.
            case 0 -> renderMainSection(screen, graphics, leftPageX, topY, mouseX, mouseY, data, level);
            case 1 -> renderHabitatSection(screen, graphics, leftPageX, topY, mouseX, mouseY, data, level);
            case 2 -> renderDietSection(screen, graphics, leftPageX, topY, mouseX, mouseY, data, level);
            case 3 -> renderCombatSection(screen, graphics, leftPageX, topY, mouseX, mouseY, data, level);
            default -> {}
        }
    }

    /**
     * Tabs with index up to currentSection sit on the left edge as flipped tabs stacked toward the
     * active one; later tabs sit in the right-hand sidebar, each one step further right. All tabs
     * are TOTAL_SECTIONS rows spaced 18 apart starting 128 below topY.
     */
    private void renderSectionTabs(BookOfDragonsScreen screen, GuiGraphics graphics,
                                    int leftPageX, int topY, int mouseX, int mouseY) {
        int tabSpacing = 18;
        int tabOverlap = 2;
        int firstTabY = topY + 128;

        // Tabs with index <= currentSection are flipped
        int flippedTabCount = currentSection + 1;
        int sideLeftPage = 4;
        int sectionStartPage = 5;
        // With the constants here, pagePosition below works out to i - currentSection, so the
        // first unflipped tab is always one overlap step (2 px) out from the sidebar base.
        int numFlippedPages = sideLeftPage + flippedTabCount;

        RenderSystem.setShaderTexture(0, SECTION_BUTTONS_TEXTURE);

        for (int i = 0; i < TOTAL_SECTIONS; i++) {
            int y = firstTabY + (i * tabSpacing);
            boolean isFlipped = i <= currentSection;

            int x;

            if (isFlipped) {
                // Last flipped tab (currentSection) is anchored to the right edge;
                // earlier flipped tabs are further out.
                int leftPageRight = 21;
                // Worked example with currentSection = 1: tab 0 has distance 1, so x = leftPageX +
                // 21 - 2 - 1 - 24 = leftPageX - 6; tab 1 has distance 0, so x = leftPageX - 4.
                // Earlier tabs step 2 px further left each.
                int distanceFromActive = currentSection - i;
                x = leftPageX + leftPageRight - distanceFromActive * tabOverlap - 1 - SECTION_BUTTON_WIDTH;
            } else {
                // Sidebar tab: cascades right
                int sidebarLeftPage = 363;
                // Same example: tab 2 gets pagePosition 1 and x = leftPageX + 363 + 2 + 1 =
                // leftPageX + 366, tab 3 gets pagePosition 2 and x = leftPageX + 368; y for tabs
                // 0..3 is topY + 128, 146, 164, 182.
                int pagePosition = (sectionStartPage + i) - numFlippedPages;
                x = leftPageX + sidebarLeftPage + pagePosition * tabOverlap + 1;
            }

            if (isFlipped) {
                // Render flipped buttons with 180° rotation around their center
                renderFlippedSectionButton(graphics, x, y, i, tabOverlap);
            } else {
                // Render normally
                boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, x, y, SECTION_BUTTON_WIDTH, SECTION_BUTTON_HEIGHT);

                // Column offset picks this section's cell, e.g. section 2 reads from u = 48.
                int u = i * SECTION_BUTTON_WIDTH;
                int v = hovered ? SECTION_BUTTON_HEIGHT : 0; // hover texture

                graphics.m_280163_(SECTION_BUTTONS_TEXTURE, x, y, u, v, SECTION_BUTTON_WIDTH, SECTION_BUTTON_HEIGHT, SECTION_BUTTON_ATLAS_WIDTH, SECTION_BUTTON_ATLAS_HEIGHT);
            }
        }
    }

    /**
     * Draws a flipped tab rotated 180° around its center.
     */
    private void renderFlippedSectionButton(GuiGraphics graphics, int x, int y, int sectionIndex, int tabOverlap) {
        RenderSystem.setShaderTexture(0, SECTION_BUTTONS_TEXTURE);

        // Same column as the unflipped tab, so a tab keeps its section artwork when it moves to
        // the left edge.
        int u = sectionIndex * SECTION_BUTTON_WIDTH;

        // Active flipped tab (top of pile) = texture row 2
        // Other flipped tabs = texture row 0 (normal look)
        int flippedVariant = (sectionIndex == currentSection) ? 2 : 0;
        // Row 2 starts at v = 32, so only the active section's tab uses the active artwork; other
        // flipped tabs reuse row 0.
        int v = flippedVariant * SECTION_BUTTON_HEIGHT;

        // Apply 180° rotation around center
        graphics.m_280168_().m_85836_();
        // Moving to the tab centre, rotating, then moving back by half the tab size makes a draw
        // at local 0,0 cover the same 24x16 box at x,y, only turned upside down. The push before
        // and the pop after keep the rotation from leaking into whatever is drawn next.
        graphics.m_280168_().m_252880_(x + SECTION_BUTTON_WIDTH / 2.0f, y + SECTION_BUTTON_HEIGHT / 2.0f, 0);
        graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(180));
        graphics.m_280168_().m_252880_(-SECTION_BUTTON_WIDTH / 2.0f, -SECTION_BUTTON_HEIGHT / 2.0f, 0);

        // Draw the rotated button at local origin
        graphics.m_280163_(SECTION_BUTTONS_TEXTURE, 0, 0, u, v, SECTION_BUTTON_WIDTH, SECTION_BUTTON_HEIGHT, SECTION_BUTTON_ATLAS_WIDTH, SECTION_BUTTON_ATLAS_HEIGHT);

        graphics.m_280168_().m_85849_();
    }

    /**
     * Left page shows name, portrait, class and stats; right page shows the description. The left
     * column's y advances by each drawn block's height so later lines sit below wrapped text.
     */
    private void renderMainSection(BookOfDragonsScreen screen, GuiGraphics graphics,
                                    int leftPageX, int topY, int mouseX, int mouseY,
                                    DragonDiscoveryData data, DiscoveryLevel level) {
        PortraitVariant portrait = data.getDisplayPortrait(dragonType);
        int contentX = leftPageX + 50;
        int rightX = leftPageX + 202;  // Right page content X
        int maxWidth = 132;
        int y = topY + 20;

        // Title (centered within page)
        String title = level.getTier() >= 0 ? dragonType.getDisplayName() : "???";
        // The title is centred on leftPageX + 116, and an undiscovered species (tier below 0)
        // shows "???" instead of its name.
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237113_(title), leftPageX + 116, y, 0x1F1F1F);
        y += 15;

        // Portrait
        BookRenderHelper.renderDragonPortrait(graphics, dragonType, leftPageX + 52, y, portrait);
        // Fixed 120 px reserved for the portrait, so the class line always starts at topY + 155
        // whatever the portrait draws.
        y += 120;

        // Class
        if (level.getTier() >= 0) {
            // The class name is inserted into a translated format string; an unknown class uses a
            // separate key and a slightly larger 12 px gap.
            String classText = Component.m_237110_("book.bookofdragons.label.class_value",
                    new Object[]{dragonType.getDragonClass().getDisplayName()}).getString();
            graphics.m_280056_(screen.getFont(), classText, contentX, y, 0x3F3F3F, false);
            y += 10;
        } else {
            graphics.m_280056_(screen.getFont(),
                    Component.m_237115_("book.bookofdragons.label.class_unknown").getString(),
                    contentX, y, 0x3F3F3F, false);
            y += 12;
        }

        // Stats
        if (level.getTier() >= 3) {
            // Stats need the highest threshold, tier 3; anything lower shows the translated locked
            // text wrapped in the same width.
            String stats = BookStaticContent.getDragonStats(dragonType,
                    dragonType.getDragonClass(), dragonType.getWeightClass());
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(stats), contentX, y, maxWidth, 0x3F3F3F);
        } else {
            String lockedText = Component.m_237115_("book.bookofdragons.label.stats_unknown").getString();
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(lockedText), contentX, y, maxWidth, 0x3F3F3F);
        }

        // Right page: Description - reset Y to top
        y = topY + 30;
        // Description unlocks at tier 1; below that a placeholder asks the player to encounter the
        // dragon. The final y increments are not read afterwards.
        if (level.getTier() >= 1) {
            String description = BookStaticContent.getDragonSpeciesDescription(dragonType);
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(description), rightX, y, maxWidth, 0x3F3F3F);
            y += 10;
        } else {
            y += BookRenderHelper.renderLockedPlaceholder(graphics, screen.getFont(),
                    rightX, y, maxWidth, Component.m_237115_("book.bookofdragons.unlock.encounter").getString());
            y += 10;
        }
    }

    /**
     * Left page: title, icon, habitat text and roost biome; right page: icon and environment
     * notes. Icon index 0 is used for both pages here.
     */
    private void renderHabitatSection(BookOfDragonsScreen screen, GuiGraphics graphics,
                                       int leftPageX, int topY, int mouseX, int mouseY,
                                       DragonDiscoveryData data, DiscoveryLevel level) {
        int contentX = leftPageX + 50;
        int rightX = leftPageX + 202;  // Right page content X
        int maxWidth = 132;
        int y = topY + 20;

        // Section title on left page
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.section.habitat_environment"), leftPageX + 116, y, 0x1F1F1F);
        y += 20;

        // Decorative habitat icon on left page
        BookRenderHelper.renderSectionIcon(graphics, 0, leftPageX + 75, y, false);
        // Skips past the icon, so habitat text starts at topY + 101.
        y += 61;

        // Habitat text - only show after encounter (Tier 0+)
        if (level.getTier() >= 0) {
            String habitat = BookStaticContent.getDragonHabitat(dragonType);
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(habitat), contentX, y, maxWidth, 0x3F3F3F);
            y += 10;

            // Valid roost biomes - only show after encounter
            DragonBookEntry entry = DragonBookEntries.getEntry(dragonType);
            // The biome line is skipped when the species has no book entry or the entry has no
            // roost biomes, leaving only the habitat text.
            if (entry != null && entry.roostBiomes() != null) {
                Component biomesLabel = Component.m_237115_("book.bookofdragons.label.valid_biomes").m_130940_(ChatFormatting.BOLD);
                graphics.m_280614_(screen.getFont(), biomesLabel, contentX, y, 0x1F1F1F, false);
                y += 10;

                // Turns the tag path into a readable label, e.g. "is_forest" becomes "forest" and
                // then "Forest", and "is_dark_forest" becomes "Dark forest": every "is_" is
                // removed and the remaining underscores become spaces.
                String rawPath = entry.roostBiomes().f_203868_().m_135815_();
                String cleanPath = rawPath.replace("is_", "").replace("_", " ");
                String displayPath = cleanPath.substring(0, 1).toUpperCase() + cleanPath.substring(1);

                graphics.m_280056_(screen.getFont(), "- " + displayPath, contentX, y, 0x3F3F3F, false);
                y += 10;
            }
        } else {
            y += BookRenderHelper.renderLockedPlaceholder(graphics, screen.getFont(),
                    contentX, y, maxWidth, "Encounter this dragon to unlock");
        }

        // Right page: Flavor section - reset Y
        y = topY + 40;
        // Right page restarts at topY + 40, then skips the 61 px icon before the notes.
        BookRenderHelper.renderSectionIcon(graphics, 0, leftPageX + 261, y, true);
        y += 61;

        // Environment notes need tier 2, and nothing at all is shown below that, unlike the left
        // page's placeholder.
        if (level.getTier() >= 2) {
            String text = BookStaticContent.getDragonEnvironmentNotes(dragonType);
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(text), rightX, y, maxWidth, 0x3F3F3F);
        }
    }

    /**
     * Food details unlock one per tier: usual food at 1, favourite at 2, breeding item at 3. Each
     * locked line still takes its place, showing a translated "unknown" label so the layout does
     * not shift.
     */
    private void renderDietSection(BookOfDragonsScreen screen, GuiGraphics graphics,
                                    int leftPageX, int topY, int mouseX, int mouseY,
                                    DragonDiscoveryData data, DiscoveryLevel level) {
        int contentX = leftPageX + 50;
        int rightX = leftPageX + 202;  // Right page content X
        int maxWidth = 132;
        int y = topY + 20;

        // Section title on left page
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.section.diet_feeding"), leftPageX + 116, y, 0x1F1F1F);
        y += 20;

        // Decorative diet icon on left page
        BookRenderHelper.renderSectionIcon(graphics, 1, leftPageX + 75, y, false);
        y += 61;

        // Diet mechanics - left page
        if (level.getTier() >= 1) {
            // Item names come from the dragon class, so every species of the same class shows the
            // same foods here.
            String altFood = Component.m_237110_("book.bookofdragons.label.usual_food_value",
                    new Object[]{dragonType.getDragonClass().getAlternativeFood().m_41786_().getString()}).getString();
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(altFood), contentX, y, maxWidth, 0x3F3F3F);
            y += 10;
        } else {
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237115_("book.bookofdragons.label.usual_food_unknown"), contentX, y, maxWidth, 0x3F3F3F);
            y += 10;
        }

        if (level.getTier() >= 2) {
            String favFood = Component.m_237110_("book.bookofdragons.label.favorite_food_value",
                    new Object[]{dragonType.getDragonClass().getFavoriteFood().m_41786_().getString()}).getString();
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(favFood), contentX, y, maxWidth, 0x3F3F3F);
            y += 10;
        } else {
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237115_("book.bookofdragons.label.favorite_food_unknown"), contentX, y, maxWidth, 0x3F3F3F);
            y += 10;
        }

        // The breeding line has no trailing gap because nothing follows it on the left page.
        if (level.getTier() >= 3) {
            String breeding = Component.m_237110_("book.bookofdragons.label.breeding_item_value",
                    new Object[]{dragonType.getDragonClass().getBreedingFood().m_41786_().getString()}).getString();
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(breeding), contentX, y, maxWidth, 0x3F3F3F);
        } else {
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237115_("book.bookofdragons.label.breeding_item_unknown"), contentX, y, maxWidth, 0x3F3F3F);
        }

        // Right page: Flavor section - reset Y
        y = topY + 40;
        BookRenderHelper.renderSectionIcon(graphics, 1, leftPageX + 261, y, true);
        y += 61;

        // Diet notes on the right page share the tier 1 threshold with the usual food line.
        if (level.getTier() >= 1) {
            String dietNotes = BookStaticContent.getDragonDietNotes(dragonType);
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(dietNotes), rightX, y, maxWidth, 0x3F3F3F);
        }
    }

    /**
     * Combat info on the left needs tier 2 and abilities on the right need tier 3; each shows its
     * own unlock placeholder below its threshold.
     */
    private void renderCombatSection(BookOfDragonsScreen screen, GuiGraphics graphics,
                                      int leftPageX, int topY, int mouseX, int mouseY,
                                      DragonDiscoveryData data, DiscoveryLevel level) {
        int contentX = leftPageX + 50;
        int rightX = leftPageX + 202;  // Right page content X
        int maxWidth = 132;
        int y = topY + 20;

        // Section title on left page
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.section.combat_abilities"), leftPageX + 116, y, 0x1F1F1F);
        y += 20;

        // Decorative combat icon on left page
        BookRenderHelper.renderSectionIcon(graphics, 2, leftPageX + 75, y, false);
        y += 61;

        // Attack/combat info - left page
        if (level.getTier() >= 2) {
            // Icon index 2 is used on both pages of this section, matching the third section.
            String combat = BookStaticContent.getDragonCombatInfo(dragonType);
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(combat), contentX, y, maxWidth, 0x3F3F3F);
        } else {
            y += BookRenderHelper.renderLockedPlaceholder(graphics, screen.getFont(),
                    contentX, y, maxWidth, Component.m_237115_("book.bookofdragons.unlock.tame").getString());
        }

        // Right page: Flavor section - reset Y
        y = topY + 40;
        BookRenderHelper.renderSectionIcon(graphics, 2, leftPageX + 261, y, true);
        y += 61;

        if (level.getTier() >= 3) {
            String abilities = BookStaticContent.getDragonAbilities(dragonType);
            y += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237113_(abilities), rightX, y, maxWidth, 0x3F3F3F);
        } else {
            y += BookRenderHelper.renderLockedPlaceholder(graphics, screen.getFont(),
                    rightX, y, maxWidth, Component.m_237115_("book.bookofdragons.unlock.bond").getString());
        }
    }

    /**
     * Hit-tests the same tab boxes renderSectionTabs draws, flipped tabs included, and switches to
     * the clicked section; the next render then re-flips the tabs around the new currentSection.
     */
    @Override
    public boolean mouseClicked(BookOfDragonsScreen screen, double mouseX, double mouseY, int button) {
        // Origin is recomputed from the two screen fields by subtracting 384 and 256 and halving,
        // rather than taken from render's arguments; it must equal what the screen passes to
        // render or the click boxes drift from the drawn tabs.
        int leftPageX = (screen.f_96543_ - 384) / 2;
        int topY = (screen.f_96544_ - 256) / 2;

        // Match rendering: tabs span from flipped pages into sidebar
        int tabSpacing = 18;
        int tabOverlap = 2;
        int firstTabY = topY + 128;
        // These constants are copies of those in renderSectionTabs; a change to one copy without
        // the other leaves tabs that look in one place and respond in another.
        int flippedTabCount = currentSection + 1;
        int sideLeftPage = 4;
        int sectionStartPage = 5;
        int numFlippedPages = sideLeftPage + flippedTabCount;

        for (int i = 0; i < TOTAL_SECTIONS; i++) {
            int y = firstTabY + (i * tabSpacing);
            boolean isFlipped = i <= currentSection;

            int x;

            if (isFlipped) {
                // Flipped tab hit area - same logic as rendering anchored to right edge
                int leftPageRight = 21;
                int distanceFromActive = currentSection - i;
                x = leftPageX + leftPageRight - distanceFromActive * tabOverlap - 1 - SECTION_BUTTON_WIDTH;
            } else {
                // Sidebar tab hit area
                int sidebarLeftPage = 363;
                // Gives the same result as in rendering, i - currentSection, e.g. 1 for the tab
                // right after the active one.
                int pagePosition = (sectionStartPage + i) - numFlippedPages;
                x = leftPageX + sidebarLeftPage + pagePosition * tabOverlap + 1;
            }

            // Tabs do not overlap vertically (18 px spacing, 16 px height), so at most one tab
            // matches a click.
            if (BookRenderHelper.isMouseOver(mouseX, mouseY, x, y, SECTION_BUTTON_WIDTH, SECTION_BUTTON_HEIGHT)) {
                // Clicking the already active tab is not consumed and falls through to return
                // false, letting the screen handle it.
                if (i != currentSection) {
                    currentSection = i;
                    return true;
                }
            }
        }
        // Reached when the click missed every tab or hit the active one.
        return false;
    }

    /**
     * Returns null until the player's capability is present; the first time it is present the
     * object is stored, and later calls return that stored object without asking the player again.
     */
    private DragonDiscoveryData getDiscoveryData(Player player) {
        if (cachedDiscoveryData == null) {
            player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).ifPresent(data -> {
                cachedDiscoveryData = data;
            });
        }
        return cachedDiscoveryData;
    }

    /**
     * Combines the species name with the current section's translated label; unlike the main
     * section title, the name is shown whatever the discovery tier.
     */
    @Override
    public Component getPageTitle() {
        return Component.m_237113_(dragonType.getDisplayName() + " - " +
                Component.m_237115_(SECTION_KEYS[currentSection]).getString());
    }
}
