// Stand-in for DefaultCenterDecoration (org.jaaksi.pickerview), not served by any registry: only the members this app sets.
package org.jaaksi.pickerview.widget;

import android.graphics.Color;
import android.graphics.Rect;

/** Defaults of the lines drawn above and below the selected row of every PickerView. */
public class DefaultCenterDecoration {
    public static float sDefaultLineWidth = 1;
    public static int sDefaultLineColor = Color.GRAY;
    public static Rect sDefaultMarginRect = new Rect();
}
