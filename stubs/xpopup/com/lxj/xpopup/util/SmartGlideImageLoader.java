// Stand-in for SmartGlideImageLoader (com.lxj.xpopup), not served by any registry: only the members this app calls.
package com.lxj.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

/** Loads the viewer's pictures with Glide, showing errorImg when one fails. */
public class SmartGlideImageLoader implements XPopupImageLoader {
    private final int mErrorImg;

    public SmartGlideImageLoader(boolean highQuality, int errorImg) {
        mErrorImg = errorImg;
    }

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        Glide.with(imageView).load(uri).error(mErrorImg).into(imageView);
    }
}
