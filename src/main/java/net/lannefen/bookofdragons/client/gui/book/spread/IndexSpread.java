/*
 * Draws the book's index spread: the left page shows a title, an underline and wrapped intro text,
 * and the right page shows a contents header, an underline and one clickable entry per chapter.
 * The constructor registers every drawn element with the inherited layout editor under a string
 * id. render and handleMouseClicked then look each position and size up by that same id, passing
 * the page-local constant as the base value. Both methods compute the chapter entry rectangles the
 * same way, so the hover highlight and the click area match.
 */
package net.lannefen.bookofdragons.client.gui.book.spread;

import net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor;
import net.lannefen.bookofdragons.client.gui.book.BookManager;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Левый разворот — Оглавление.
 *
 * <h3>Левая страница</h3>
 * <ul>
 *   <li>Заголовок «Оглавление» (центрирован)</li>
 *   <li>Декоративный разделитель</li>
 *   <li>Вводный текст (wrapped)</li>
 * </ul>
 *
 * <h3>Правая страница</h3>
 * <ul>
 *   <li>Заголовок «Содержание» (центрирован)</li>
 *   <li>Декоративный разделитель</li>
 *   <li>Кликабельные ссылки на главы</li>
 * </ul>
 */
public class IndexSpread extends EditableBookSpread {

    /**
     * Supplies the chapter page indices when an entry is clicked, and performs the navigation.
     */
    private final BookManager bookManager;

    /** Базовые координаты (page-local). */
    private static final int LP_TITLE_CX = 97, LP_TITLE_Y = 20;
    private static final int LP_UNDERLINE_X = 22, LP_UNDERLINE_Y = 31;
    private static final int LP_INTRO_X = 28, LP_INTRO_Y = 45;
    private static final int LP_INTRO_W = 153, LP_INTRO_H = 160;
    private static final int RP_HEADER_CX = 83, RP_HEADER_Y = 20;
    private static final int RP_UNDERLINE_X = -2, RP_UNDERLINE_Y = 30;

    /**
     * Size of each chapter entry's hover and click box; the label is drawn 8 pixels below the
     * box's top edge.
     */
    private static final int RP_ENTRY_W = 150, RP_ENTRY_H = 28;

    /** Дефолтные координаты каждой записи (page-local). */
    private static final int[] RP_ENTRY_DEF_X = { 11, 11 };
    /**
     * RP_ENTRY_DEF_X and RP_ENTRY_DEF_Y are indexed in parallel with CHAPTER_KEYS, so all three
     * arrays must keep the same length.
     */
    private static final int[] RP_ENTRY_DEF_Y = { 43, 70 };

    /**
     * The order here must match the order of chapterIndices in handleMouseClicked, because entry i
     * navigates to chapterIndices[i].
     */
    private static final String[] CHAPTER_KEYS = {
            "book.bookofdragons.chapter.dragons",
            "book.bookofdragons.chapter.tamed",
    };

    public IndexSpread(BookManager bookManager) {
        super(new BookLayoutEditor());
        this.bookManager = bookManager;

        // Each add call gives an id, a label, two colours, two flags, a default position and a
        // default size; the centred text elements have a size of zero.
        layoutEditor.add("LP_TITLE", "Title text (center-X)", 0x40FFAA00, 0xFFAA00, true, true, LP_TITLE_CX, LP_TITLE_Y, 0, 0);
        layoutEditor.add("LP_UNDERLINE", "Underline graphic",  0x40FF6600, 0xFF6600, false, true, LP_UNDERLINE_X, LP_UNDERLINE_Y, 159, 11);
        layoutEditor.add("LP_INTRO", "Intro text", 0x4000CC00, 0x00CC00, false, true, LP_INTRO_X, LP_INTRO_Y, LP_INTRO_W, LP_INTRO_H);

        layoutEditor.add("RP_HEADER", "TOC header text (center-X)", 0x40FFAA00, 0xFFAA00, true, true, RP_HEADER_CX, RP_HEADER_Y, 0, 0);
        layoutEditor.add("RP_UNDERLINE", "TOC underline graphic",  0x40FF6600, 0xFF6600, true, true, RP_UNDERLINE_X, RP_UNDERLINE_Y, 159, 11);

        // Registers ids RP_ENTRY_0, RP_ENTRY_1 and so on, which render and handleMouseClicked
        // rebuild with the same prefix.
        for (int i = 0; i < CHAPTER_KEYS.length; i++) {
            layoutEditor.add("RP_ENTRY_" + i, "Chapter " + (i + 1), 0x400088FF, 0x0066CC, true, false, RP_ENTRY_DEF_X[i], RP_ENTRY_DEF_Y[i], RP_ENTRY_W, RP_ENTRY_H);
        }
    }

