/*
 * Stacks up to three adapter views as cards, with item 0 on top, and lets the user drag the top
 * card. Releasing it past a quarter of the view's width, or calling swipeLeft or swipeRight,
 * animates it off screen. A data change seen by the observer, or a finished fly-out, sets stale.
 * The next onLayout then throws away all children and builds new ones from the adapter; otherwise
 * it only measures and places the children it has. When a fly-out ends, the listener is asked to
 * drop the first adapter item, and the rebuild puts the new item 0 on top.
 */
package com.vallaria.tok.view.swipecardview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/// 叠放的卡片: 适配器第 0 项在最上面; 左右拖动超过四分之一宽度或 swipeLeft/swipeRight 时飞出
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * On a fly-out, removeFirstObjectInAdapter comes before the left or right exit callback.
     * onAdapterAboutToEmpty comes after a rebuild when three or fewer items are left. onScroll
     * gets the drag progress clamped to [-1, 1] and the raw x offset, or (0, 0) when a card
     * springs back.
     */
    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent, float scrollXProgress);
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View v, Object dataObject);
    }

    private static final int MAX_VISIBLE = 3;
    /**
     * Vertical step between stacked cards, converted with the screen density; at density 3 each
     * lower card sits 24 px lower.
     */
    private static final int CARD_OFFSET_DP = 8;
    private static final long EXIT_MS = 200;

    private Adapter mAdapter;
    private onFlingListener mFlingListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When false, drags do not move the card and a long release does not fly it out; taps still
     * reach the click listener, and swipeLeft/swipeRight still work.
     */
    private boolean isNeedSwipe = true;
    /**
     * True while the top card is animating out; blocks layout, drags and a second fly-out until
     * the end action clears it.
     */
    private boolean exiting = false;
    /// 适配器数据变了或有卡片飞出: 下次布局时重新生成卡片, 否则只重新摆放已有的卡片
    private boolean stale = true;
    /**
     * Set only by a rebuild, and cleared when a fly-out ends, so it always refers to the current
     * item 0's view or is null.
     */
    private View topCard;
    /**
     * Raw screen coordinates, so the card's own translation during the drag does not change the
     * measured delta.
     */
    private float downX, downY;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            stale = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            stale = true;
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsNeedSwipe(boolean isNeedSwipe) {
        this.isNeedSwipe = isNeedSwipe;
    }

    public void setFlingListener(onFlingListener listener) {
        mFlingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered first, so its later changes no longer rebuild this view.
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(observer);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(observer);
        stale = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // While a card flies out, children keep their place; the end action requests a fresh
        // layout.
        if (mAdapter == null || exiting) return;
        boolean rebuild = stale;
        if (rebuild) {
            removeAllViewsInLayout();
            topCard = null;
            stale = false;
        }
        int count = mAdapter.getCount();
        // A rebuild shows min(count, 3) cards: 5 items give 3 cards, 2 items give 2. Otherwise the
        // existing children are laid out again.
        int shown = rebuild ? Math.min(count, MAX_VISIBLE) : getChildCount();
        float offset = CARD_OFFSET_DP * getResources().getDisplayMetrics().density;
        // 从最下面一张开始加入, 第 0 项最后加入并在最上面
        for (int i = shown - 1; i >= 0; i--) {
            // Children were added bottom first, so item i is child shown-1-i: with 3 cards, item 0
            // is child 2 and item 2 is child 0. A rebuild passes no convertView, so every card is
            // new.
            View child = rebuild ? mAdapter.getView(i, null, this) : getChildAt(shown - 1 - i);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            // Appending with -1 draws later children above earlier ones, which puts item 0 on top;
            // adding in layout avoids a second layout pass.
            if (rebuild) addViewInLayout(child, -1, lp, true);
            // MATCH_PARENT is negative, so such a card takes the stack's full size.
            int w = lp.width > 0 ? lp.width : getWidth();
            int h = lp.height > 0 ? lp.height : getHeight();
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            int l = (getWidth() - w) / 2;
            // With a 1080x1920 view, 900x1500 cards and density 3, l is 90 and the tops are 210,
            // 234 and 258 for items 0, 1 and 2, so the lower cards peek out below.
            int t = (int) ((getHeight() - h) / 2 + i * offset);
            child.layout(l, t, l + w, t + h);
            // Only the rebuilt item 0 gets the touch listener; lower cards stay inert.
            if (rebuild && i == 0) {
                topCard = child;
                setTopCardTouch(child);
            }
        }
        // Called on every rebuild with three or fewer items, including 0, so the listener can load
        // more before the stack runs out.
        if (rebuild && mFlingListener != null && count <= MAX_VISIBLE) {
            mFlingListener.onAdapterAboutToEmpty(count);
        }
    }

    private void setTopCardTouch(final View card) {
        card.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Consuming DOWN is what makes this card receive the MOVE and UP events
                        // that follow.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (isNeedSwipe && !exiting) {
                            float dx = event.getRawX() - downX;
                            card.setTranslationX(dx);
                            card.setTranslationY(event.getRawY() - downY);
                            // Tilt grows with the drag: dragging half the view's width gives 7.5
                            // degrees.
                            card.setRotation(dx / getWidth() * 15);
                            if (mFlingListener != null) {
                                // Half the width counts as full progress: with a 1080 px view, dx
                                // 270 gives 0.5 and dx -800 gives -1.
                                float p = Math.max(-1f, Math.min(1f, dx / (getWidth() / 2f)));
                                mFlingListener.onScroll(p, dx);
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Movement under the touch slop on both axes counts as a tap. The card
                        // springs back, and the listener gets item 0 if the adapter is not empty.
                        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                            resetCard(card);
                            if (mOnItemClickListener != null && mAdapter.getCount() > 0) {
                                mOnItemClickListener.onItemClicked(event, card, mAdapter.getItem(0));
                            }
                        } else if (isNeedSwipe && Math.abs(dx) > getWidth() / 4f) {
                            flyOut(dx < 0);
                        } else {
                            resetCard(card);
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture springs the card back like a short drag.
                        resetCard(card);
                        return true;
                }
                // Other actions, such as extra pointers, are not consumed.
                return false;
            }
        });
    }

    private void resetCard(View card) {
        // Springs back over the same 200 ms as an exit and resets the listener's progress to zero.
        card.animate().translationX(0).translationY(0).rotation(0).setDuration(EXIT_MS);
        if (mFlingListener != null) mFlingListener.onScroll(0, 0);
    }

    public void swipeLeft() {
        flyOut(true);
    }

    public void swipeRight() {
        flyOut(false);
    }

    /// 最上面的卡片飞出, 结束后通知移除第一项和左/右飞出
    private void flyOut(final boolean left) {
        // Does nothing with no top card, with a fly-out already running, or with no items.
        if (topCard == null || exiting || mAdapter == null || mAdapter.getCount() == 0) return;
        exiting = true;
        // Taken before the listener removes the item, so the exit callback still gets this card's
        // data.
        final Object dataObject = mAdapter.getItem(0);
        // Moving by the stack width plus the card width puts the card fully off screen on that
        // side, whatever its start position.
        float to = (left ? -1 : 1) * (getWidth() + topCard.getWidth());
        topCard.animate().translationX(to).rotation(left ? -20 : 20).setDuration(EXIT_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // State is reset before the listener runs, so an adapter change made in
                        // removeFirstObjectInAdapter can trigger a full rebuild; requestLayout at
                        // the end ensures the rebuild happens even without a listener.
                        exiting = false;
                        topCard = null;
                        stale = true;
                        if (mFlingListener != null) {
                            mFlingListener.removeFirstObjectInAdapter();
                            if (left) {
                                mFlingListener.onLeftCardExit(dataObject);
                            } else {
                                mFlingListener.onRightCardExit(dataObject);
                            }
                        }
                        requestLayout();
                    }
                });
    }
}
