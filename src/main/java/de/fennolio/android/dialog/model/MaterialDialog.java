package de.fennolio.android.dialog.model;

import de.fennolio.android.dialog.ScrollableArea;

public interface MaterialDialog {
    ScrollableArea getScrollableArea();
}
