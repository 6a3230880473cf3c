/*
 * Hosts the conversation list as a child fragment. The list fragment is built in the constructor
 * and linked back through its parentFragment field, so it exists before this page's view is made.
 * onCreateView then adds it to the page's container.
 */
package com.vallaria.tok.activity.fragment.mainFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.base.YoBaseFragment;

/// 消息页: 承载会话列表 chatFragment (MainActivity 在本页打开之前就会用到它)
public class YoThirdFragment extends YoBaseFragment {
    private static String TAG = "YoThirdFragment";
    View rootView;
    public YoThirdConvListFragment chatFragment;

    public YoThirdFragment() {
        chatFragment = new YoThirdConvListFragment();
        chatFragment.parentFragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_yo_third, container, false);
        context = getActivity().getBaseContext();
        myApp = (SocApplication) getActivity().getApplication();
        // The child is the same instance every time, so this check stops it from being added a
        // second time when the view is recreated.
        if (!chatFragment.isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.main_yo_third_container, chatFragment).commit();
        }
        return rootView;
    }
}
