// Stand-in for OnSelectListener (com.lxj.xpopup), not served by any registry: only the member this app implements.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
