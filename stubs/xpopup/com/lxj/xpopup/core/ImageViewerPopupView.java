// Stand-in for ImageViewerPopupView (com.lxj.xpopup), not served by any registry: the full-screen picture viewer the app shows with asImageViewer.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

/** Pictures side by side to swipe through, with "n/total" at the bottom; a tap closes it. */
public class ImageViewerPopupView extends BasePopupView {
    private final List<Object> mUrls;
    private final int mPosition;
    private final int mBgColor;
    private final OnSrcViewUpdateListener mSrcViewUpdateListener;
    private final XPopupImageLoader mLoader;

    public ImageViewerPopupView(Context context, List<Object> urls, int position, int bgColor,
                                OnSrcViewUpdateListener srcViewUpdateListener, XPopupImageLoader loader) {
        super(context);
        mUrls = urls;
        mPosition = position;
        mBgColor = bgColor;
        mSrcViewUpdateListener = srcViewUpdateListener;
        mLoader = loader;
    }

    @Override
    protected void onCreate() {
        setBackgroundColor(mBgColor);
        ViewPager pager = new ViewPager(getContext());
        final TextView indicator = new TextView(getContext());
        indicator.setTextColor(Color.WHITE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // This is a plain ImageView with no pinch zoom, unlike XPopup's viewer, whose
                // pages can be zoomed.
                ImageView image = new ImageView(container.getContext());
                image.setOnClickListener(v -> dismiss());
                if (mLoader != null) mLoader.loadImage(position, mUrls.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + mUrls.size());
                if (mSrcViewUpdateListener != null) mSrcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, position);
            }
        });
        pager.setCurrentItem(mPosition);
        indicator.setText((mPosition + 1) + "/" + mUrls.size());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void placeWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
