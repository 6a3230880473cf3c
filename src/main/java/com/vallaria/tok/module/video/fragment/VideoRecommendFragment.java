/*
 * Full-screen vertical video feed. A RecyclerView with a PagerSnapHelper snaps to one video per
 * screen, and the adapter is built on the list returned by Videos. Pull to refresh calls Refresh
 * to reload the data. A PauseVideoEvent subscription made in onCreateView pauses or resumes the
 * adapter, and onDestroyView pauses playback and disposes the subscription. Subclasses override
 * Videos, Refresh and OnPauseEvent to reuse the page with another list.
 */
package com.vallaria.tok.module.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallaria.tok.activity.fragment.mainFragment.YoSecondFragment;
import com.vallaria.tok.databinding.SVideoFragmentRecommendBinding;
import com.vallaria.tok.module.video.adapter.VideoAdapter;
import com.vallaria.tok.module.video.bean.PauseVideoEvent;
import com.vallaria.tok.module.video.bean.VideoBean;
import com.vallaria.tok.module.video.bean.VideoDataCreate;
import com.vallaria.tok.module.video.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/// 推荐视频: 一屏一个, 下拉刷新重新取列表; 离开本页暂停, 回来继续 (同城视频页沿用, 换了列表)
public class VideoRecommendFragment extends Fragment {
    public YoSecondFragment parentFragment;
    /**
     * Runs during field initialization and calls the overridable Videos, so a subclass's list is
     * used. This works because the overrides only return static lists.
     */
    public VideoAdapter adapter = new VideoAdapter(Videos());
    SVideoFragmentRecommendBinding binding;
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SVideoFragmentRecommendBinding.inflate(inflater, container, false);
        binding.recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Snapping stops scrolling on item boundaries, so one video fills each screen.
        new PagerSnapHelper().attachToRecyclerView(binding.recyclerview);
        binding.recyclerview.setAdapter(adapter);
        binding.refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Refresh();
                // The spinner is hidden right after Refresh is called, without waiting for the new
                // data to arrive.
                binding.refreshlayout.setRefreshing(false);
            }
        });
        // A new subscription is made each time the view is created, and onDestroyView disposes it,
        // so at most one is active per view.
        disposable = RxBus.getDefault().toObservable(PauseVideoEvent.class).subscribe(new Consumer<PauseVideoEvent>() {
            @Override
            public void accept(PauseVideoEvent event) {
                OnPauseEvent(event);
            }
        });
        return binding.getRoot();
    }

    List<VideoBean> Videos() {
        return VideoDataCreate.datas;
    }

    void Refresh() {
        // parentFragment must be set by the owner before the user refreshes, or this call throws.
        parentFragment.InitData();
    }

    void OnPauseEvent(PauseVideoEvent event) {
        if (event.isPlayOrPause()) {
            adapter.resume();
        } else {
            adapter.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback is paused before the view goes away, so the video is not left playing with no
        // page showing it.
        adapter.pause();
        disposable.dispose();
    }
}
