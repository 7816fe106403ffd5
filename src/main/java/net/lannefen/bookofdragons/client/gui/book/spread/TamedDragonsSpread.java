/*
 * Lists the player's tamed dragons on the left page and shows intro text on the right page.
 * Clicking a dragon that is close enough asks the server to open that dragon's GUI. On every
 * frame, render rebuilds cachedDragons by merging the client registry's records with any matching
 * dragons currently loaded in the client world, and then draws the list from that cache.
 * handleMouseClicked reuses the same cache and the same row geometry, so a click maps to the row
 * that was last drawn. Rows are sorted so that max-affection dragons come first, then bonded
 * dragons, then the rest, each group ordered by name.
 */
package net.lannefen.bookofdragons.client.gui.book.spread;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.lannefen.bookofdragons.client.gui.book.BookLayoutEditor;
import net.lannefen.bookofdragons.client.gui.book.BookRenderHelper;
import net.lannefen.bookofdragons.client.gui.book.ClientDragonRegistry;
import net.lannefen.bookofdragons.entity.base.dragon.DragonBase;
import net.lannefen.bookofdragons.network.ControlNetwork;
import net.lannefen.bookofdragons.network.message.OpenDragonGUIFromBookMessage;
import net.lannefen.bookofdragons.network.message.SyncTamedDragonsMessage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * Разворот «Приручённые драконы».
 *
 * <h3>Левая страница</h3>
 * <ul>
 *   <li>Заголовок «Приручённые драконы» (центрирован)</li>
 *   <li>Декоративный разделитель</li>
 *   <li>Список всех принадлежащих драконов</li>
 * </ul>
 *
 * <h3>Правая страница</h3>
 * <p>Вводный текст.</p>
 */
public class TamedDragonsSpread extends EditableBookSpread {

    /** Базовые координаты (page-local). */
    private static final int LP_TITLE_CX = 97, LP_TITLE_Y = 20;
    private static final int LP_UNDERLINE_X = 24, LP_UNDERLINE_Y = 30;
    private static final int LP_LIST_X = 25, LP_LIST_Y = 44;
    private static final int LP_LIST_LINE_H = 13;
    /**
     * With these defaults, 13 rows fit in the list: 13 × 13 = 169 is within 180, but a 14th row
     * would need 182.
     */
    private static final int LP_LIST_W = 142, LP_LIST_H = 180;

    private static final int RP_CONTENT_X = 3, RP_CONTENT_Y = 16;
    private static final int RP_CONTENT_W = 149, RP_CONTENT_H = 205;

    /** Квадрат расстояния, в пределах которого дракона можно открыть из книги. */
    private static final double OPEN_RANGE_SQ = 10 * 10;

    /**
     * There are three tiers (max affection, bonded and normal), each with a resting, hover and
     * out-of-range colour. The normal resting colour is the literal 0x3F3F3F in render.
     */
    private static final int COLOR_BONDED         = 0xD4A017;
    private static final int COLOR_BONDED_HOVER   = 0xFFD700;
    private static final int COLOR_BONDED_OOR     = 0xAA8800;
    private static final int COLOR_MAX            = 0x55EEFF;
    private static final int COLOR_MAX_HOVER      = 0xAAFFFF;
    private static final int COLOR_MAX_OOR        = 0x337799;
    private static final int COLOR_NORMAL_HOVER   = 0x3399FF;
    private static final int COLOR_OUT_OF_RANGE   = 0x777777;

    /**
     * Starts empty, so a click that arrives before the first render finds no rows and returns
     * false.
     */
    private List<DragonEntry> cachedDragons = List.of();

    public TamedDragonsSpread() {
        super(new BookLayoutEditor());

        layoutEditor.add("LP_TITLE", "Title text (center-X)", 0x40FFAA00, 0xFFAA00, true, true, LP_TITLE_CX, LP_TITLE_Y, 0, 0);
        layoutEditor.add("LP_UNDERLINE", "Underline graphic",  0x40FF6600, 0xFF6600, false, true, LP_UNDERLINE_X, LP_UNDERLINE_Y, 159, 11);
        layoutEditor.add("LP_LIST", "Tamed list", 0x4000CC66, 0x00CC66, false, true, LP_LIST_X, LP_LIST_Y, LP_LIST_W, LP_LIST_H);
        layoutEditor.add("RP_CONTENT", "Right intro", 0x400088CC, 0x0088CC, true, true, RP_CONTENT_X, RP_CONTENT_Y, RP_CONTENT_W, RP_CONTENT_H);
    }

