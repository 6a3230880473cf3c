/*
 * Circular image view with no behavior of its own. Each of its three constructors only forwards to
 * CircleImageView, so it can be built in code or inflated from XML, with or without a default
 * style attribute.
 */
package com.vallaria.tok.module.liveRoomActivity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vallaria.tok.view.CircleImageView;

/// 圆形图片 (头像, 扬声器/麦克风按钮)
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
