// Stand-in for EasyNavigationBar (com.next.easynavigation), not served by any registry: only the members this app calls.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.next.easynavigation.constant.Anim;
import com.next.easynavigation.utils.NavigationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragments' page above a bottom bar of tabs (icon, title, message badge) with a "+" button
 * in the middle. A tab tap shows its fragment through the given FragmentManager unless the tab
 * listener returns true; the other tabs' fragments are hidden and kept below RESUMED. The view
 * set by setAddViewLayout covers the page, hidden until shown.
 */
public class EasyNavigationBar extends FrameLayout {
    public interface OnTabClickListener {
        /** Return true to keep the current tab. */
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }

    public interface OnCenterTabSelectListener {
        boolean onCenterTabSelectEvent(View view);
    }

    private String[] titleItems = {};
    private int[] normalIconItems = {};
    private int[] selectIconItems = {};
    private int centerImageRes;
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int navigationBackground = Color.WHITE;
    private int navigationHeight = 60;
    private Anim anim;
    private OnTabClickListener onTabClickListener;
    private OnCenterTabSelectListener onCenterTabSelectListener;

    private final FrameLayout contentLayout;
    private final LinearLayout navigationLayout;
    private final List<View> tabViews = new ArrayList<>();
    private final List<TextView> badgeViews = new ArrayList<>();
    private View addViewLayout;
    private int currentPosition = -1;

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new FrameLayout(context);
        contentLayout.setId(View.generateViewId());
        column.addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        navigationLayout = new LinearLayout(context);
        navigationLayout.setOrientation(LinearLayout.HORIZONTAL);
        column.addView(navigationLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EasyNavigationBar titleItems(String[] items) { titleItems = items; return this; }

    public EasyNavigationBar normalIconItems(int[] items) { normalIconItems = items; return this; }

    public EasyNavigationBar selectIconItems(int[] items) { selectIconItems = items; return this; }

    public EasyNavigationBar centerImageRes(int res) { centerImageRes = res; return this; }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) { fragmentList = fragments; return this; }

    public EasyNavigationBar fragmentManager(FragmentManager manager) { fragmentManager = manager; return this; }

    /** Where the centre button sits against the bar; it is always drawn inside the bar here. */
    public EasyNavigationBar centerLayoutRule(int rule) { return this; }

    public EasyNavigationBar navigationBackground(int color) { navigationBackground = color; return this; }

    public EasyNavigationBar navigationHeight(int dp) { navigationHeight = dp; return this; }

    /** Mode 0, the tabs with the centre button, is the only mode. */
    public EasyNavigationBar mode(int mode) { return this; }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener listener) { onTabClickListener = listener; return this; }

    public EasyNavigationBar setOnCenterTabClickListener(OnCenterTabSelectListener listener) { onCenterTabSelectListener = listener; return this; }

    public EasyNavigationBar anim(Anim anim) { this.anim = anim; return this; }

    /** Pages are switched without sliding. */
    public EasyNavigationBar smoothScroll(boolean smooth) { return this; }

    public void build() {
        Context context = getContext();
        navigationLayout.removeAllViews();
        tabViews.clear();
        badgeViews.clear();
        navigationLayout.setBackgroundColor(navigationBackground);
        int height = NavigationUtil.dip2px(context, navigationHeight);
        for (int i = 0; i < titleItems.length; i++) {
            if (i == titleItems.length / 2 && centerImageRes != 0) {
                ImageView center = new ImageView(context);
                center.setImageResource(centerImageRes);
                center.setContentDescription("+");
                center.setOnClickListener(v -> {
                    if (onCenterTabSelectListener != null) onCenterTabSelectListener.onCenterTabSelectEvent(v);
                });
                navigationLayout.addView(center, new LinearLayout.LayoutParams(0, height, 1));
            }
            navigationLayout.addView(makeTab(context, i), new LinearLayout.LayoutParams(0, height, 1));
        }
        select(0, false);
    }

    private View makeTab(Context context, final int position) {
        FrameLayout tab = new FrameLayout(context);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        int iconSize = NavigationUtil.dip2px(context, 24);
        item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(context);
        title.setText(titleItems[position]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.addView(title);
        tab.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.RED);
        dot.setCornerRadius(NavigationUtil.dip2px(context, 8));
        badge.setBackground(dot);
        badge.setMinWidth(NavigationUtil.dip2px(context, 16));
        badge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, NavigationUtil.dip2px(context, 16),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = iconSize;
        tab.addView(badge, badgeParams);
        tab.setOnClickListener(v -> {
            if (position == currentPosition) {
                if (onTabClickListener != null) onTabClickListener.onTabReSelectEvent(v, position);
                return;
            }
            if (onTabClickListener != null && onTabClickListener.onTabSelectEvent(v, position)) return;
            select(position, true);
        });
        tabViews.add(tab);
        badgeViews.add(badge);
        return tab;
    }

    private void select(int position, boolean animate) {
        for (int i = 0; i < tabViews.size(); i++) {
            LinearLayout item = (LinearLayout) ((FrameLayout) tabViews.get(i)).getChildAt(0);
            ImageView icon = (ImageView) item.getChildAt(0);
            TextView title = (TextView) item.getChildAt(1);
            boolean on = i == position;
            int[] icons = on ? selectIconItems : normalIconItems;
            if (i < icons.length) icon.setImageResource(icons[i]);
            title.setTextColor(on ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            if (on && animate && anim == Anim.ZoomIn) {
                icon.setScaleX(0.7f);
                icon.setScaleY(0.7f);
                icon.animate().scaleX(1f).scaleY(1f).setDuration(200);
            }
        }
        if (fragmentManager != null && position < fragmentList.size()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentPosition >= 0) {
                Fragment shown = fragmentList.get(currentPosition);
                transaction.hide(shown).setMaxLifecycle(shown, Lifecycle.State.STARTED);
            }
            Fragment fragment = fragmentList.get(position);
            if (fragment.isAdded()) {
                transaction.show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else {
                transaction.add(contentLayout.getId(), fragment);
            }
            transaction.commitAllowingStateLoss();
        }
        currentPosition = position;
    }

    /** Shows count on the tab's badge (99+ above 99); 0 hides it. */
    public void setMsgPointCount(int position, int count) {
        if (position < 0 || position >= badgeViews.size()) return;
        TextView badge = badgeViews.get(position);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setAddViewLayout(View view) {
        if (addViewLayout != null) removeView(addViewLayout);
        addViewLayout = view;
        view.setVisibility(GONE);
        view.setClickable(true);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getAddViewLayout() {
        return addViewLayout;
    }
}
