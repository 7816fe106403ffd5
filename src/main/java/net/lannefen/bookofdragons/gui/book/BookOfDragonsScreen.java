/*
 * Draws a two-page dragon book with an index button and four tab markers, and routes mouse, scroll
 * and key input to them. Dragon data comes from the server: the screen sends a
 * RequestDragonDataMessage through ControlNetwork, and receiveDragonData later stores the returned
 * list and, when the screen was built with a dragon UUID, jumps to that dragon's detail page. A
 * BookNavigationManager owns the current page; drawing and input both ask it for that page,
 * delegate to it, and call its open methods when a tab or the index button is clicked. Tab
 * positions depend on which tab group the current page belongs to, and the click test recomputes
 * them with the same formulas as the drawing code, so the two must change together.
 */
package net.lannefen.bookofdragons.gui.book;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.lannefen.bookofdragons.gui.book.data.DragonInfo;
import net.lannefen.bookofdragons.gui.book.page.AbilityReferencePage;
import net.lannefen.bookofdragons.gui.book.page.DragonDetailPage;
import net.lannefen.bookofdragons.gui.book.page.DragonRegistryIndexPage;
import net.lannefen.bookofdragons.gui.book.page.DragonSpeciesInfoPage;
import net.lannefen.bookofdragons.gui.book.page.DragonSpeciesSelectorPage;
import net.lannefen.bookofdragons.gui.book.page.IBookPage;
import net.lannefen.bookofdragons.gui.book.page.IndexPage;
import net.lannefen.bookofdragons.gui.book.page.LifeCyclePage;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.RequestDragonDataMessage;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Main GUI screen for Book of Dragons
 * 
 * Features:
 * - Index button and page
 * - Cascading page markers
 * - Dragon registry with dragon detail pages
 * - Dragon species selector and species info pages
 * - Ability reference page
 * - Life cycle page
 * 
 * Navigation is managed by BookNavigationManager.
 */
public class BookOfDragonsScreen extends Screen {
    /**
     * Drawn each frame under the current page, with its top-left corner at the book corner
     * computed in m_88315_.
     */
    private static final ResourceLocation BOOK_TEXTURE = 
        new ResourceLocation("bookofdragons", "textures/gui/book.png");

    /**
     * Book size in GUI units; every tab, button and page offset is measured from this rectangle's
     * top-left corner, and the tab constants 363 and 21 are offsets inside it, so changing the
     * size means revisiting them.
     */
    private static final int BOOK_WIDTH = 384;
    private static final int BOOK_HEIGHT = 256;

    /**
     * Created in the constructor and kept for the screen's lifetime; it is the only source of the
     * current page for drawing, clicks, scrolls and keys, and pages reach it through
     * getNavigationManager.
     */
    private final BookNavigationManager navigationManager;
    /**
     * Starts empty and is replaced, not merged, on each receiveDragonData call, so pages reading
     * it before the first reply see an empty list.
     */
    private List<DragonInfo> dragonRegistry = new ArrayList<>();
    /**
     * Set by the first reply and never cleared; while false, every m_7856_ call sends a new
     * request.
     */
    private boolean dataReceived = false;
    /**
     * Millisecond timestamp of the last request sent from m_7856_ or the R key, compared against
     * the 10000 ms window.
     */
    private long dataRequestTime = 0;
    /**
     * May be null, meaning no dragon to jump to; when set, receiveDragonData opens the matching
     * dragon's detail page.
     */
    private final UUID targetDragonUUID;

    /**
     * The navigation manager receives this screen before targetDragonUUID is assigned, so the
     * manager's constructor sees that field as null.
     */
    public BookOfDragonsScreen(UUID targetDragonUUID) {
        super(Component.m_237115_("book.bookofdragons.title"));
        this.navigationManager = new BookNavigationManager(this);
        this.targetDragonUUID = targetDragonUUID;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Request dragon registry data from server
        // Only request if we haven't received data yet or if it's been 10 seconds
        long currentTime = System.currentTimeMillis();
        // With no data yet this always sends; after data has arrived it resends only past 10000
        // ms, e.g. a request at t=0 and a reply, then m_7856_ at 4000 ms sends nothing while at
        // 12000 ms it sends again.
        if (!dataReceived || currentTime - dataRequestTime > 10000) {
            ControlNetwork.INSTANCE.sendToServer(new RequestDragonDataMessage());
            // The timestamp moves only when a request actually goes out, so skipped calls do not
            // push the window forward.
            dataRequestTime = currentTime;
        }
    }

