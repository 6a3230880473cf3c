/*
 * Binds GiftTopListFragment's topListView to the required ListView in a root view and clears it
 * again on unbind.
 */
package com.vallaria.tok.module.liveRoomActivity.ui.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallaria.tok.R;

public class GiftTopListFragment_ViewBinding implements Unbinder {
  private GiftTopListFragment target;

  public GiftTopListFragment_ViewBinding(GiftTopListFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the id is absent or not a ListView.
    target.topListView = Utils.findRequiredViewAsType(source, R.id.room_gift_top_user_list, "field 'topListView'", ListView.class);
  }

  @Override
  public void unbind() {
    GiftTopListFragment target = this.target;
    // A second unbind fails here, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topListView = null;
  }
}
