// Stand-in for PopupInfo (com.lxj.xpopup), not served by any registry: the Builder settings this app makes.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean isDestroyOnDismiss = false;
    public boolean touchThrough = false;
    public boolean moveUpToKeyboard = true;
    public PopupAnimation popupAnimation;
    public View atView;
}