    /**
     * Called when dragon data is received from server
     */
    public void receiveDragonData(List<DragonInfo> dragonInfos) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show up
        // in the registry pages.
        this.dragonRegistry = dragonInfos;
        this.dataReceived = true;
        
        // If opened for a specific dragon, open its detail page
        if (targetDragonUUID != null) {
            // Only the first dragon with a matching UUID is opened; with no match the current page
            // stays. Every reply, including ones from R or a later m_7856_ call, repeats this jump
            // while targetDragonUUID is set.
            for (DragonInfo dragon : dragonInfos) {
                if (dragon.getEntityUUID().equals(targetDragonUUID)) {
                    navigationManager.openDragonDetail(dragon);
                    break;
                }
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order sets layering: this call first, then the book image, the current page, the
        // index button, the tab markers, and the superclass last.
        this.m_280273_(graphics);

        // Puts the 384 by 256 book halfway across f_96543_ and f_96544_; for example 854 and 480
        // give leftX 235 and topY 112, with odd differences rounding down.
        int leftX = (this.f_96543_ - BOOK_WIDTH) / 2;
        int topY = (this.f_96544_ - BOOK_HEIGHT) / 2;

        // Render book background
        RenderSystem.setShaderTexture(0, BOOK_TEXTURE);
        graphics.m_280163_(BOOK_TEXTURE, leftX, topY, 0.0F, 0.0F, BOOK_WIDTH, BOOK_HEIGHT, BOOK_WIDTH, BOOK_HEIGHT);

        // Render current page
        navigationManager.getCurrentPage().render(this, graphics, leftX, topY, mouseX, mouseY, partialTick);

        // Render navigation button and page markers
        renderNavigationButtons(graphics, leftX, topY, mouseX, mouseY);
        // Markers come after the page, so both spine tabs and flipped tabs lie on top of page
        // content.
        renderPageMarkers(graphics, leftX, topY, mouseX, mouseY);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Gets the page marker index that should be highlighted based on current page
     */
    private int getActivePageMarkerIndex() {
        // Maps the current page's class to a tab group; both drawing and click testing call this,
        // so a new page class must be added here for its tab to flip.
        IBookPage currentPage = navigationManager.getCurrentPage();
        
        if (currentPage instanceof DragonRegistryIndexPage || currentPage instanceof DragonDetailPage) {
            return 0; // Dragon Registry
        } else if (currentPage instanceof DragonSpeciesSelectorPage || currentPage instanceof DragonSpeciesInfoPage) {
            return 1; // Dragon Species
        } else if (currentPage instanceof AbilityReferencePage) {
            return 2; // Dragon Abilities
        } else if (currentPage instanceof LifeCyclePage) {
            return 3; // Life Cycle
        }
        
        // Any page type not listed, not just IndexPage, returns -1, which leaves every tab on the
        // right spine.
        return -1; // No active marker (e.g., on index page itself)
    }

    /**
     * Renders the index button at the top-left of the page
     */
    private void renderNavigationButtons(GuiGraphics graphics, int leftX, int topY, int mouseX, int mouseY) {
        // These index button coordinates are repeated in m_6375_; the two must match or clicks
        // miss the drawn button.
        int indexButtonX = leftX + 3;
        int indexButtonY = topY + 20;
        int indexButtonSize = 16;

        if (navigationManager.getCurrentPage().showIndexButton()) {
            boolean onIndexPage = navigationManager.getCurrentPage() instanceof IndexPage;
            // On IndexPage the button is drawn in its on-index state and never highlighted,
            // matching m_6375_, which ignores clicks there.
            boolean hovered = !onIndexPage && BookRenderHelper.isMouseOver(mouseX, mouseY, 
                indexButtonX, indexButtonY, indexButtonSize, indexButtonSize);
            BookRenderHelper.renderIndexButton(graphics, indexButtonX, indexButtonY, hovered, onIndexPage);
        }
    }

    /**
     * Renders cascading page markers on the right spine of the book.
     * Each tab slightly moves down the spine, creating a cascading effect.
     * When a page is flipped, its tab goes to the left page area and cascades 
     * based on the current active page.
     */
    private void renderPageMarkers(GuiGraphics graphics, int leftX, int topY, int mouseX, int mouseY) {
        // markerSpacing of 18 exceeds markerHeight of 16, so tabs never overlap vertically and a
        // click hits at most one; the same values are repeated in m_6375_.
        int markerWidth = 24;
        int markerHeight = 16;
        int markerSpacing = 18;
        int cascadeOffset = 2;
        // Tab tops fall at topY plus 38, 56, 74 and 92 for tabs 0 to 3.
        int startY = topY + 38;
        
        int activeMarker = getActivePageMarkerIndex();
        
        // Marker 0: Dragon Registry
        {
            int i = 0;
            int markerY = startY + i * markerSpacing;
            // A tab flips when its index is at or below the active group, so every tab up to and
            // including the current group moves to the left side.
            boolean isFlipped = activeMarker >= i;
            int markerX;
            
            if (isFlipped) {
                // Flipped marker: position on left page area
                int numBelowMarker = activeMarker - i;
                // Flipped tabs step left by cascadeOffset per group between them and the active
                // one; with activeMarker 1, tab 0 gets 21 - 2 = 19 and markerX = leftX - 6, while
                // tab 1 gets 21 and markerX = leftX - 4.
                int positionFromRight = 21 - (numBelowMarker * cascadeOffset);
                markerX = leftX + positionFromRight - 1 - markerWidth;
                
                // Render flipped marker tab on the left page
                renderFlippedPageMarker(graphics, markerX, markerY, i, cascadeOffset);
            } else {
                // Normal marker on right spine
                int numAbove = Math.max(0, activeMarker + 1);
                // numAbove counts the flipped tabs, so the first unflipped tab sits at offset 0;
                // with activeMarker 1, tabs 2 and 3 land at leftX + 364 and leftX + 366, and with
                // activeMarker -1 tabs 0 to 3 land at leftX + 364, 366, 368 and 370.
                int positionFromLeft = i - numAbove;
                markerX = leftX + 363 + (positionFromLeft * cascadeOffset) + 1;
                
                // Spine tabs take their hover state from the mouse, while flipped tabs go through
                // renderFlippedPageMarker with no hover test.
                boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, markerX, markerY, markerWidth, markerHeight);
                BookRenderHelper.renderPageMarker(graphics, markerX, markerY, i, hovered, false);
            }
        }
        
        // Marker 1: Dragon Species
        {
            // Same layout as tab 0 with i = 1; all four blocks differ only in i and must stay in
            // step with the click blocks in m_6375_.
            int i = 1;
            int markerY = startY + i * markerSpacing;
            boolean isFlipped = activeMarker >= i;
            int markerX;
            
            if (isFlipped) {
                int numBelowMarker = activeMarker - i;
                int positionFromRight = 21 - (numBelowMarker * cascadeOffset);
                markerX = leftX + positionFromRight - 1 - markerWidth;
                renderFlippedPageMarker(graphics, markerX, markerY, i, cascadeOffset);
            } else {
                int numAbove = Math.max(0, activeMarker + 1);
                int positionFromLeft = i - numAbove;
                markerX = leftX + 363 + (positionFromLeft * cascadeOffset) + 1;
                
                boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, markerX, markerY, markerWidth, markerHeight);
                BookRenderHelper.renderPageMarker(graphics, markerX, markerY, i, hovered, false);
            }
        }
        
        // Marker 2: Dragon Abilities
        {
            int i = 2;
            int markerY = startY + i * markerSpacing;
            boolean isFlipped = activeMarker >= i;
            int markerX;
            
            if (isFlipped) {
                int numBelowMarker = activeMarker - i;
                int positionFromRight = 21 - (numBelowMarker * cascadeOffset);
                markerX = leftX + positionFromRight - 1 - markerWidth;
                renderFlippedPageMarker(graphics, markerX, markerY, i, cascadeOffset);
            } else {
                int numAbove = Math.max(0, activeMarker + 1);
                int positionFromLeft = i - numAbove;
                markerX = leftX + 363 + (positionFromLeft * cascadeOffset) + 1;
                
                boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, markerX, markerY, markerWidth, markerHeight);
                BookRenderHelper.renderPageMarker(graphics, markerX, markerY, i, hovered, false);
            }
        }
        
