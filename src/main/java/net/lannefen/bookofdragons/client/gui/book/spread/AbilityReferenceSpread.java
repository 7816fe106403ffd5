/*
 * Draws the left page of the ability reference spread: a centered chapter title, the underline
 * graphic and wrapped placeholder text. Each element sits at a default offset from the page
 * origin, and this spread's own layout editor can override that offset while editing is enabled.
 */
package net.lannefen.bookofdragons.client.gui.book.spread;

import net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Left page: Ability Type Reference header + placeholder text
 *
 * Layout elements can be repositioned via the layout editor (toggle with
 * BookLayoutEditor.ENABLED).
 */
public class AbilityReferenceSpread extends EditableBookSpread {

    // ── Left page default positions ──────────────────────────────────────────
    private static final int LP_TITLE_CX       = 97;
    private static final int LP_TITLE_Y        = 20;
    private static final int LP_UNDERLINE_X    = 18;
    private static final int LP_UNDERLINE_Y    = 31;
    private static final int LP_CONTENT_X      = 20;
    private static final int LP_CONTENT_Y      = 46;
    /**
     * Wrap width for the content text; with editing disabled, ew returns this value unchanged.
     */
    private static final int LP_CONTENT_W      = 142;

    /**
     * Each instance builds its own editor, so moved rects are not shared with other spreads. The
     * slot keys registered here must match the strings passed to ex, ey and ew in render.
     */
    public AbilityReferenceSpread() {
        super(new BookLayoutEditor());
        // The title rect stores a center X rather than a left edge, so it is given zero size.
        layoutEditor.add("LP_TITLE",     "Title text (center-X)",   0x40FFAA00, 0xFFAA00, true,  true,  LP_TITLE_CX,    LP_TITLE_Y,     0, 0);
        layoutEditor.add("LP_UNDERLINE", "Underline graphic",       0x40FF6600, 0xFF6600, false, true,  LP_UNDERLINE_X, LP_UNDERLINE_Y, 159, 11);
        // The 160 height exists only as an editor rect, because render never reads eh for this
        // slot.
        layoutEditor.add("LP_CONTENT",   "Content text",            0x4000CC66, 0x00CC66, false, true,  LP_CONTENT_X,   LP_CONTENT_Y,   LP_CONTENT_W, 160);
    }

    /**
     * With editing disabled the title is centered at (leftX+97, topY+20). The editor overlay is
     * drawn last so that, when enabled, it covers the text.
     */
    @Override
    public void render(GuiGraphics graphics, Font font, int leftX, int topY, int mouseX, int mouseY, float partialTick) {
        // Title
        BookRenderHelper.drawCenteredText(graphics, font,
                Component.m_237115_("book.bookofdragons.chapter.abilities"),
                leftX + ex("LP_TITLE", LP_TITLE_CX), topY + ey("LP_TITLE", LP_TITLE_Y),
                0x1F1F1F);

        // Underline
        BookRenderHelper.renderUnderline(graphics,
                leftX + ex("LP_UNDERLINE", LP_UNDERLINE_X), topY + ey("LP_UNDERLINE", LP_UNDERLINE_Y));

        // Placeholder content
        BookRenderHelper.renderWrappedText(graphics, font,
                Component.m_237115_("book.bookofdragons.abilities.placeholder"),
                leftX + ex("LP_CONTENT", LP_CONTENT_X), topY + ey("LP_CONTENT", LP_CONTENT_Y),
                ew("LP_CONTENT", LP_CONTENT_W), 0x3F3F3F);

        // Editor overlay (no-op when disabled)
        renderEditorOverlay(graphics, font, leftX, topY, mouseX, mouseY);
    }
}
