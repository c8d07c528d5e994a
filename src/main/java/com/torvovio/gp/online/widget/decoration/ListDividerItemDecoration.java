/*
 * Reserves dividerHeight pixels below every item except the final one in the data. onDraw then
 * paints a rectangle dividerWidth wide from the left edge into those gaps, in the colour given to
 * the constructor.
 */
package com.torvovio.gp.online.widget.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerItemDecoration extends RecyclerView.ItemDecoration{

    private int dividerHeight;
    private int dividerWidth;
    private Paint paint;

    public ListDividerItemDecoration(int dividerHeight, int dividerWidth, int dividerColor){
        this.dividerHeight = dividerHeight;
        this.dividerWidth = dividerWidth;
        paint = new Paint();
        paint.setColor(dividerColor);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {


        final int left = 0;
        final int right = left + dividerWidth;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the child's bottom plus its bottom margin, where the gap reserved by
            // getItemOffsets begins.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            // The last attached child gets no rectangle: with 4 children attached, rectangles go
            // under indices 0 to 2.
            if (i < childCount - 1) {
                c.drawRect(left, top, right, bottom, paint);
            }

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compared with the state's item count, so only the final item in the data has no gap
        // below it.
        if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
            outRect.set(0,0,0,0);
        }else{
            outRect.set(0,0,0,dividerHeight);
        }

    }
}
