package com.vallaria.tok.module.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager that does not swipe; pages change only through setCurrentItem.
 */
public class NoScrollViewPager extends com.vallaria.tok.activity.base.NoScrollViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
