/*
 * Event posted on RxBus for the video pages: true asks the page to resume its current video, false
 * asks it to pause.
 */
package com.vallaria.tok.module.video.bean;

/// 推荐视频页显示(true, 继续播放)或离开(false, 暂停)
public class PauseVideoEvent {
    private boolean playOrPause;

    public PauseVideoEvent(boolean playOrPause) {
        this.playOrPause = playOrPause;
    }

    public boolean isPlayOrPause() {
        return playOrPause;
    }
}
