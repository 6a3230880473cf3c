/*
 * A RecyclerView that reports two gestures to one listener. A downward drag released while the
 * list is already at its top calls onRefresh. Scrolling that comes to rest at the bottom calls
 * onLoadMore, or onLoaded when loading more is switched off. The touch handler records where a
 * press starts and judges the drag on release, always passing the event on to normal scrolling.
 */
package com.vallaria.tok.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/// 列表: 在顶部下拉时 onRefresh, 滑到底部时 onLoadMore (关闭加载更多时 onLoaded)
public class RefreshLoadMoreRecycleView extends RecyclerView {

    public interface IOnScrollListener {
        void onRefresh();

        void onLoadMore();

        void onLoaded();
    }

    /**
     * May be null; each check tests it first, so nothing is reported before setListener.
     */
    private IOnScrollListener listener;
    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;
    /**
     * The Y of the last ACTION_DOWN, read on ACTION_UP to measure the drag.
     */
    private float downY;

    public RefreshLoadMoreRecycleView(Context context) {
        super(context);
    }

    public RefreshLoadMoreRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLoadMoreRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(IOnScrollListener listener) {
        this.listener = listener;
    }

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The masked action drops the pointer index bits, so presses and releases still match
        // during multi-touch.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                // 已在顶部还往下拉
                if (refreshEnable && listener != null && !canScrollVertically(-1)
                        && e.getY() - downY > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // Fires once per release, only when the list cannot scroll up and the finger
                    // moved down by more than three touch slops. For example, with a slop of 24
                    // px, a 60 px drag does nothing and an 80 px drag refreshes.
                    listener.onRefresh();
                }
                break;
        }
        // Every event still reaches the superclass, so the refresh check never blocks normal
        // scrolling or flinging.
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // 停在底部
        if (state != SCROLL_STATE_IDLE || listener == null || canScrollVertically(1)) {
            return;
        }
        // Reached only once scrolling has settled and the list cannot scroll further down. Each
        // such stop calls the listener again, so the same page can be requested more than once.
        if (loadMoreEnable) {
            listener.onLoadMore();
        } else {
            listener.onLoaded();
        }
    }
}
