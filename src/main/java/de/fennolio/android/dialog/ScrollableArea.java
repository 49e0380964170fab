package de.fennolio.android.dialog;

/**
 * The range of dialog areas, from top to bottom, that scroll together.
 */
public class ScrollableArea {
    public enum Area { TITLE, HEADER, MESSAGE, CONTENT, BUTTON_BAR }

    private final Area top;
    private final Area bottom;

    public ScrollableArea(Area top, Area bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public boolean isScrollable(Area area) {
        return top != null && area.compareTo(top) >= 0 && area.compareTo(bottom) <= 0;
    }
}
