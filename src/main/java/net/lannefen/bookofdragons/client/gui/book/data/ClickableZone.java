package net.lannefen.bookofdragons.client.gui.book.data;

/**
 * Rectangular area of a book page that runs an action when clicked. Pages rebuild their zones
 * every frame while rendering and test them on mouse clicks.
 */
public class ClickableZone {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Runnable onClick;

    /**
     * Width and height are not checked; a zero or negative size gives a zone that no point can
     * match, since the right edge never passes the left.
     */
    public ClickableZone(int x, int y, int width, int height, Runnable onClick) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.onClick = onClick;
    }

    /**
     * The left and top edges are inside the zone, the right and bottom edges are not, so two
     * zones placed edge to edge never both match.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void handleClick() {
        // A zone may be built without an action, e.g. a plain label area.
        if (onClick != null) {
            onClick.run();
        }
    }
}
