// Stand-in for VideoCanvas (Agora RTC SDK, io.agora.rtc.video), not served by any registry: only the members the app uses.
package io.agora.rtc.video;

import android.view.View;

/** The view a user's video is drawn in. */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.uid = uid;
    }
}
