// Stand-in for NavigationUtil (com.next.easynavigation), not served by any registry: only the members this app calls.
package com.next.easynavigation.utils;

import android.content.Context;

public class NavigationUtil {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeith(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
