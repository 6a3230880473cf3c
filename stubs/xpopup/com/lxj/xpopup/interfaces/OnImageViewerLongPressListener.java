// Stand-in for OnImageViewerLongPressListener (com.lxj.xpopup), not served by any registry: the app passes null for it.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface OnImageViewerLongPressListener {
    void onLongPressed(BasePopupView popupView, int position);
}
