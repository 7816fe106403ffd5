/*
 * Shows the book as one screen that is a two-page spread at a time. Each frame draws the
 * background, the current spread from BookManager and the page-turn arrows. Input goes in a fixed
 * order: first the shared arrow layout editor when BookLayoutEditor.ENABLED is set, then the
 * arrows, then the current spread, then the superclass. Arrow positions come from the editor's
 * slots while it is enabled and from the offset constants otherwise, so dragging a slot moves the
 * real arrow at once. Every handler recomputes the book origin the same way, which keeps drawing
 * and hit tests aligned.
 */
package net.lannefen.bookofdragons.client.gui.book;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.lannefen.bookofdragons.client.gui.book.data.DragonInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * BOOK OF DRAGONS SCREEN
 * 
 * System spreadów - każdy ekran to para stron (lewa + prawa)
 * Wszystkie komponenty są scentralizowane przez BookManager
 */
public class BookOfDragonsScreen extends Screen {

    /**
     * The book's fixed size; the origin is half the leftover space, e.g. f_96543_ = 480 gives x =
     * (480 - 384) / 2 = 48.
     */
    public static final int BOOK_WIDTH = 384;
    public static final int BOOK_HEIGHT = 256;

    // ── Arrow nav editor — default slot positions (editable only when BookLayoutEditor.ENABLED) ──
    private static final int ARROW_LEFT_X_OFFSET  =  19;
    private static final int ARROW_LEFT_Y_OFFSET  = 205;
    private static final int ARROW_RIGHT_X_OFFSET = 335;
    private static final int ARROW_RIGHT_Y_OFFSET = 203;

    /**
     * Because the editor is static, its dragged positions are shared by every instance of this
     * screen rather than reset with each new one.
     */
    private static final BookLayoutEditor ARROW_EDITOR = new BookLayoutEditor();
    static {
        // Both slots are left-page slots, and the screen passes 0 as rightPageOffsetX, so x is
        // measured from the book's left edge. The 29×28 size only shapes the overlay; the arrow
        // hit tests use PAGETURN_LARGE_W/H.
        ARROW_EDITOR.add("ARROW_LEFT",  "Left arrow",  0x4000FFFF, 0x0000FFFF, false, false,
                ARROW_LEFT_X_OFFSET,  ARROW_LEFT_Y_OFFSET,  29, 28);
        ARROW_EDITOR.add("ARROW_RIGHT", "Right arrow", 0x40FFFF00, 0x00FFFF00, false, false,
                ARROW_RIGHT_X_OFFSET, ARROW_RIGHT_Y_OFFSET, 29, 28);
    }

    private final BookManager bookManager;

    public BookOfDragonsScreen() {
        super(Component.m_237115_("book.bookofdragons.title"));
        this.bookManager = new BookManager();
    }

