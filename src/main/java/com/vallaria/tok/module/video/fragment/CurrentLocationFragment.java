/*
 * Same-city variant of the recommended video page: it shows VideoDataCreate.locationDatas,
 * refreshes through the main activity's second fragment, and reacts to every pause event by
 * pausing.
 */
package com.vallaria.tok.module.video.fragment;

import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.module.video.bean.PauseVideoEvent;
import com.vallaria.tok.module.video.bean.VideoBean;
import com.vallaria.tok.module.video.bean.VideoDataCreate;

import java.util.List;

/// 同城视频: 与用户同城的视频, 下拉刷新; 换页时暂停
public class CurrentLocationFragment extends VideoRecommendFragment {

    @Override
    List<VideoBean> Videos() {
        return VideoDataCreate.locationDatas;
    }

    @Override
    void Refresh() {
        ((MainActivity) getActivity()).secondFragment.InitData();
    }

    @Override
    void OnPauseEvent(PauseVideoEvent event) {
        // The event's flag is ignored, so a resume event never restarts playback on this page.
        adapter.pause();
    }
}
