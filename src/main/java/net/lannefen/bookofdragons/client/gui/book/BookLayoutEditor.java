package net.lannefen.bookofdragons.client.gui.book;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.glfw.GLFW;

/**
 * BookLayoutEditor — drag-to-position developer tool for book spread screens.
 *
 * — CONTROLS (only active when BookLayoutEditor.ENABLED = true) —
 *   Left-drag inside element   Move the element
 *   Left-drag from ⌟ grip      Resize (resizable elements only)
 *   P                          Dump all slot positions to log  ← main workflow step
 *
 * — WORKFLOW —
 *   1. Enable editor → drag elements to the right spots
 *   2. Press P        → module logs formatted constants for every slot
 *   3. Copy-paste the _X/_Y lines into the corresponding class's constant block
 *   4. Disable editor (ENABLED = false) → clean build
 *
 * — ADDING TOOL TO A CLASS —
 *   private static final BookLayoutEditor EDITOR = new BookLayoutEditor();
 *   static {
 *       EDITOR.add("SLOT_NAME", "label", fillARGB, outlineARGB,
 *                  rightPage, resizable, defaultX, defaultY, defaultW, defaultH);
 *   }
 *   In render():
 *       EDITOR.renderOverlay(g, font, contentX, contentY, rightPageOffsetX, mouseX, mouseY);
 *   In mouseClicked/Dragged:
 *       if (BookLayoutEditor.ENABLED && EDITOR.mouseClicked(...)) return true;
 *   In keyPressed:
 *       if (BookLayoutEditor.ENABLED && EDITOR.keyPressed(keyCode)) return true;
 */
public class BookLayoutEditor {

    /**
     * Single named logger shared by every editor instance, so dumps from all spreads land under
     * one logger name.
     */
    private static final Logger LOGGER = LogManager.getLogger("BookLayoutEditor");

    /** Master on/off switch. */
    public static boolean ENABLED = false;

    // ── Slot ──────────────────────────────────────────────────────────────────

    public static class Slot {
        public final String name;
        public final String label;
        public final int fillColor;
        public final int outlineColor;
        public final boolean rightPage;
        public final boolean resizable;
        /**
         * Mutable on purpose: the editor writes drags straight into these fields, and
         * getX/getY/getW/getH read them back live.
         */
        public int x, y, w, h;

        public Slot(String name, String label, int fillColor, int outlineColor,
                    boolean rightPage, boolean resizable, int x, int y, int w, int h) {
            this.name         = name;
            this.label        = label;
            this.fillColor    = fillColor;
            this.outlineColor = outlineColor;
            this.rightPage    = rightPage;
            this.resizable    = resizable;
            this.x = x;  this.y = y;
            this.w = w;  this.h = h;
        }
    }

    // ── State ─────────────────────────────────────────────────────────────────

    private final List<Slot> slots = new ArrayList<>();
    /**
     * Index into slots, or -1 when nothing is selected; clear() and a miss in mouseClicked reset
     * it to -1.
     */
    private int     selectedIndex = -1;
    private boolean dragging      = false;   // move mode
    private boolean resizing      = false;   // resize mode
    /**
     * Raw double mouse position of the last applied step, so fractional motion accumulates until
     * it reaches a whole pixel.
     */
    private double  lastMX, lastMY;

    /** Grip square size in pixels (bottom-right corner hit zone). */
    private static final int GRIP = 8;

    // ── Registration ──────────────────────────────────────────────────────────

    public void clear() { slots.clear(); selectedIndex = -1; }

    /**
     * Register one layout slot.
     *
     * @param rightPage  true → page starts at contentX + rightPageOffsetX
     * @param resizable  true → a resize grip appears at the bottom-right corner
     * @param x,y,w,h    initial position/size (content-relative pixels)
     */
    public void add(String name, String label, int fillColor, int outlineColor,
                    boolean rightPage, boolean resizable,
                    int x, int y, int w, int h) {
        // Names are not checked for duplicates; get() returns the first match, so a second slot
        // with the same name can never be looked up.
        slots.add(new Slot(name, label, fillColor, outlineColor,
                           rightPage, resizable, x, y, w, h));
    }

    // ── Lookup — returns current runtime values ───────────────────────────────

    public Slot get(String name) {
        // Linear scan, in registration order.
        for (Slot s : slots) if (s.name.equals(name)) return s;
        // Unknown names give null here; the typed getters below fall back to defaults instead.
        return null;
    }
    /**
     * Fallbacks for unknown names: 0 for position and 16 for size, so a misspelled slot draws at
     * the content origin rather than throwing.
     */
    public int getX(String name) { Slot s = get(name); return s != null ? s.x : 0;  }
    public int getY(String name) { Slot s = get(name); return s != null ? s.y : 0;  }
    public int getW(String name) { Slot s = get(name); return s != null ? s.w : 16; }
    public int getH(String name) { Slot s = get(name); return s != null ? s.h : 16; }

    // ── Render ────────────────────────────────────────────────────────────────

