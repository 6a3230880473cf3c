// Stand-in for XPopupImageLoader (com.lxj.xpopup), not served by any registry: only what the image viewer calls.
package com.lxj.xpopup.interfaces;

import android.widget.ImageView;

public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);
}