    @Override
    public void render(GuiGraphics g, Font font, int bookX, int bookY, int mouseX, int mouseY, float pt) {
        // ── Левая страница ───────────────────────────────────────────────────
        BookRenderHelper.drawCenteredText(g, font,
                Component.m_237115_("book.bookofdragons.title"),
                bookX + ex("LP_TITLE", LP_TITLE_CX), bookY + ey("LP_TITLE", LP_TITLE_Y),
                0x1F1F1F);

        BookRenderHelper.renderUnderline(g,
                bookX + ex("LP_UNDERLINE", LP_UNDERLINE_X),
                bookY + ey("LP_UNDERLINE", LP_UNDERLINE_Y));

        BookRenderHelper.renderWrappedText(g, font,
                Component.m_237115_("book.bookofdragons.index.intro"),
                bookX + ex("LP_INTRO", LP_INTRO_X),
                bookY + ey("LP_INTRO", LP_INTRO_Y),
                ew("LP_INTRO", LP_INTRO_W),
                0x3F3F3F);

        // ── Правая страница ──────────────────────────────────────────────────
        int rpX = bookX + getRpOffset();

        BookRenderHelper.drawCenteredText(g, font,
                Component.m_237115_("book.bookofdragons.index.toc"),
                rpX + ex("RP_HEADER", RP_HEADER_CX), bookY + ey("RP_HEADER", RP_HEADER_Y),
                0x1F1F1F);

        BookRenderHelper.renderUnderline(g,
                rpX + ex("RP_UNDERLINE", RP_UNDERLINE_X),
                bookY + ey("RP_UNDERLINE", RP_UNDERLINE_Y));

        // At the default layout, entry 0 spans y 43 to 71 and entry 1 starts at 70, so the two
        // boxes overlap slightly.
        for (int i = 0; i < CHAPTER_KEYS.length; i++) {
            String id = "RP_ENTRY_" + i;
            int cx = rpX + ex(id, RP_ENTRY_DEF_X[i]);
            int cy = bookY + ey(id, RP_ENTRY_DEF_Y[i]);
            int cw = ew(id, RP_ENTRY_W);
            int ch = eh(id, RP_ENTRY_H);

            boolean hovered = BookRenderHelper.isMouseOver(mouseX, mouseY, cx, cy, cw, ch);
            // A hovered entry is drawn darker than the resting 0x3F3F3F colour.
            int textColor = hovered ? 0x1F1F1F : 0x3F3F3F;

            g.m_280614_(font,
                    Component.m_237115_(CHAPTER_KEYS[i]),
                    cx, cy + 8, textColor, false);
        }

        // Called last so the editor overlay draws on top of the page content.
        renderEditorOverlay(g, font, bookX, bookY, mouseX, mouseY);
    }

    @Override
    protected boolean handleMouseClicked(double mouseX, double mouseY, int button, int bookX, int bookY) {
        // Only button 0 is handled; any other button returns false so the click falls through.
        if (button != 0) return false;
        int rpX = bookX + getRpOffset();
        int[] chapterIndices = { bookManager.getDragonsChapterIndex(), bookManager.getTamedDragonsChapterIndex() };

        // Entries are tested in order and the first hit returns. Where the default boxes overlap
        // near y 70, the click goes to entry 0.
        for (int i = 0; i < chapterIndices.length; i++) {
            String id = "RP_ENTRY_" + i;
            int cx = rpX + ex(id, RP_ENTRY_DEF_X[i]);
            int cy = bookY + ey(id, RP_ENTRY_DEF_Y[i]);
            int cw = ew(id, RP_ENTRY_W);
            int ch = eh(id, RP_ENTRY_H);

            if (BookRenderHelper.isMouseOver(mouseX, mouseY, cx, cy, cw, ch)) {
                bookManager.navigateTo(chapterIndices[i]);
                Minecraft.m_91087_().m_91106_()
                        .m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11713_, 1.0f));
                return true;
            }
        }
        return false;
    }
}
