// Stand-in for PopupAnimation (com.lxj.xpopup), not served by any registry: only the value this app uses.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromTop
}