    /**
     * Draw all slot overlays.  Call after the page content has been drawn.
     *
     * @param contentX      screen X of the left edge of the book content area
     * @param contentY      screen Y of the top edge of the book content area
     * @param rightPageOffsetX  X shift applied to right-page elements
     */
    public void renderOverlay(GuiGraphics g, Font font,
                              int contentX, int contentY, int rightPageOffsetX,
                              int mouseX, int mouseY) {
        // A disabled editor draws nothing even if the caller forgets to check ENABLED.
        if (!ENABLED) return;

        for (int i = 0; i < slots.size(); i++) {
            Slot slot = slots.get(i);
            // Right-page slots are stored relative to their own page, so the page shift is added
            // first; e.g. contentX 100, offset 192, x 10 gives screen x 302.
            int ox = contentX + (slot.rightPage ? rightPageOffsetX : 0);
            int ax = ox + slot.x;
            int ay = contentY + slot.y;

            boolean hov = isOverBody(slot, mouseX, mouseY, contentX, contentY, rightPageOffsetX);
            boolean sel = (i == selectedIndex);

            // Semi-transparent fill
            g.m_280509_(ax, ay, ax + slot.w, ay + slot.h, slot.fillColor);
            // 1-px border
            int alpha = sel ? 0xFF000000 : hov ? 0xCC000000 : 0x99000000;
            // Keeps the configured RGB but replaces its alpha with the state alpha, so an outline
            // color given with alpha 0 still shows: opaque when selected, 0xCC on hover, 0x99
            // otherwise.
            int oc = alpha | (slot.outlineColor & 0x00FFFFFF);
            g.m_280509_(ax,             ay,             ax+slot.w, ay+1,       oc); // top
            g.m_280509_(ax,             ay+slot.h-1,    ax+slot.w, ay+slot.h,  oc); // bot
            g.m_280509_(ax,             ay,             ax+1,       ay+slot.h,  oc); // left
            g.m_280509_(ax+slot.w-1,    ay,             ax+slot.w, ay+slot.h,   oc); // right

            // Resize grip
            if (slot.resizable) {
                int gx = ax + slot.w - GRIP;
                int gy = ay + slot.h - GRIP;
                // White square with an inset outline-colored square, leaving a 1-px white frame
                // for the grip; its size matches the GRIP hit zone in isOverGrip.
                g.m_280509_(gx, gy, ax+slot.w, ay+slot.h, 0xFFFFFFFF);
                g.m_280509_(gx+1, gy+1, ax+slot.w-1, ay+slot.h-1, oc);
            }

            // Label (only when slot is large enough to show text legibly)
            if (slot.w >= font.m_92895_(slot.label) + 4 && slot.h >= 10) {
                // Label needs 2 px padding on each side and at least 10 px of height to fit
                // without clipping.
                g.m_280056_(font, slot.label, ax + 2, ay + 2, 0xFFFFFFFF, true);
            }
        }

        // Selected slot info panel (above the content area)
        if (selectedIndex >= 0 && selectedIndex < slots.size()) {
            // The bounds check above guards against a selectedIndex left stale, for example after
            // slots were removed.
            Slot s = slots.get(selectedIndex);
            String info = s.name
                    + "  x=" + s.x + "  y=" + s.y
                    + "  w=" + s.w + "  h=" + s.h
                    + (s.rightPage ? "  [RP]" : "  [LP]");
            int iw = font.m_92895_(info) + 6, ih = 12;
            // Panel sits 2 px above the content top, so it needs free screen space above the book.
            int ix = contentX, iy = contentY - ih - 2;
            g.m_280509_(ix, iy, ix + iw, iy + ih, 0xCC000000);
            g.m_280056_(font, info, ix + 3, iy + 2, 0xFFFFFF00, false);
        }

        // Usage hint — below the book
        String hint = "§e[LAYOUT EDITOR]§r  drag=move  corner=resize  P=dump  Ctrl+L=off";
        int hw = font.m_92895_(hint) + 6;
        // 256 is the book height, which puts the hint 3 px below the bottom edge of the book.
        int hy = contentY + 256 + 3;
        g.m_280509_(contentX, hy, contentX + hw, hy + 11, 0xCC000000);
        g.m_280056_(font, hint, contentX + 3, hy + 2, 0xFFCCCCCC, false);
    }

    // ── Mouse input ───────────────────────────────────────────────────────────

