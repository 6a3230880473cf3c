/*
 * Base for full-screen picker fragments. onCreateView stores the host activity in mActivity,
 * inflates the layout given by getLayoutId, then passes the view to initView, so subclasses can
 * already use mActivity inside initView.
 */
package com.vallaria.tok.activity.fragment.userRegWizard;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public abstract class PickerBaseFragment extends Fragment {
  protected Activity mActivity;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    mActivity = getActivity();
    View v = inflater.inflate(getLayoutId(), container, false);
    v.setBackgroundColor(Color.WHITE);
    // A white, clickable root hides and takes the touches of views beneath it, since openFragment
    // stacks fragments in android.R.id.content rather than replacing them.
    v.setClickable(true);

    initView(v);
    return v;
  }
  protected abstract int getLayoutId();
  protected abstract void initView(View v);

  protected void openFragment(Fragment fragment) {
    // Adding keeps the earlier fragment under the new one, and the back stack entry lets Back
    // remove the new one again.
    getFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
  }
}
