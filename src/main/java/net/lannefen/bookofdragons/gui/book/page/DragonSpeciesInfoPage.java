/*
 * Draws and handles clicks for a multi-section book spread about one dragon species: a row of four
 * section tabs, then one of four content layouts (main, habitat, diet, combat) on the left and
 * right pages. How much of each layout is revealed depends on the player's discovery tier for that
 * species, read from a player capability that is fetched once and cached in the page. The tab
 * layout math is computed twice, once for drawing and once in mouseClicked for hit testing, so
 * both copies must change together. Clicking an inactive tab swaps the active section. On the main
 * section, a small toggle flips the preferred portrait variant locally and sends the choice to the
 * server.
 */
package net.lannefen.bookofdragons.gui.book.page;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryCapability;
import net.lannefen.bookofdragons.datagen.data.DragonDiscoveryData;
import net.lannefen.bookofdragons.discovery.DiscoveryLevel;
import net.lannefen.bookofdragons.discovery.PortraitVariant;
import net.lannefen.bookofdragons.entity.ModEntities;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.entity.util.DragonType;
import net.lannefen.bookofdragons.gui.book.BookOfDragonsScreen;
import net.lannefen.bookofdragons.gui.book.BookRenderHelper;
import net.lannefen.bookofdragons.gui.book.BookStaticContent;
import net.lannefen.bookofdragons.gui.book.DragonBookEntries;
import net.lannefen.bookofdragons.gui.book.data.DragonBookEntry;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.SetPortraitPreferenceMessage;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * Holds one species and the index of the visible section; a page instance keeps its section across
 * renders, so switching tabs only changes currentSection.
 */
public class DragonSpeciesInfoPage implements IBookPage {
    private final DragonType dragonType;
    /**
     * Always within 0..3: the constructor clamps it and mouseClicked only assigns loop indices
     * 0..3, which keeps the SECTION_KEYS lookup and the render switch in range.
     */
    private int currentSection; // 0=Main, 1=Habitat, 2=Diet, 3=Combat
    /**
     * Filled lazily by getDiscoveryData and then reused for the life of this page object, so later
     * renders read the same data instance.
     */
    private DragonDiscoveryData cachedDiscoveryData;
    
    /**
     * Indexed by currentSection to build the page title; order must match the section numbering
     * 0..3.
     */
    private static final String[] SECTION_KEYS = {
        "book.bookofdragons.section.main",
        "book.bookofdragons.section.habitat",
        "book.bookofdragons.section.food",
        "book.bookofdragons.section.abilities"
    };
    
    // Texture constants
    private static final ResourceLocation SECTION_BUTTONS_TEXTURE = 
        new ResourceLocation("bookofdragons", "textures/gui/dragon_section_buttons.png");
    /**
     * The atlas holds four button columns (4 x 24 = 96) and three rows (3 x 16 = 48): normal,
     * hovered and active-flipped states.
     */
    private static final int SECTION_BUTTON_WIDTH = 24; // 24x16 buttons in 96x48 atlas
    private static final int SECTION_BUTTON_HEIGHT = 16;
    private static final int SECTION_BUTTON_ATLAS_WIDTH = 96;
    private static final int SECTION_BUTTON_ATLAS_HEIGHT = 48;
    
    public DragonSpeciesInfoPage(DragonType dragonType, int section) {
        this.dragonType = dragonType;
        // Clamps out-of-range requests, e.g. 7 becomes 3 and -1 becomes 0.
        this.currentSection = Math.max(0, Math.min(section, 3));
    }
    
