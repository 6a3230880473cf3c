/*
 * Maps two layouts to their generated binding classes, and binding variable ids to their names.
 * getDataBinder first turns the app-wide layout resource id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the one tag that layout
 * expects before it builds the binding. getLayoutId goes the other way, from a tag to a resource
 * id. Layouts this mapper does not know give null, or 0 from getLayoutId.
 */
package com.vallaria.tok;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallaria.tok.databinding.SVideoFragmentRecommendBindingImpl;
import com.vallaria.tok.databinding.SVideoItemVideoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_SVIDEOFRAGMENTRECOMMEND = 1;

  private static final int LAYOUT_SVIDEOITEMVIDEO = 2;

  /**
   * SparseIntArray.get returns 0 for a missing key, so the local constants start at 1 and 0 means
   * the layout is not handled here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.s_video_fragment_recommend, LAYOUT_SVIDEOFRAGMENTRECOMMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.s_video_item_video, LAYOUT_SVIDEOITEMVIDEO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A tag that is present but does not match the expected "layout/<name>_0" form throws in the
      // switch below instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SVIDEOFRAGMENTRECOMMEND: {
          if ("layout/s_video_fragment_recommend_0".equals(tag)) {
            return new SVideoFragmentRecommendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for s_video_fragment_recommend is invalid. Received: " + tag);
        }
        case  LAYOUT_SVIDEOITEMVIDEO: {
          if ("layout/s_video_item_video_0".equals(tag)) {
            return new SVideoItemVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for s_video_item_video is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-root variant finds the local id and checks the first view's tag like the
    // single-view one. Its switch has no cases, so every path that does not throw returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/s_video_item_video_0" gives R.layout.s_video_item_video, and an unknown tag
    // gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 4.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity matches the three library mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.bingoogolapple.baseadapter.DataBinderMapperImpl());
    result.add(new cn.bingoogolapple.photopicker.DataBinderMapperImpl());
    return result;
  }

  /**
   * Each key must equal the matching constant in BR, or convertBrIdToString returns the wrong
   * name.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
      sKeys.put(2, "statusModel");
      sKeys.put(3, "uiHandler");
      sKeys.put(4, "viewHolder");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The strings here must match the ones tested in getDataBinder, which makes this the inverse
     * of that tag check.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/s_video_fragment_recommend_0", R.layout.s_video_fragment_recommend);
      sKeys.put("layout/s_video_item_video_0", R.layout.s_video_item_video);
    }
  }
}
