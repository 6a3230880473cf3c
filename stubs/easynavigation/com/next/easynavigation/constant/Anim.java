// Stand-in for Anim (com.next.easynavigation), not served by any registry: only the value this app uses.
package com.next.easynavigation.constant;

/** How a tab's icon moves when it is selected. */
public enum Anim {
    ZoomIn
}
