// Stand-in for PickerView (org.jaaksi.pickerview), not served by any registry: only the members this app calls.
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.NumberPicker;

/** One wheel of a picker, drawn by the platform NumberPicker with the app's defaults. */
public class PickerView extends NumberPicker {
    public static int sDefaultVisibleItemCount = 5;
    public static int sDefaultItemSize = 50;
    public static boolean sDefaultIsCirculation = false;
    public static int sOutTextSize = 18;
    public static int sCenterTextSize = 18;
    public static int sCenterColor = Color.BLACK;
    public static int sOutColor = Color.GRAY;

    private final Paint mLinePaint = new Paint();

    public PickerView(Context context) {
        super(context);
        setWrapSelectorWheel(sDefaultIsCirculation);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        mLinePaint.setColor(DefaultCenterDecoration.sDefaultLineColor);
        mLinePaint.setStrokeWidth(DefaultCenterDecoration.sDefaultLineWidth);
    }

    /** The platform wheel always shows three rows; the count is not used. */
    public void setVisibleItemCount(int count) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the centre decoration: a line over and under the selected row
        float row = getHeight() / 3f;
        android.graphics.Rect m = DefaultCenterDecoration.sDefaultMarginRect;
        canvas.drawLine(m.left, row + m.top, getWidth() - m.right, row + m.top, mLinePaint);
        canvas.drawLine(m.left, 2 * row - m.bottom, getWidth() - m.right, 2 * row - m.bottom, mLinePaint);
    }
}
