// Stand-in for OnImageViewerLongPressListener (com.lxj.xpopup), not served by any registry: the app passes null for it.
package com.lxj.xpopup.interfaces;

public interface OnImageViewerLongPressListener {
}