    public BookOfDragonsScreen(UUID targetDragonUUID) {
        this();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // BookManager.init rebuilds the spread list and sets the index back to 0, so each call
        // here returns to the first spread.
        bookManager.init();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        // This is drawn before the book so the book appears on top of it.
        this.m_280273_(g);

        int x = (this.f_96543_ - BOOK_WIDTH) / 2;
        int y = (this.f_96544_ - BOOK_HEIGHT) / 2;

        // Tło książki
        BookRenderHelper.renderBookBackground(g, x, y);

        // Renderuj spread (lewą i prawą stronę)
        bookManager.getCurrent().render(g, f_96547_, x, y, mouseX, mouseY, partialTicks);

        // Strzałki nawigacji
        renderPageTurnArrows(g, x, y, mouseX, mouseY);

        // The overlay is drawn after the arrows so the slot boxes sit over them.
        if (net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor.ENABLED)
            ARROW_EDITOR.renderOverlay(g, f_96547_, x, y, 0, mouseX, mouseY);

        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    /**
     * Rysuje strzałki przewracania stron (tylko gdy przejście w danym kierunku jest możliwe).
     */
    private void renderPageTurnArrows(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        int leftArrowX = x + arrowX("ARROW_LEFT",  ARROW_LEFT_X_OFFSET);
        int rightArrowX = x + arrowX("ARROW_RIGHT", ARROW_RIGHT_X_OFFSET);
        int leftArrowY = y + arrowY("ARROW_LEFT",  ARROW_LEFT_Y_OFFSET);
        int rightArrowY = y + arrowY("ARROW_RIGHT", ARROW_RIGHT_Y_OFFSET);
        // An arrow is drawn only when a move that way is possible; the click handler checks the
        // same condition, so a hidden arrow never reacts to a click.
        if (bookManager.canGoPrev()) {
            boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, leftArrowX, leftArrowY,
                    BookRenderHelper.PAGETURN_LARGE_W, BookRenderHelper.PAGETURN_LARGE_H);
            BookRenderHelper.renderPageTurnLarge(g, leftArrowX, leftArrowY, true, hovered);
        }
        if (bookManager.canGoNext()) {
            boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, rightArrowX, rightArrowY,
                    BookRenderHelper.PAGETURN_LARGE_W, BookRenderHelper.PAGETURN_LARGE_H);
            BookRenderHelper.renderPageTurnLarge(g, rightArrowX, rightArrowY, false, hovered);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int bookX = (this.f_96543_ - BOOK_WIDTH) / 2;
        int bookY = (this.f_96544_ - BOOK_HEIGHT) / 2;

        // The editor sees the click first, so a click on an arrow slot selects it instead of
        // turning the page. A click that misses every slot clears the selection and falls through.
        if (net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor.ENABLED
                && ARROW_EDITOR.mouseClicked(mouseX, mouseY, button, bookX, bookY, 0))
            return true;

        // Only the left button turns pages; any other button goes straight to the spread.
        if (button == 0) {
            int leftArrowX = bookX + arrowX("ARROW_LEFT",  ARROW_LEFT_X_OFFSET);
            int rightArrowX = bookX + arrowX("ARROW_RIGHT", ARROW_RIGHT_X_OFFSET);
            int leftArrowY = bookY + arrowY("ARROW_LEFT",  ARROW_LEFT_Y_OFFSET);
            int rightArrowY = bookY + arrowY("ARROW_RIGHT", ARROW_RIGHT_Y_OFFSET);

            if (bookManager.canGoPrev() && BookRenderHelper.isMouseOver(mouseX, mouseY, leftArrowX, leftArrowY,
                    BookRenderHelper.PAGETURN_LARGE_W, BookRenderHelper.PAGETURN_LARGE_H)) {
                bookManager.prev();
                // The sound plays after the index has already moved.
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1.0f));
                return true;
            }
            if (bookManager.canGoNext() && BookRenderHelper.isMouseOver(mouseX, mouseY, rightArrowX, rightArrowY,
                    BookRenderHelper.PAGETURN_LARGE_W, BookRenderHelper.PAGETURN_LARGE_H)) {
                bookManager.next();
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1.0f));
                return true;
            }
        }

        // The spread gets the same centred origin, computed inline here.
        if (bookManager.getCurrent().mouseClicked(mouseX, mouseY, button,
                (this.f_96543_ - BOOK_WIDTH) / 2, (this.f_96544_ - BOOK_HEIGHT) / 2)) {
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        int bookX = (this.f_96543_ - BOOK_WIDTH) / 2;
        int bookY = (this.f_96544_ - BOOK_HEIGHT) / 2;
        // The editor consumes the drag only while one of its slots is held; otherwise the spread
        // receives it.
        if (net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor.ENABLED
                && ARROW_EDITOR.mouseDragged(mouseX, mouseY, bookX, bookY, 0))
            return true;
        if (bookManager.getCurrent().mouseDragged(mouseX, mouseY, button, dragX, dragY, bookX, bookY)) {
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // The release is never consumed. The editor ends its move or resize, and the spread and
        // superclass still see the event.
        if (net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor.ENABLED)
            ARROW_EDITOR.mouseReleased();
        int bookX = (this.f_96543_ - BOOK_WIDTH) / 2;
        int bookY = (this.f_96544_ - BOOK_HEIGHT) / 2;
        bookManager.getCurrent().mouseReleased(mouseX, mouseY, button, bookX, bookY);
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        int bookX = (this.f_96543_ - BOOK_WIDTH) / 2;
        int bookY = (this.f_96544_ - BOOK_HEIGHT) / 2;
        // P — dump ALL editors (klawisz ekranu obsługiwany przed spreadem)
        if (net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor.ENABLED && keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_P) {
            ARROW_EDITOR.dump();
            bookManager.dumpAllEditors();
            return true;
        }
        if (bookManager.getCurrent().keyPressed(keyCode, scanCode, modifiers, bookX, bookY)) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // ── Arrow editor helpers ──────────────────────────────────────────────────

    private static int arrowX(String slot, int def) {
        return net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor.ENABLED
                ? ARROW_EDITOR.getX(slot) : def;
    }
    private static int arrowY(String slot, int def) {
        return net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor.ENABLED
                ? ARROW_EDITOR.getY(slot) : def;
    }

    // ==================== COMPATIBILITY & GETTERS ====================
    
    public void receiveDragonData(List<DragonInfo> dragonInfos) {
    }

    public int getBookWidth() { return BOOK_WIDTH; }
    public int getBookHeight() { return BOOK_HEIGHT; }

    public BookManager getBookManager() { return bookManager; }
    
    public Font getFont() { return f_96547_; }
    
    public List<DragonInfo> getDragonRegistry() { 
        return Collections.emptyList(); 
    }
    
    public net.lannefen.bookofdragons.client.gui.book.BookNavigationManager getNavigationManager() {
        return null;
    }
}