    @Override
    public void render(GuiGraphics g, Font font, int bookX, int bookY, int mouseX, int mouseY, float pt) {
        // The list is rebuilt every frame, so distance and position stay current while the book is
        // open.
        cachedDragons = getOwnedDragons();

        // ── Левая страница — заголовок ───────────────────────────────────────
        BookRenderHelper.drawCenteredText(g, font,
                Component.m_237115_("book.bookofdragons.chapter.tamed"),
                bookX + ex("LP_TITLE", LP_TITLE_CX), bookY + ey("LP_TITLE", LP_TITLE_Y),
                0x1F1F1F);

        BookRenderHelper.renderUnderline(g,
                bookX + ex("LP_UNDERLINE", LP_UNDERLINE_X),
                bookY + ey("LP_UNDERLINE", LP_UNDERLINE_Y));

        // ── Левая страница — список ──────────────────────────────────────────
        int listX = bookX + ex("LP_LIST", LP_LIST_X);
        int listY = bookY + ey("LP_LIST", LP_LIST_Y);
        int listW = ew("LP_LIST", LP_LIST_W);
        int listH = eh("LP_LIST", LP_LIST_H);
        int listMaxY = listY + listH;

        if (!cachedDragons.isEmpty()) {
            int y = listY;
            for (DragonEntry d : cachedDragons) {
                // Stops before any row that would cross the bottom edge; handleMouseClicked
                // applies the same check, so hidden rows cannot be clicked.
                if (y + LP_LIST_LINE_H > listMaxY) break;
                // The horizontal test includes both edges, while the vertical test is half-open,
                // so adjacent rows never share a pixel.
                boolean hovered = mouseX >= listX && mouseX <= listX + listW
                        && mouseY >= y && mouseY < y + LP_LIST_LINE_H;
                boolean canClick = hovered && d.inRange;

                int color;
                // The out-of-range state is checked first, so a distant dragon never gets a hover
                // colour. Within each state, max affection takes precedence over bonded.
                if (!d.inRange) {
                    color = d.maxAffection ? COLOR_MAX_OOR : d.bonded ? COLOR_BONDED_OOR : COLOR_OUT_OF_RANGE;
                } else if (canClick) {
                    color = d.maxAffection ? COLOR_MAX_HOVER : d.bonded ? COLOR_BONDED_HOVER : COLOR_NORMAL_HOVER;
                } else {
                    color = d.maxAffection ? COLOR_MAX : d.bonded ? COLOR_BONDED : 0x3F3F3F;
                }

                String prefix = d.maxAffection ? "\u2726 " : "";
                g.m_280056_(font, prefix + d.displayName, listX, y, color, false);

                // Координаты рядом с курсором при наведении
                if (hovered) {
                    // The tooltip appears on hover even for out-of-range dragons, which still show
                    // their last known coordinates.
                    g.m_280557_(font, Component.m_237113_("X: " + d.x + "  Z: " + d.z), mouseX, mouseY);
                }

                y += LP_LIST_LINE_H;
            }
        } else {
            BookRenderHelper.renderWrappedText(g, font,
                    Component.m_237115_("book.bookofdragons.tamed.none"),
                    listX, listY, listW, 0x3F3F3F);
        }

        // ── Правая страница ─────────────────────────────────────────────────
        int rpX = bookX + getRpOffset();

        BookRenderHelper.renderWrappedText(g, font,
                Component.m_237115_("book.bookofdragons.tamed.intro"),
                rpX + ex("RP_CONTENT", RP_CONTENT_X), bookY + ey("RP_CONTENT", RP_CONTENT_Y),
                ew("RP_CONTENT", RP_CONTENT_W), 0x3F3F3F);

        renderEditorOverlay(g, font, bookX, bookY, mouseX, mouseY);
    }

