package com.vallaria.tok.module.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallaria.tok.activity.MainActivity;
import com.vallaria.tok.databinding.SVideoFragmentRecommendBinding;
import com.vallaria.tok.module.video.adapter.VideoAdapter;
import com.vallaria.tok.module.video.bean.PauseVideoEvent;
import com.vallaria.tok.module.video.bean.VideoDataCreate;
import com.vallaria.tok.module.video.utils.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/// 同城视频: 与用户同城的视频, 下拉刷新; 换页时暂停
public class CurrentLocationFragment extends Fragment {
    public VideoAdapter adapter = new VideoAdapter(VideoDataCreate.locationDatas);
    SVideoFragmentRecommendBinding binding;
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SVideoFragmentRecommendBinding.inflate(inflater, container, false);
        binding.recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        new PagerSnapHelper().attachToRecyclerView(binding.recyclerview);
        binding.recyclerview.setAdapter(adapter);
        binding.refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).secondFragment.InitData();
                binding.refreshlayout.setRefreshing(false);
            }
        });
        disposable = RxBus.getDefault().toObservable(PauseVideoEvent.class).subscribe(new Consumer<PauseVideoEvent>() {
            @Override
            public void accept(PauseVideoEvent event) {
                adapter.pause();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.pause();
        disposable.dispose();
    }
}
