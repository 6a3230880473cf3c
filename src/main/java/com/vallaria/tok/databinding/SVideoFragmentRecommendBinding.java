/*
 * Provides the typed handle for the recommend fragment layout, holding its RecyclerView and
 * SwipeRefreshLayout as final fields along with static factory methods. Every inflate overload
 * ends in ViewDataBinding.inflateInternal with R.layout.s_video_fragment_recommend. Every bind
 * overload ends in the base-class bind with the same layout id, so the data binding library
 * chooses the concrete subclass for that layout. The overloads without a component fill it in from
 * DataBindingUtil.getDefaultComponent().
 */
package com.vallaria.tok.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallaria.tok.R;

public abstract class SVideoFragmentRecommendBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SwipeRefreshLayout refreshlayout;

  /**
   * Subclasses call this after finding the views; _localFieldCount tells the base class how many
   * observable fields it tracks.
   */
  protected SVideoFragmentRecommendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerview, SwipeRefreshLayout refreshlayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerview = recyclerview;
    this.refreshlayout = refreshlayout;
  }

  @NonNull
  public static SVideoFragmentRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SVideoFragmentRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return ViewDataBinding.<SVideoFragmentRecommendBinding>inflateInternal(inflater, R.layout.s_video_fragment_recommend, root, attachToRoot, component);
  }

  @NonNull
  public static SVideoFragmentRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SVideoFragmentRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return ViewDataBinding.<SVideoFragmentRecommendBinding>inflateInternal(inflater, R.layout.s_video_fragment_recommend, null, false, component);
  }

  public static SVideoFragmentRecommendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SVideoFragmentRecommendBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from s_video_fragment_recommend.
    return (SVideoFragmentRecommendBinding)bind(component, view, R.layout.s_video_fragment_recommend);
  }
}