        // Marker 3: Life Cycle
        {
            int i = 3;
            int markerY = startY + i * markerSpacing;
            boolean isFlipped = activeMarker >= i;
            int markerX;
            
            if (isFlipped) {
                int numBelowMarker = activeMarker - i;
                int positionFromRight = 21 - (numBelowMarker * cascadeOffset);
                markerX = leftX + positionFromRight - 1 - markerWidth;
                renderFlippedPageMarker(graphics, markerX, markerY, i, cascadeOffset);
            } else {
                int numAbove = Math.max(0, activeMarker + 1);
                int positionFromLeft = i - numAbove;
                markerX = leftX + 363 + (positionFromLeft * cascadeOffset) + 1;
                
                boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, markerX, markerY, markerWidth, markerHeight);
                BookRenderHelper.renderPageMarker(graphics, markerX, markerY, i, hovered, false);
            }
        }
    }
    
    /**
     * Renders a flipped page marker tab on the left page of the book.
     */
    private void renderFlippedPageMarker(GuiGraphics graphics, int markerX, int markerY, int markerIndex, int cascadeOffset) {
        // Flipped markers are always drawn as hovered and active
        BookRenderHelper.renderPageMarkerFlipped(graphics, markerX, markerY, markerIndex, true, true);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Recomputes the book corner from the current f_96543_ and f_96544_ so hit tests line up
        // with what was drawn.
        int leftX = (this.f_96543_ - BOOK_WIDTH) / 2;
        int topY = (this.f_96544_ - BOOK_HEIGHT) / 2;
        
        int indexButtonX = leftX + 3;
        int indexButtonY = topY + 20;
        int indexButtonSize = 16;
        
        // Check index button click
        if (navigationManager.getCurrentPage().showIndexButton()) {
            boolean onIndexPage = navigationManager.getCurrentPage() instanceof IndexPage;
            // The index button is checked before the tabs and the page; it reacts only when the
            // page shows it and is not IndexPage, and it does not look at which mouse button was
            // pressed.
            if (!onIndexPage && BookRenderHelper.isMouseOver(mouseX, mouseY, indexButtonX, indexButtonY, indexButtonSize, indexButtonSize)) {
                navigationManager.goToIndex();
                return true;
            }
        }
        
        // Check page marker clicks using the same cascading logic as rendering
        int markerWidth = 24;
        int markerHeight = 16;
        int markerSpacing = 18;
        int cascadeOffset = 2;
        int startY = topY + 38;
        
        // Tab hit tests use the group from before the click; tabs are tried in order 0 to 3, and
        // the first hit opens its section and ends handling.
        int activeMarker = getActivePageMarkerIndex();
        
        // Marker 0: Dragon Registry
        {
            int i = 0;
            int markerY = startY + i * markerSpacing;
            int markerX;
            
            if (activeMarker >= i) {
                int numBelowMarker = activeMarker - i;
                int positionFromRight = 21 - (numBelowMarker * cascadeOffset);
                markerX = leftX + positionFromRight - 1 - markerWidth;
            } else {
                int numAbove = Math.max(0, activeMarker + 1);
                int positionFromLeft = i - numAbove;
                markerX = leftX + 363 + (positionFromLeft * cascadeOffset) + 1;
            }
            
            if (BookRenderHelper.isMouseOver(mouseX, mouseY, markerX, markerY, markerWidth, markerHeight)) {
                // Any mouse button over tab 0 opens the registry, whether that tab is on the spine
                // or flipped.
                navigationManager.openDragonRegistry();
                return true;
            }
        }
        
        // Marker 1: Dragon Species
        {
            int i = 1;
            int markerY = startY + i * markerSpacing;
            int markerX;
            
            if (activeMarker >= i) {
                int numBelowMarker = activeMarker - i;
                int positionFromRight = 21 - (numBelowMarker * cascadeOffset);
                markerX = leftX + positionFromRight - 1 - markerWidth;
            } else {
                int numAbove = Math.max(0, activeMarker + 1);
                int positionFromLeft = i - numAbove;
                markerX = leftX + 363 + (positionFromLeft * cascadeOffset) + 1;
            }
            
            if (BookRenderHelper.isMouseOver(mouseX, mouseY, markerX, markerY, markerWidth, markerHeight)) {
                // Passes 0 on every tab click, whatever species page was open before.
                navigationManager.openDragonSpecies(0);
                return true;
            }
        }
        
        // Marker 2: Dragon Abilities
        {
            int i = 2;
            int markerY = startY + i * markerSpacing;
            int markerX;
            
            if (activeMarker >= i) {
                int numBelowMarker = activeMarker - i;
                int positionFromRight = 21 - (numBelowMarker * cascadeOffset);
                markerX = leftX + positionFromRight - 1 - markerWidth;
            } else {
                int numAbove = Math.max(0, activeMarker + 1);
                int positionFromLeft = i - numAbove;
                markerX = leftX + 363 + (positionFromLeft * cascadeOffset) + 1;
            }
            
            if (BookRenderHelper.isMouseOver(mouseX, mouseY, markerX, markerY, markerWidth, markerHeight)) {
                navigationManager.openAbilityReference();
                return true;
            }
        }
        
        // Marker 3: Life Cycle
        {
            int i = 3;
            int markerY = startY + i * markerSpacing;
            int markerX;
            
            if (activeMarker >= i) {
                int numBelowMarker = activeMarker - i;
                int positionFromRight = 21 - (numBelowMarker * cascadeOffset);
                markerX = leftX + positionFromRight - 1 - markerWidth;
            } else {
                int numAbove = Math.max(0, activeMarker + 1);
                int positionFromLeft = i - numAbove;
                markerX = leftX + 363 + (positionFromLeft * cascadeOffset) + 1;
            }
            
            if (BookRenderHelper.isMouseOver(mouseX, mouseY, markerX, markerY, markerWidth, markerHeight)) {
                navigationManager.openLifeCycle();
                return true;
            }
        }
        
        // Let current page handle click
        if (navigationManager.getCurrentPage().mouseClicked(this, mouseX, mouseY, button)) {
            return true;
        }
        
        // The superclass gets the click only when the index button, all four tabs and the current
        // page have declined it.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolls go to the current page first; the superclass sees them only if the page returns
        // false.
        if (navigationManager.getCurrentPage().mouseScrolled(this, mouseX, mouseY, delta)) {
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Quick index shortcut: I
        if (keyCode == 73) {
            // Jumps to the index from any page, including IndexPage itself, before the page sees
            // the key, so pages cannot use this key code for their own input.
            navigationManager.goToIndex();
            return true;
        }
        
        // Refresh dragon data: R
        if (keyCode == 82) {
            // Sends unconditionally, bypassing the throttle in m_7856_; dataReceived is left as it
            // was, and the reply goes through receiveDragonData, which may reopen the target
            // dragon's page.
            ControlNetwork.INSTANCE.sendToServer(new RequestDragonDataMessage());
            dataRequestTime = System.currentTimeMillis();
            return true;
        }
        
        // Let current page handle key press
        if (navigationManager.getCurrentPage().keyPressed(this, keyCode, scanCode, modifiers)) {
            return true;
        }
        
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // Getters for pages to access
    
    /**
     * Gets the navigation manager for page navigation
     */
    public BookNavigationManager getNavigationManager() {
        return navigationManager;
    }
    
    public List<DragonInfo> getDragonRegistry() {
        // Returns the stored list itself, not a copy; it is swapped for a new list on each reply,
        // so a page holding an old reference keeps seeing the previous data.
        return dragonRegistry;
    }

    public Font getFont() {
        // Exposes the superclass field f_96547_ as the Font pages draw their text with.
        return f_96547_;
    }
    
    /**
     * Gets the book width for page calculations
     */
    public int getBookWidth() {
        return BOOK_WIDTH;
    }
    
    /**
     * Gets the book height for page calculations
     */
    public int getBookHeight() {
        return BOOK_HEIGHT;
    }
}
