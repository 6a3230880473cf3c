/*
 * Provides the typed handle for a single video item layout. It exposes five views as final fields:
 * a ControllerView, cover and play ImageViews, a LikeView and the RelativeLayout container. Its
 * inflate and bind factories all resolve through R.layout.s_video_item_video. The inflate
 * overloads end in ViewDataBinding.inflateInternal, the bind overloads end in the base-class bind,
 * and the overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.vallaria.tok.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallaria.tok.R;
import com.vallaria.tok.module.video.view.ControllerView;
import com.vallaria.tok.module.video.view.LikeView;

public abstract class SVideoItemVideoBinding extends ViewDataBinding {
  @NonNull
  public final ControllerView controller;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LikeView likeview;

  @NonNull
  public final RelativeLayout rlContainer;

  /**
   * Subclasses pass the views already found, in this parameter order; each is stored once and
   * never reassigned.
   */
  protected SVideoItemVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ControllerView controller, ImageView ivCover, ImageView ivPlay, LikeView likeview,
      RelativeLayout rlContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.controller = controller;
    this.ivCover = ivCover;
    this.ivPlay = ivPlay;
    this.likeview = likeview;
    this.rlContainer = rlContainer;
  }

  @NonNull
  public static SVideoItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SVideoItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is used only for layout parameters, which suits adapters
    // that attach item views themselves.
    return ViewDataBinding.<SVideoItemVideoBinding>inflateInternal(inflater, R.layout.s_video_item_video, root, attachToRoot, component);
  }

  @NonNull
  public static SVideoItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SVideoItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the item root gets no container layout parameters.
    return ViewDataBinding.<SVideoItemVideoBinding>inflateInternal(inflater, R.layout.s_video_item_video, null, false, component);
  }

  public static SVideoItemVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SVideoItemVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from s_video_item_video.
    return (SVideoItemVideoBinding)bind(component, view, R.layout.s_video_item_video);
  }
}
