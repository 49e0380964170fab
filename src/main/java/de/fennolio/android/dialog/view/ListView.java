/*
 * A ListView that can be tied to a MaterialDialog and, when that dialog's scrollable area includes
 * the content, measures itself at full content height instead of the height it is given.
 */
package de.fennolio.android.dialog.view;

import android.content.Context;
import android.util.AttributeSet;

import de.fennolio.android.dialog.ScrollableArea;
import de.fennolio.android.dialog.model.MaterialDialog;
import de.fennolio.android.util.Condition;

/**
 * 提供ListView层
 *
 */
public class ListView extends android.widget.ListView {

    private MaterialDialog dialog;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void setDialog(MaterialDialog dialog) {
        // Null is rejected through Condition, so dialog stays null only until setDialog is first
        // called.
        Condition.ensureNotNull(dialog, "The dialog may not be null");
        this.dialog = dialog;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dialog != null && dialog.getScrollableArea().isScrollable(ScrollableArea.Area.CONTENT)) {
            // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size that fits; AT_MOST with it lets the list grow as tall as all its rows.
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