    @Override
    public void render(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY, 
                      int mouseX, int mouseY, float partialTick) {
        // With no client player, or no discovery capability yet, nothing is drawn this frame, not
        // even the tabs.
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        
        DragonDiscoveryData discoveryData = getDiscoveryData(player);
        if (discoveryData == null) return;
        
        DiscoveryLevel level = discoveryData.getDiscoveryLevel(dragonType);
        
        // Render section tab buttons
        renderSectionTabs(screen, graphics, leftPageX, topY, mouseX, mouseY);
        
        // Render content for current section
        switch (currentSection) {
            case 0:
                renderMainSection(screen, graphics, leftPageX, topY, mouseX, mouseY, discoveryData, level);
                break;
            case 1:
                renderHabitatSection(screen, graphics, leftPageX, topY, mouseX, mouseY, discoveryData, level);
                break;
            case 2:
                renderDietSection(screen, graphics, leftPageX, topY, mouseX, mouseY, discoveryData, level);
                break;
            case 3:
                renderCombatSection(screen, graphics, leftPageX, topY, mouseX, mouseY, discoveryData, level);
                break;
        }
    }
    
    /**
     * Tabs up to and including the active one are drawn flipped at the left edge; later tabs are
     * drawn normally at the right edge, so the row reads like tabs turned past in a book.
     */
    private void renderSectionTabs(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY, 
                                   int mouseX, int mouseY) {
        // Section buttons start at y=128 from top (relative to leftPageX/topY page origin)
        
        int buttonSpacing = 18; // Spacing between buttons (16 height + 2 gap)
        int cascadeOffset = 2; // Each button moves 2px further in for cascading effect
        int startY = topY + 128; // Start at y=128 relative to top
        
        int sectionStartPage = 5; // First section button is on page #5
        
        RenderSystem.setShaderTexture(0, SECTION_BUTTONS_TEXTURE);
        
        // Each tab sits 18 px below the previous, starting 128 px below the top, e.g. tab 3 is at
        // topY + 182.
        for (int i = 0; i < 4; i++) {
            int tabY = startY + (i * buttonSpacing);
            
            // A button is "flipped" if index <= currentSection
            boolean isFlipped = (i <= currentSection);
            
            if (isFlipped) {
                // Flipped buttons sit left of the left page, cascading further in the further they are from the active one
                int distanceFromActive = currentSection - i;
                int pageRightEdge = 21;
                int buttonWidth = 24;
                int pagePosition = pageRightEdge - (distanceFromActive * cascadeOffset);
                int tabX = leftPageX + pagePosition - 1 - buttonWidth;
                renderFlippedSectionButton(graphics, tabX, tabY, i, cascadeOffset);
            } else {
                // Unflipped buttons sit right of the right page, each cascading by cascadeOffset
                // Number of flipped buttons is currentSection + 1 (buttons 0 through currentSection)
                int numFlipped = currentSection + 1;
                int sectionPageIndex = sectionStartPage + i;
                int pagePosition = sectionPageIndex - (4 + numFlipped);
                int pageLeftEdge = 363 + pagePosition * cascadeOffset;
                int tabX = leftPageX + pageLeftEdge + 1;
                boolean isHovered = BookRenderHelper.isMouseOver(mouseX, mouseY, tabX, tabY, SECTION_BUTTON_WIDTH, SECTION_BUTTON_HEIGHT);
                // Columns pick the section icon; row 0 is idle and row 1 (v = 16) is the hover
                // highlight.
                int u = i * SECTION_BUTTON_WIDTH;
                int v = isHovered ? SECTION_BUTTON_HEIGHT : 0; // y=16 for highlight
                graphics.m_280163_(SECTION_BUTTONS_TEXTURE, tabX, tabY, u, v, SECTION_BUTTON_WIDTH, SECTION_BUTTON_HEIGHT,
                             SECTION_BUTTON_ATLAS_WIDTH, SECTION_BUTTON_ATLAS_HEIGHT);
            }
        }
    }
    
