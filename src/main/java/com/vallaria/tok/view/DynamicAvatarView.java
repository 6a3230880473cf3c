/*
 * Makes the image pulse: startAnim runs an endless scale between normal size and 15% larger, and
 * stopAnim removes it, so the caller pairs the two.
 */
package com.vallaria.tok.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/// 麦位头像: 说话时一缩一放地闪动
public class DynamicAvatarView extends AppCompatImageView {

    public DynamicAvatarView(Context context) {
        super(context);
    }

    public DynamicAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnim() {
        // The pivot is half the view's own width and height, so it grows from its center.
        ScaleAnimation anim = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Each leg lasts 400 ms and REVERSE plays it back, so one full grow-and-shrink pulse takes
        // 800 ms.
        anim.setDuration(400);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        startAnimation(anim);
    }

    public void stopAnim() {
        // The view returns to its normal size; calling startAnim again replaces any running
        // animation.
        clearAnimation();
    }
}
