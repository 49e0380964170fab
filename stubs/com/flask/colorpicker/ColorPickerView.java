// Stand-in for QuadFlask colorpicker's ColorPickerView (not served by any registry): a grid of colour
// swatches, `density` hues across and shades of each hue down, with a grey row; a tap selects a swatch.
// The grid stands in for the wheel, so WHEEL_TYPE changes nothing.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private static final float[] SATURATIONS = {0.25f, 0.5f, 1f, 1f, 1f};
    private static final float[] VALUES = {1f, 1f, 1f, 0.7f, 0.4f};

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final int columns;
    private final int rows = SATURATIONS.length + 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        columns = density;
        selectedColor = initialColor;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    private float cellSize() {
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private int colorAt(int row, int column) {
        if (row == SATURATIONS.length) {
            int grey = 255 - 255 * column / (columns - 1);
            return Color.rgb(grey, grey, grey);
        }
        return Color.HSVToColor(new float[]{360f * column / columns, SATURATIONS[row], VALUES[row]});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cells = width - getPaddingLeft() - getPaddingRight();
        setMeasuredDimension(width, cells * rows / columns + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        float inset = size / 10;
        canvas.translate(getPaddingLeft(), getPaddingTop());
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int color = colorAt(row, column);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                canvas.drawRect(column * size + inset, row * size + inset,
                        (column + 1) * size - inset, (row + 1) * size - inset, paint);
                if ((color | 0xff000000) == (selectedColor | 0xff000000)) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(inset);
                    paint.setColor(Color.GRAY);
                    canvas.drawRect(column * size + inset / 2, row * size + inset / 2,
                            (column + 1) * size - inset / 2, (row + 1) * size - inset / 2, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float size = cellSize();
            int column = Math.min(columns - 1, Math.max(0, (int) ((event.getX() - getPaddingLeft()) / size)));
            int row = Math.min(rows - 1, Math.max(0, (int) ((event.getY() - getPaddingTop()) / size)));
            selectedColor = colorAt(row, column);
            invalidate();
        }
        return true;
    }
}