    /**
     * Draws one flipped tab rotated half a turn about its own centre, using the same atlas column
     * as its unflipped form.
     */
    private void renderFlippedSectionButton(GuiGraphics graphics, int buttonX, int buttonY, int buttonIndex, int cascadeOffset) {
        RenderSystem.setShaderTexture(0, SECTION_BUTTONS_TEXTURE);
        
        // Flipped buttons use y=0 normally, y=32 for the current section
        int u = buttonIndex * SECTION_BUTTON_WIDTH;
        // The active section uses the third atlas row; other flipped tabs use the first row and
        // get no hover state.
        int v = (buttonIndex == currentSection) ? SECTION_BUTTON_HEIGHT * 2 : 0; // 32 or 0
        
        // Rotate 180 degrees around the button centre using PoseStack
        graphics.m_280168_().m_85836_();
        // Translating to the centre, rotating, then translating back by half the size makes the
        // rotation pivot on the button centre, so drawing at (0, 0) lands at (buttonX, buttonY).
        graphics.m_280168_().m_252880_(buttonX + SECTION_BUTTON_WIDTH / 2.0F, buttonY + SECTION_BUTTON_HEIGHT / 2.0F, 0.0F);
        graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(180.0F));
        graphics.m_280168_().m_252880_(-SECTION_BUTTON_WIDTH / 2.0F, -SECTION_BUTTON_HEIGHT / 2.0F, 0.0F);
        
        graphics.m_280163_(SECTION_BUTTONS_TEXTURE, 0, 0, u, v, SECTION_BUTTON_WIDTH, SECTION_BUTTON_HEIGHT,
                     SECTION_BUTTON_ATLAS_WIDTH, SECTION_BUTTON_ATLAS_HEIGHT);
        
