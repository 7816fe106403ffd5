package net.lannefen.bookofdragons.client.gui.book.spread;

import net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Abstract base for spreads that support the layout editor.
 * Subclasses declare final defaults, add rects to their BookLayoutEditor,
 * and call ex()/ey()/ew()/eh() + renderEditorOverlay() in their render() methods.
 */
public abstract class EditableBookSpread implements IBookSpread {

    /**
     * May be shared between instances, as in DragonSpeciesSpread, so edits made through it can
     * show on other spreads.
     */
    protected final BookLayoutEditor layoutEditor;

    protected EditableBookSpread(BookLayoutEditor editor) {
        this.layoutEditor = editor;
    }

    /** Override to change the right-page x-offset used by the editor. */
    protected int getRpOffset() {
        // The editor and subclasses both read this offset, so overriding it keeps hit-testing and
        // drawing of the right page aligned.
        return 203;
    }

    /** Returns the layout editor. */
    public BookLayoutEditor getLayoutEditor() {
        return layoutEditor;
    }

    /** Call at the end of render(). No-op when ENABLED is false. */
    protected void renderEditorOverlay(GuiGraphics graphics, Font font,
                                       int leftX, int topY, int mouseX, int mouseY) {
        if (BookLayoutEditor.ENABLED)
            layoutEditor.renderOverlay(graphics, font, leftX, topY, getRpOffset(), mouseX, mouseY);
    }

    /** Returns the editor's current X for slot, or def when disabled. */
    protected int ex(String slot, int def) {
        // When the editor is enabled the slot must already have been added, or the lookup has no
        // registered rect to use.
        return BookLayoutEditor.ENABLED ? layoutEditor.getX(slot) : def;
    }

    /** Returns the editor's current Y for slot, or def when disabled. */
    protected int ey(String slot, int def) {
        return BookLayoutEditor.ENABLED ? layoutEditor.getY(slot) : def;
    }

    /** Returns the editor's current W for slot, or def when disabled. */
    protected int ew(String slot, int def) {
        return BookLayoutEditor.ENABLED ? layoutEditor.getW(slot) : def;
    }

    /** Returns the editor's current H for slot, or def when disabled. */
    protected int eh(String slot, int def) {
        return BookLayoutEditor.ENABLED ? layoutEditor.getH(slot) : def;
    }

    // ── Final dispatch — layout editor intercepts before subclass logic ───────

    @Override
    public final boolean mouseClicked(double mouseX, double mouseY, int button, int leftX, int topY) {
        // The editor sees a click first, so it can grab rects that lie over interactive content;
        // subclasses handle clicks through handleMouseClicked because this method is final.
        if (BookLayoutEditor.ENABLED && layoutEditor.mouseClicked(mouseX, mouseY, button, leftX, topY, getRpOffset()))
            return true;
        return handleMouseClicked(mouseX, mouseY, button, leftX, topY);
    }

    /**
     * Override for non-layout-editor click handling.
     * Only called when the layout editor did not consume the click.
     */
    protected boolean handleMouseClicked(double mouseX, double mouseY, int button, int leftX, int topY) {
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy, int leftX, int topY) {
        // Drag deltas and the button are ignored; the editor works from the absolute mouse
        // position.
        return BookLayoutEditor.ENABLED && layoutEditor.mouseDragged(mouseX, mouseY, leftX, topY, getRpOffset());
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button, int leftX, int topY) {
        // Any held rect is released on every mouse-up, whichever button was used.
        if (BookLayoutEditor.ENABLED) layoutEditor.mouseReleased();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, int leftX, int topY) {
        return BookLayoutEditor.ENABLED && layoutEditor.keyPressed(keyCode);
    }
}