    /**
     * Returns true when the editor consumed the click and the screen must not
     * process it further.  Only acts on left-click (button 0) when ENABLED.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button,
                                int contentX, int contentY, int rightPageOffsetX) {
        // Right and middle clicks are never consumed, so the screen still receives them.
        if (!ENABLED || button != 0) return false;
        int mx = (int) mouseX, my = (int) mouseY;

        // Iterate in reverse so the last-registered (topmost drawn) slot wins overlaps
        for (int i = slots.size() - 1; i >= 0; i--) {
            Slot slot = slots.get(i);
            // The grip is tested before the body of the same slot because it lies inside the body;
            // otherwise a click on the grip would start a move.
            if (isOverGrip(slot, mx, my, contentX, contentY, rightPageOffsetX)) {
                selectedIndex = i; resizing = true; dragging = false;
                lastMX = mouseX;   lastMY    = mouseY;
                return true;
            }
            if (isOverBody(slot, mx, my, contentX, contentY, rightPageOffsetX)) {
                selectedIndex = i; dragging = true;  resizing = false;
                lastMX = mouseX;   lastMY    = mouseY;
                return true;
            }
        }
        // A click on empty space deselects and returns false so normal screen handling runs.
        selectedIndex = -1; resizing = false; dragging = false;
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY,
                                int contentX, int contentY, int rightPageOffsetX) {
        // Only drags that began on a slot in mouseClicked are handled; any other drag passes
        // through.
        if (!ENABLED || (!dragging && !resizing) || selectedIndex < 0) return false;

        // Truncation toward zero: a 0.6 px move gives 0, and the last position stays unchanged, so
        // it keeps adding up until a full pixel.
        int dx = (int)(mouseX - lastMX), dy = (int)(mouseY - lastMY);
        // lastMX/lastMY are not updated here, so fractional movement is kept rather than lost.
        if (dx == 0 && dy == 0) return true;   // sub-pixel movement, consume but ignore

        Slot slot = slots.get(selectedIndex);
        if (dragging) { slot.x += dx; slot.y += dy; }
        else          { slot.w = Math.max(8, slot.w + dx);
                        slot.h = Math.max(8, slot.h + dy); }
        // Updated only after a whole-pixel step has been applied.
        lastMX = mouseX; lastMY = mouseY;
        return true;
    }

    /**
     * Selection is kept after release so the info panel keeps showing the last edited slot.
     */
    public void mouseReleased() { dragging = false; resizing = false; }

    // ── Key input ─────────────────────────────────────────────────────────────

    /**
     * @return true if the key was consumed (caller should not pass it further).
     */
    public boolean keyPressed(int keyCode) {
        if (!ENABLED) return false;
        // All other keys return false and fall through to the caller.
        if (keyCode == GLFW.GLFW_KEY_P) { dump(); return true; }
        return false;
    }

    // ── Dump ──────────────────────────────────────────────────────────────────

    /**
     * Logs all current slot positions as Java constant declarations.
     * Groups left-page and right-page slots under comments.
     */
    public void dump() {
        LOGGER.info("============================================================");
        LOGGER.info("  BookLayoutEditor — position dump");
        // The header always names DragonSpeciesSpread, whatever class registered the slots.
        LOGGER.info("  Copy-paste these constants into DragonSpeciesSpread.java");
        LOGGER.info("============================================================");
        String currentPage = null;
        for (Slot s : slots) {
            String page = s.rightPage ? "Right page" : "Left page";
            // A page heading is printed each time the page side changes in registration order, so
            // mixed ordering prints repeated headings.
            if (!page.equals(currentPage)) {
                LOGGER.info("  // ── {} ──", page);
                currentPage = page;
            }
            LOGGER.info("  // {}", s.label);
            LOGGER.info("  private static final int {}_X = {};", s.name, s.x);
            LOGGER.info("  private static final int {}_Y = {};", s.name, s.y);
            // A square slot that cannot be resized is written as a single _SIZE constant;
            // otherwise _W and _H are written separately.
            if (s.w == s.h && !s.resizable) {
                LOGGER.info("  private static final int {}_SIZE = {};", s.name, s.w);
            } else {
                LOGGER.info("  private static final int {}_W = {};", s.name, s.w);
                LOGGER.info("  private static final int {}_H = {};", s.name, s.h);
            }
        }
        LOGGER.info("============================================================");

        // Also print a compact one-line-per-slot version
        LOGGER.info("  Quick summary:");
        for (Slot s : slots) {
            LOGGER.info("    {} → ({}, {})  {}×{}",
                    s.name, s.x, s.y, s.w, s.h);
        }
        LOGGER.info("============================================================");
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private int absoluteX(Slot slot, int contentX, int rightPageOffsetX) {
        // Must match the x calculation in renderOverlay, or hit testing and drawing would
        // disagree.
        return contentX + (slot.rightPage ? rightPageOffsetX : 0) + slot.x;
    }

    private boolean isOverBody(Slot slot, int mx, int my,
                               int contentX, int contentY, int rightPageOffsetX) {
        int ax = absoluteX(slot, contentX, rightPageOffsetX), ay = contentY + slot.y;
        // Half-open bounds: a slot at x 10 with w 5 covers pixels 10 through 14.
        return mx >= ax && mx < ax + slot.w && my >= ay && my < ay + slot.h;
    }

    private boolean isOverGrip(Slot slot, int mx, int my,
                               int contentX, int contentY, int rightPageOffsetX) {
        if (!slot.resizable) return false;
        int ax = absoluteX(slot, contentX, rightPageOffsetX), ay = contentY + slot.y;
        // Bottom-right GRIP×GRIP square, the same one drawn in renderOverlay.
        return mx >= ax + slot.w - GRIP && mx < ax + slot.w
            && my >= ay + slot.h - GRIP && my < ay + slot.h;
    }
}
