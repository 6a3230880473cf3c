// Stand-in for AttachPopupView (com.lxj.xpopup), not served by any registry: a popup placed next to the view given by atView.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    protected void placeWindow(Window window) {
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        if (popupInfo.atView == null) return;
        int[] loc = new int[2];
        popupInfo.atView.getLocationOnScreen(loc);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = loc[0];
        // below the view, or above it when the view sits in the lower half of the screen
        boolean below = loc[1] < getResources().getDisplayMetrics().heightPixels / 2;
        lp.y = below ? loc[1] + popupInfo.atView.getHeight() : Math.max(0, loc[1] - popupInfo.atView.getHeight() * 4);
        window.setAttributes(lp);
    }
}