        // Pops the pose pushed above so the rotation does not leak into later draws on this frame.
        graphics.m_280168_().m_85849_();
    }
    
    /**
     * Left page: species title, a 3D model or portrait, class line and stats; right page: species
     * description. Each part is gated on the discovery tier.
     */
    private void renderMainSection(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY,
                                   int mouseX, int mouseY, DragonDiscoveryData discoveryData, DiscoveryLevel level) {
        discoveryData.hasKilled(dragonType);
        discoveryData.hasTamed(dragonType);
        PortraitVariant portraitVariant = discoveryData.getDisplayPortrait(dragonType);
        
        int leftX = leftPageX + 50;
        int rightX = leftPageX + 202;
        int pageWidth = 132;
        int currentY = topY + 20;
        
        // Title
        String displayName = (level.getTier() >= 0) ? dragonType.getDisplayName() : "???";
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(), Component.m_237113_(displayName),
                                         leftPageX + 116, currentY, 0x1F1F1F);
        currentY += 15;
        
        // 3D Entity Render - Determine dragon entity type
        EntityType<?> entityType = null;
        // Only the seven listed species map to an entity type; any other type leaves entityType
        // null and takes the portrait fallback below.
        switch (dragonType) {
            case NIGHTFURY -> entityType = ModEntities.NIGHTFURY.get();
            case DEADLY_NADDER -> entityType = ModEntities.DEADLYNADDER.get();
            case MONSTROUS_NIGHTMARE -> entityType = ModEntities.MONSTROUSNIGHTMARE.get();
            case GRONCKLE -> entityType = ModEntities.GRONCKLE.get();
            case HIDEOUS_ZIPPLEBACK -> entityType = ModEntities.HIDDEOUS_ZIPPLEBACK.get();
            case SKRILL -> entityType = ModEntities.SKRILL.get();
            case WHISPERING_DEATH -> entityType = ModEntities.WHISPERING_DEATH.get();
        }
        
        DragonBase entityToRender = null;
        // A new entity is built from the type in the client level on every render; with no level
        // loaded the model is skipped.
        if (entityType != null && screen.getMinecraft().f_91073_ != null) {
            Entity entity = entityType.m_20615_(screen.getMinecraft().f_91073_);
            if (entity instanceof DragonBase dragon) {
                entityToRender = dragon;
            }
        }
        
        if (entityToRender != null) {
            // Per-species model scale
            int scale = 30;
            // Smaller numbers draw the model smaller; species not listed keep the default 30.
            switch (dragonType) {
                case NIGHTFURY -> scale = 30;
                case DEADLY_NADDER -> scale = 25;
                case MONSTROUS_NIGHTMARE -> scale = 20;
                case GRONCKLE -> scale = 35;
                case HIDEOUS_ZIPPLEBACK -> scale = 25;
                case SKRILL -> scale = 25;
                case WHISPERING_DEATH -> scale = 25;
            }
            
            // The model is centred horizontally on the left page at leftPageX + 116, the same x as
            // the title, and placed 70 px below the line after the title.
            int modelX = leftPageX + 116;
            int modelY = currentY + 70;
            
            try {
                // The two float arguments are the model anchor minus the mouse position, with the
                // vertical anchor taken 50 px above modelY.
                InventoryScreen.m_274545_(graphics, 
                    modelX, modelY, scale,
                    (float)(modelX) - mouseX, (float)(modelY - 50) - mouseY, entityToRender);
            } catch (Exception e) {
                // Fallback to illustration if 3D render fails
                BookRenderHelper.renderDragonPortrait(graphics, dragonType, leftPageX + 52, currentY, portraitVariant);
            }
        } else {
            // Fallback to illustration if entity not available
            BookRenderHelper.renderDragonPortrait(graphics, dragonType, leftPageX + 52, currentY, portraitVariant);
        }
        
        // Reserves 120 px for the model or portrait area before the class text, whichever was
        // drawn.
        currentY += 120;
        
        // Class information
        if (level.getTier() >= 0) {
            String classValue = Component.m_237110_("book.bookofdragons.label.class_value",
                                                      dragonType.getDragonClass().getDisplayName()).getString();
            graphics.m_280056_(screen.getFont(), classValue, leftX, currentY, 0x3F3F3F, false);
            currentY += 10;
        } else {
            graphics.m_280056_(screen.getFont(), Component.m_237115_("book.bookofdragons.label.class_unknown").getString(), 
                              leftX, currentY, 0x3F3F3F, false);
            currentY += 12;
        }
        
        // Stats - with proper text wrapping
        if (level.getTier() >= 3) {
            String stats = BookStaticContent.getDragonStats(dragonType, dragonType.getDragonClass(), dragonType.getWeightClass());
            // The wrapping helper returns the drawn height, which advances currentY so following
            // lines do not overlap.
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(stats),
                                      leftX, currentY, pageWidth, 0x3F3F3F);
        } else {
            String unknownStats = Component.m_237115_("book.bookofdragons.label.stats_unknown").getString();
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(unknownStats),
                                      leftX, currentY, pageWidth, 0x3F3F3F);
        }
        
        // Right page: Species description or encounter message - with proper text wrapping
        currentY = topY + 30;
        
        // The description unlocks at tier 1; tier 0 and below get the encounter placeholder.
        if (level.getTier() >= 1) {
            String speciesText = BookStaticContent.getDragonSpeciesDescription(dragonType);
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(speciesText),
                                       rightX, currentY, pageWidth, 0x3F3F3F);
            currentY += 10;
        } else {
            currentY += BookRenderHelper.renderLockedPlaceholder(graphics, screen.getFont(), rightX, currentY, pageWidth,
                                                   Component.m_237115_("book.bookofdragons.unlock.encounter").getString());
            currentY += 10;
        }
    }
    
    /**
     * Habitat layout: the left page shows the habitat text and the species' roost biome tag from
     * its book entry; the right page shows environment notes from tier 2 on.
     */
    private void renderHabitatSection(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY,
                                      int mouseX, int mouseY, DragonDiscoveryData discoveryData, DiscoveryLevel level) {
        int leftX = leftPageX + 50;
        int rightX = leftPageX + 202;
        int pageWidth = 132;
        int currentY = topY + 20;
        
        // Title
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(), 
                Component.m_237115_("book.bookofdragons.section.habitat_environment"),
                leftPageX + 116, currentY, 0x1F1F1F);
        currentY += 20;
        
        // Left image area
        BookRenderHelper.renderSectionIcon(graphics, 0, leftPageX + 75, currentY, false);
        // Skips the 61 px reserved for the section icon drawn just above.
        currentY += 61; // Skip image height
        
        // Left text: Dragon's habitat description
        if (level.getTier() >= 0) {
            String habitatText = BookStaticContent.getDragonHabitat(dragonType);
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(habitatText),
                                      leftX, currentY, pageWidth, 0x3F3F3F);
            currentY += 10;
            
            // Valid biomes from data entry
            DragonBookEntry entry = DragonBookEntries.getEntry(dragonType);
            // The biome lines are only drawn when the species has a book entry with roost biomes
            // set.
            if (entry != null && entry.roostBiomes() != null) {
                // Bold "Valid Biomes:" header
                Component biomesLabel = Component.m_237115_("book.bookofdragons.label.valid_biomes")
                        .m_130940_(ChatFormatting.BOLD);
                graphics.m_280614_(screen.getFont(), biomesLabel, leftX, currentY, 0x1F1F1F, false);
                currentY += 10;
                
                // Biome name with tag path
                String biomeTagPath = entry.roostBiomes().f_203868_().m_135815_();
                // Remove "is_" prefix and convert to readable format
                biomeTagPath = biomeTagPath.replace("is_", "").replace("_", " ");
                biomeTagPath = biomeTagPath.substring(0, 1).toUpperCase() + biomeTagPath.substring(1);
                
                graphics.m_280056_(screen.getFont(), "- " + biomeTagPath, leftX, currentY, 0x3F3F3F, false);
                currentY += 10;
            }
        } else {
            currentY += BookRenderHelper.renderLockedPlaceholder(graphics, screen.getFont(), leftX, currentY, pageWidth,
                    "Encounter this dragon to unlock");
        }
        
        // Right image area
        currentY = topY + 40;
        BookRenderHelper.renderSectionIcon(graphics, 0, leftPageX + 261, currentY, true);
        currentY += 61;
        
        // Right text: Environment notes
        if (level.getTier() >= 2) {
            String environmentText = BookStaticContent.getDragonEnvironmentNotes(dragonType);
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(environmentText),
                                      rightX, currentY, pageWidth, 0x3F3F3F);
        }
    }
    
    /**
     * Diet layout: three food lines unlock one per tier (usual at 1, favorite at 2, breeding at
     * 3), each showing an unknown label until then; diet notes on the right unlock at tier 1.
     */
    private void renderDietSection(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY,
                                   int mouseX, int mouseY, DragonDiscoveryData discoveryData, DiscoveryLevel level) {
        int leftX = leftPageX + 50;
        int rightX = leftPageX + 202;
        int pageWidth = 132;
        int currentY = topY + 20;
        
        // Title
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.section.diet_feeding"),
                leftPageX + 116, currentY, 0x1F1F1F);
        currentY += 20;
        
        // Left image area
        BookRenderHelper.renderSectionIcon(graphics, 1, leftPageX + 75, currentY, false);
        currentY += 61;
        
        // Left text: usual, favorite and breeding food
        if (level.getTier() >= 1) {
            String tamingFood = Component.m_237110_("book.bookofdragons.label.usual_food_value",
                    dragonType.getDragonClass().getAlternativeFood().m_41786_().getString()).getString();
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(tamingFood),
                                      leftX, currentY, pageWidth, 0x3F3F3F);
            currentY += 10;
        } else {
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237115_("book.bookofdragons.label.usual_food_unknown"),
                    leftX, currentY, pageWidth, 0x3F3F3F);
            currentY += 10;
        }
        
        if (level.getTier() >= 2) {
            String tamedFood = Component.m_237110_("book.bookofdragons.label.favorite_food_value",
                    dragonType.getDragonClass().getFavoriteFood().m_41786_().getString()).getString();
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(tamedFood),
                                      leftX, currentY, pageWidth, 0x3F3F3F);
            currentY += 10;
        } else {
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237115_("book.bookofdragons.label.favorite_food_unknown"),
                    leftX, currentY, pageWidth, 0x3F3F3F);
            currentY += 10;
        }
        
        if (level.getTier() >= 3) {
            String bondedFood = Component.m_237110_("book.bookofdragons.label.breeding_item_value",
                    dragonType.getDragonClass().getBreedingFood().m_41786_().getString()).getString();
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(bondedFood),
                                      leftX, currentY, pageWidth, 0x3F3F3F);
        } else {
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(),
                    Component.m_237115_("book.bookofdragons.label.breeding_item_unknown"),
                    leftX, currentY, pageWidth, 0x3F3F3F);
        }
        
        // Right image area
        currentY = topY + 40;
        BookRenderHelper.renderSectionIcon(graphics, 1, leftPageX + 261, currentY, true);
        currentY += 61;
        
        // Right text: Diet notes
        if (level.getTier() >= 1) {
            String dietText = BookStaticContent.getDragonDietNotes(dragonType);
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(dietText),
                                      rightX, currentY, pageWidth, 0x3F3F3F);
        }
    }
    
    /**
     * Combat layout: combat behaviour on the left unlocks at tier 2 and unique abilities on the
     * right at tier 3, each showing a locked placeholder with its own unlock hint before that.
     */
    private void renderCombatSection(BookOfDragonsScreen screen, GuiGraphics graphics, int leftPageX, int topY,
                                     int mouseX, int mouseY, DragonDiscoveryData discoveryData, DiscoveryLevel level) {
        int leftX = leftPageX + 50;
        int rightX = leftPageX + 202;
        int pageWidth = 132;
        int currentY = topY + 20;
        
        // Title
        BookRenderHelper.drawCenteredText(graphics, screen.getFont(),
                Component.m_237115_("book.bookofdragons.section.combat_abilities"),
                leftPageX + 116, currentY, 0x1F1F1F);
        currentY += 20;
        
        // Left image area
        BookRenderHelper.renderSectionIcon(graphics, 2, leftPageX + 75, currentY, false);
        currentY += 61;
        
        // Left text: Combat behavior
        if (level.getTier() >= 2) {
            String combatText = BookStaticContent.getDragonCombatInfo(dragonType);
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(combatText),
                                      leftX, currentY, pageWidth, 0x3F3F3F);
        } else {
            currentY += BookRenderHelper.renderLockedPlaceholder(graphics, screen.getFont(), leftX, currentY, pageWidth,
                                                   Component.m_237115_("book.bookofdragons.unlock.tame").getString());
        }
        
        // Right image area
        currentY = topY + 40;
        BookRenderHelper.renderSectionIcon(graphics, 2, leftPageX + 261, currentY, true);
        currentY += 61;
        
        // Right text: Unique abilities
        if (level.getTier() >= 3) {
            String abilitiesText = BookStaticContent.getDragonAbilities(dragonType);
            currentY += BookRenderHelper.renderWrappedTextAndGetHeight(graphics, screen.getFont(), Component.m_237113_(abilitiesText),
                                      rightX, currentY, pageWidth, 0x3F3F3F);
        } else {
            currentY += BookRenderHelper.renderLockedPlaceholder(graphics, screen.getFont(), rightX, currentY, pageWidth,
                                                   Component.m_237115_("book.bookofdragons.unlock.bond").getString());
        }
    }
    
    /**
     * Returns true only when a click changed the section or toggled the portrait; anything else
     * returns false so the screen can handle it.
     */
    @Override
    public boolean mouseClicked(BookOfDragonsScreen screen, double mouseX, double mouseY, int button) {
        // Rebuilds the page origin by centring a 384 x 256 book in the screen, e.g. a 640-wide
        // screen gives leftPageX 128; this must match the origin the screen passes to render or
        // hits will miss the drawn tabs.
        int leftPageX = (screen.f_96543_ - 384) / 2;
        int topY = (screen.f_96544_ - 256) / 2;
        int buttonSpacing = 18; // Spacing between buttons (16 height + 2 gap)
        int cascadeOffset = 2; // Each button moves 2px further in for cascading effect
        int startY = topY + 128; // Start at y=128 relative to top
        int sectionStartPage = 5; // First section button is on page #5
        
        // Repeats renderSectionTabs' positions exactly. Flipped tabs are hit-tested with the
        // unrotated rectangle, which matches because a half turn about the centre covers the same
        // area.
        for (int i = 0; i < 4; i++) {
            int buttonY = startY + (i * buttonSpacing);
            boolean isFlipped = (i <= currentSection);
            
            int buttonX;
            if (isFlipped) {
                // Flipped buttons: same cascading logic as in render
                int distanceFromActive = currentSection - i;
                int pageRightEdge = 21;
                int buttonWidth = 24;
                int pagePosition = pageRightEdge - (distanceFromActive * cascadeOffset);
                buttonX = leftPageX + pagePosition - 1 - buttonWidth;
            } else {
                // Unflipped buttons: same cascading logic as in render
                int numFlipped = currentSection + 1;
                int sectionPageIndex = sectionStartPage + i;
                int pagePosition = sectionPageIndex - (4 + numFlipped);
                int pageLeftEdge = 363 + pagePosition * cascadeOffset;
                buttonX = leftPageX + pageLeftEdge + 1;
            }
            
            if (BookRenderHelper.isMouseOver(mouseX, mouseY, buttonX, buttonY, SECTION_BUTTON_WIDTH, SECTION_BUTTON_HEIGHT)) {
                // Clicking the already active tab changes nothing and falls through to the
                // portrait check, which can still return false.
                if (i != currentSection) {
                    currentSection = i;
                    return true;
                }
            }
        }
        
        // Check portrait variant toggle if in Main section
        if (currentSection == 0) {
            Player player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                DragonDiscoveryData discoveryData = getDiscoveryData(player);
                if (discoveryData != null) {
                    boolean hasKilled = discoveryData.hasKilled(dragonType);
                    boolean hasTamed = discoveryData.hasTamed(dragonType);
                    
                    if (hasKilled && hasTamed) {
                        // The 16 x 16 hit area sits at leftPageX + 184 and topY + 143, just right
                        // of and level with the bottom of a 128 px portrait box drawn at leftPageX
                        // + 52.
                        int toggleX = leftPageX + 52 + 128 + 4;
                        int toggleY = topY + 20 + 15 + 128 - 16 - 4;
                        
                        if (BookRenderHelper.isMouseOver(mouseX, mouseY, toggleX, toggleY, 16, 16)) {
                            PortraitVariant current = discoveryData.getPortraitPreference(dragonType);
                            // Any preference other than KILLED, including none, switches to
                            // KILLED; only KILLED switches to TAMED.
                            PortraitVariant newVariant = (current == PortraitVariant.KILLED) 
                                ? PortraitVariant.TAMED : PortraitVariant.KILLED;
                            // The local copy is updated first so the next frame shows the new
                            // choice without waiting for the server.
                            discoveryData.setPortraitPreference(dragonType, newVariant);
                            
                            // Send packet to server
                            SetPortraitPreferenceMessage message = new SetPortraitPreferenceMessage(dragonType, newVariant);
                            ControlNetwork.INSTANCE.sendToServer(message);
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Returns the cached data, or asks the player capability the first time. If the capability is
     * absent the field stays null and the lookup is retried on the next call.
     */
    private DragonDiscoveryData getDiscoveryData(Player player) {
        if (cachedDiscoveryData == null) {
            player.getCapability(DragonDiscoveryCapability.DRAGON_DISCOVERY).ifPresent(data -> {
                // Assumes the capability's value is a DragonDiscoveryData; the cast fails with an
                // exception otherwise.
                cachedDiscoveryData = (DragonDiscoveryData) data;
            });
        }
        return cachedDiscoveryData;
    }
    
    @Override
    public Component getPageTitle() {
        // Combines the species display name with the translated name of the current section, e.g.
        // "<species> - <section>"; unlike the main section title, this is not hidden at negative
        // tiers.
        return Component.m_237113_(dragonType.getDisplayName() + " - " + 
                                Component.m_237115_(SECTION_KEYS[currentSection]).getString());
    }
}
