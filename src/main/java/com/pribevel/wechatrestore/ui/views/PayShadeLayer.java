/*
 * Draws a transparent overlay that tiles two text lines across its whole clip area as a watermark,
 * with rows alternating between the app name and a pay prompt. Every constructor ends in init,
 * which builds a shadowed fill-and-stroke paint and converts the text size and all spacings from
 * dp to pixels. onDraw then fills rows from top to bottom and, within each row, repeats the text
 * from left to right until it passes the clip bounds.
 */
package com.pribevel.wechatrestore.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pribevel.wechatrestore.utils.PublicUtil;
import com.pribevel.wechatrestore.utils.ScreenUtil;

public class PayShadeLayer extends View {
    /**
     * Replaced in init, so this initial Paint is never used for drawing.
     */
    private Paint paint = new Paint();
    /**
     * These start values are overwritten in init with dp-converted pixels; startx/starty are the
     * left edge and baseline of the first copy.
     */
    private int startx = 10;
    private int starty = 10;
    private int linespace = 20;
    private int horizontalSpace = 30;
    private int textColor = Color.BLACK;

    private String line1 = "聊天记录恢复";
    private String line2 = "付费后可导出无水印图片";

    public PayShadeLayer(Context context) {
        super(context);
        init(context);
    }

    public PayShadeLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayShadeLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PayShadeLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(ScreenUtil.dp2px(context, 14));//单位px
        paint.setShadowLayer(2, 2, 2, Color.GRAY);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        startx = ScreenUtil.dp2px(context, 10);
        starty = ScreenUtil.dp2px(context, 10);
        linespace = ScreenUtil.dp2px(context, 15);
        horizontalSpace = ScreenUtil.dp2px(context, 30);
        // The first row's text comes from the app name at runtime, so its measured width varies.
        line1 = PublicUtil.getAppName(); //直接显示APP名称
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        //平铺绘制
        Rect clipBounds = canvas.getClipBounds();
        // Local copies advance per row and column, so the fields keep their start values for the
        // next draw.
        int starty = this.starty;
        int lineNo = 0;
        while (starty < clipBounds.bottom) {
            // Even rows (0, 2, …) use line1 and odd rows use line2.
            String line = lineNo % 2 == 0 ? line1 : line2;//错行绘制
            Rect r = new Rect();
            // Bounds are measured per row because the two lines differ in length and height.
            paint.getTextBounds(line, 0, line.length(), r);
            int startx = this.startx;
            while (startx < clipBounds.right) {
                canvas.drawText(line, startx, starty, paint);
                // Each step is the measured text width plus the gap. For example, a 200 px wide
                // line with a 90 px gap puts the next copy 290 px to the right.
                startx += r.width() + horizontalSpace;
            }
            // Row height follows the current line's text height, so alternating rows may step by
            // different amounts.
            starty += r.height() + linespace;
            lineNo++;
        }
    }
}