    /**
     * One display row. The uuid identifies the dragon in the open request, and x and z are
     * whole-block coordinates for the tooltip.
     */
    private record DragonEntry(String displayName, boolean bonded, boolean maxAffection, UUID uuid, boolean inRange, int x, int z) {}

    /**
     * Returns an empty list when there is no local player. The registry records decide which
     * dragons appear; loaded entities only refresh the name, range and position of the dragons
     * they match.
     */
    private List<DragonEntry> getOwnedDragons() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return List.of();
        UUID playerUUID = mc.f_91074_.m_20148_();

        // Сначала собираем загруженных драконов игрока по UUID
        Map<UUID, DragonBase> loaded = new HashMap<>();
        if (mc.f_91073_ != null) {
            for (Entity e : mc.f_91073_.m_104735_()) {
                // Only loaded entities whose m_21805_ value equals the player's UUID are indexed,
                // keyed by their own UUID.
                if (e instanceof DragonBase d && playerUUID.equals(d.m_21805_())) {
                    loaded.put(d.m_20148_(), d);
                }
            }
        }

        List<DragonEntry> result = new ArrayList<>();
        for (SyncTamedDragonsMessage.TamedDragonRecord rec : ClientDragonRegistry.getDragons()) {
            DragonBase live = loaded.get(rec.uuid());
            String name;
            boolean bonded, maxAffection, inRange;
            int x, z;
            if (live != null) {
                name = live.m_8077_() ? live.m_7770_().getString() : live.m_5446_().getString();
                bonded = rec.bonded();
                maxAffection = rec.maxAffection();
                // Only loaded dragons can be in range; the squared distance is compared against
                // 100, so a dragon at 10 blocks still counts.
                inRange = live.m_20280_(mc.f_91074_) <= OPEN_RANGE_SQ;
                // The int cast truncates toward zero, so -3.7 becomes -3.
                x = (int) live.m_20185_();
                z = (int) live.m_20189_();
            } else {
                // An unloaded dragon falls back to the record's stored name and last known
                // position, and can never be opened.
                name = rec.displayName();
                bonded = rec.bonded();
                maxAffection = rec.maxAffection();
                inRange = false;
                x = rec.lastKnownX();
                z = rec.lastKnownZ();
            }
            result.add(new DragonEntry(name, bonded, maxAffection, rec.uuid(), inRange, x, z));
        }

        // For example, a bonded dragon "Ash", a max-affection dragon "Zed" and a plain dragon "Bo"
        // sort as Zed, Ash, Bo.
        result.sort(Comparator
                .comparingInt((DragonEntry d) -> d.maxAffection ? 0 : d.bonded ? 1 : 2)
                .thenComparing(DragonEntry::displayName));
        return result;
    }

    @Override
    protected boolean handleMouseClicked(double mouseX, double mouseY, int button, int bookX, int bookY) {
        // This method recomputes the list geometry exactly as render does, so edits made through
        // the layout editor apply to clicks as well.
        if (button != 0) return false;
        int listX = bookX + ex("LP_LIST", LP_LIST_X);
        int listY = bookY + ey("LP_LIST", LP_LIST_Y);
        int listW = ew("LP_LIST", LP_LIST_W);
        int listH = eh("LP_LIST", LP_LIST_H);
        int listMaxY = listY + listH;
        if (mouseX < listX || mouseX > listX + listW) return false;
        if (mouseY < listY || mouseY >= listMaxY) return false;
        // The row index is the offset divided by the row height and truncated; for example,
        // clicking 30 pixels below listY gives row 2.
        int index = (int) ((mouseY - listY) / LP_LIST_LINE_H);
        if (index < 0 || index >= cachedDragons.size()) return false;
        // Строка должна целиком влезать в область списка
        if (listY + (index + 1) * LP_LIST_LINE_H > listMaxY) return false;
        DragonEntry d = cachedDragons.get(index);
        // Out-of-range rows swallow nothing; the method returns false so the click can fall
        // through.
        if (!d.inRange) return false;
        // Only the dragon's UUID is sent; the server decides whether to open the GUI.
        ControlNetwork.INSTANCE.sendToServer(new OpenDragonGUIFromBookMessage(d.uuid));
        return true;
    }
}
