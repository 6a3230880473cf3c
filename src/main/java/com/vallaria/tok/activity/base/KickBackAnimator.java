/*
 * Maps animation progress onto an ease-out-back curve that overshoots the end value and settles
 * back, with s as the overshoot amount.
 */
package com.vallaria.tok.activity.base;

import android.animation.TypeEvaluator;

/// 回弹效果的估值器 (easeOutBack), 用于 "+" 菜单各项的弹出动画
public class KickBackAnimator implements TypeEvaluator<Float> {
    private final float s = 1.70158f;
    float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        // Needs a nonzero duration set first, because t/d reduces to fraction. Fraction 0 gives
        // start, 1 gives end, and 0.5 gives start plus about 1.088 times the span.
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = mDuration;
        return calculate(t, b, c, d);
    }

    public Float calculate(float t, float b, float c, float d) {
        return c * ((t = t / d - 1) * t * ((s + 1) * t + s) + 1) + b;
    }
}
