/*
 * Draws a spread whose left page holds a title, an underline and a wrapped block of text, and
 * whose right page is left empty. Like the other spreads, it registers each element with its
 * layout editor in the constructor. render then resolves every position and width through the same
 * ids, using the page-local constants as base values.
 */
package net.lannefen.bookofdragons.client.gui.book.spread;

import net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Разворот «Цикл жизни» — заглушка.
 *
 * <h3>Левая страница</h3>
 * <ul>
 *   <li>Заголовок «Цикл жизни» (центрирован)</li>
 *   <li>Декоративный разделитель</li>
 *   <li>Текст-заглушка (wrapped)</li>
 * </ul>
 *
 * <h3>Правая страница</h3>
 * <p>Пустая.</p>
 */
public class LifeCycleSpread extends EditableBookSpread {

    // Базовые координаты (page-local)
    private static final int LP_TITLE_CX = 97, LP_TITLE_Y = 20;
    private static final int LP_UNDERLINE_X = 18, LP_UNDERLINE_Y = 31;
    private static final int LP_CONTENT_X = 20, LP_CONTENT_Y = 46;
    private static final int LP_CONTENT_W = 142, LP_CONTENT_H = 160;

    /**
     * The ids registered here must match the ids used in render, or the lookups will not find the
     * edited values.
     */
    public LifeCycleSpread() {
        super(new BookLayoutEditor());

        layoutEditor.add("LP_TITLE", "Title text (center-X)", 0x40FFAA00, 0xFFAA00, true, true, LP_TITLE_CX, LP_TITLE_Y, 0, 0);
        layoutEditor.add("LP_UNDERLINE", "Underline graphic",  0x40FF6600, 0xFF6600, false, true, LP_UNDERLINE_X, LP_UNDERLINE_Y, 159, 11);
        layoutEditor.add("LP_CONTENT", "Content text", 0x4000CC66, 0x00CC66, false, true, LP_CONTENT_X, LP_CONTENT_Y, LP_CONTENT_W, LP_CONTENT_H);
    }

    @Override
    public void render(GuiGraphics g, Font font, int bookX, int bookY, int mouseX, int mouseY, float pt) {
        // All three elements are offset only from bookX, because this spread draws nothing on the
        // right page.
        BookRenderHelper.drawCenteredText(g, font,
                Component.m_237115_("book.bookofdragons.chapter.lifecycle"),
                bookX + ex("LP_TITLE", LP_TITLE_CX), bookY + ey("LP_TITLE", LP_TITLE_Y),
                0x1F1F1F);

        BookRenderHelper.renderUnderline(g,
                bookX + ex("LP_UNDERLINE", LP_UNDERLINE_X),
                bookY + ey("LP_UNDERLINE", LP_UNDERLINE_Y));

        // The wrap width comes from the element's width, so widening LP_CONTENT in the editor
        // reflows the text. LP_CONTENT_H is registered in the constructor but is not read here.
        BookRenderHelper.renderWrappedText(g, font,
                Component.m_237115_("book.bookofdragons.lifecycle.placeholder"),
                bookX + ex("LP_CONTENT", LP_CONTENT_X),
                bookY + ey("LP_CONTENT", LP_CONTENT_Y),
                ew("LP_CONTENT", LP_CONTENT_W),
                0x3F3F3F);

        // Drawn after the page content so the editor overlay sits on top.
        renderEditorOverlay(g, font, bookX, bookY, mouseX, mouseY);
    }
}
