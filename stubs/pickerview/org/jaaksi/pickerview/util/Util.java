// Stand-in for Util (org.jaaksi.pickerview), not served by any registry: only the members this app calls.
package org.jaaksi.pickerview.util;

import android.content.Context;

public class Util {
    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
