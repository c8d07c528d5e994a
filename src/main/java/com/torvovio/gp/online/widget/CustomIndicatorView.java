/*
 * A page indicator that draws indicatorNum dots in a row, spaced one dot apart, filling the
 * selected dot and outlining the rest. setIndicatorNum requests layout because the width depends
 * on the count, while setIndicatorSelected only redraws.
 */
package com.torvovio.gp.online.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the selected page's dot filled.
 */
public class CustomIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private int indicatorNum;
    private int selected;

    public CustomIndicatorView(Context context) {
        this(context, null);
    }

    public CustomIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each dot is 6dp wide, which is also the gap between dots and the view's height.
        dotSize = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void setIndicatorNum(int indicatorNum) {
        this.indicatorNum = indicatorNum;
        requestLayout();
        invalidate();
    }

    public void setIndicatorSelected(int selected) {
        this.selected = selected;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is dotSize times 2n - 1: with 3 dots at density 2, dotSize is 12 and the width is
        // 60. Math.max keeps zero dots at width 0.
        int width = (int) (dotSize * Math.max(0, indicatorNum * 2 - 1));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) dotSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dotSize / 2;
        for (int i = 0; i < indicatorNum; i++) {
            // An index outside 0..indicatorNum-1 leaves every dot outlined.
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            paint.setStyle(i == selected ? Paint.Style.FILL : Paint.Style.STROKE);
            // Centers sit at radius plus 2 * dotSize per index, which gives 6, 30 and 54 in the
            // example above. The radius is one pixel smaller so the stroke stays inside the dot.
            canvas.drawCircle(radius + i * dotSize * 2, getHeight() / 2f, radius - 1, paint);
        }
    }
}
