/*
 * Reserves a strip below each list item and paints it in one color: getItemOffsets makes the room,
 * and onDraw fills it under each visible child. The two-argument constructor gives a 1 dp light
 * gray line.
 */
package com.vallaria.tok.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/// 列表项下方的分隔: 高 dividerHeight dp, 颜色 dividerColor (0 为透明的间隔)
public class MyListItemDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint = new Paint();

    public MyListItemDecoration(Context context) {
        this(context, 1, Color.parseColor("#EEEEEE"));
    }

    public MyListItemDecoration(Context context, int dividerHeight, int dividerColor) {
        // Converts dp to px with a floor of 1, so 0 dp, or a value that truncates to 0, still
        // leaves a 1 px gap.
        height = Math.max(1, (int) (dividerHeight * context.getResources().getDisplayMetrics().density));
        paint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a bottom offset is set, so every item, the last included, gets the gap.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A color of 0 is fully transparent, so drawing is skipped and the gap stays as plain
        // space.
        if (paint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans the child's width, from its bottom edge down by height.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height, paint);
        }
    }
}
