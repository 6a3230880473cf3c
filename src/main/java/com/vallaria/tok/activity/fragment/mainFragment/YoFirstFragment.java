/*
 * Hosts a two-page tab screen: a pager with a match page at index 0 and a nearby page at index 1,
 * and text tabs above it whose colour and bold weight mark the current page. onCreateView inflates
 * the layout and calls initView, which builds both child pages, links each back to this fragment
 * through parentFragment, and wires the pager and tabs. A tab click moves the pager, and a pager
 * selection restyles the tabs. Both paths first clear the styling with SetButtonBackColor.
 * onResume passes a pending reload flag down to both pages.
 */
package com.vallaria.tok.activity.fragment.mainFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.base.NoScrollViewPager;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.entity.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class YoFirstFragment extends YoBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static String TAG = "YoFirstFragment";
    private NoScrollViewPager viewPager;
    private List<Fragment> list;

    private TextView button01;
    private TextView button02;
    private TextView button03;

    /**
     * This is static, so every instance shares it. Only initView, which resets it to 0, and
     * onClick, which sets it to the index it moves the pager to, write it.
     */
    public static int curPage =0;
    public YoFirstMatchFragment matchFragment;
    public YoFirstNearbyFragment nearbyFragment;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View rootView;

    FragmentAdapter fragmentAdapter;


    /**
     * Both strings go into the argument Bundle, so they survive re-creation of the fragment.
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static YoFirstFragment newInstance(String param1, String param2) {
        YoFirstFragment fragment = new YoFirstFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public YoFirstFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor rather than
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.main_fragment_yo_first, container, false);
        // myApp must be set before initView runs, because initView reads its loc field.
        myApp = ((SocApplication)getActivity().getApplication());
        initView();
        return rootView;
    }

    /**
     * This needs rootView to be inflated already, since every view lookup below goes through it.
     */
    private void initView(){
        viewPager = rootView.findViewById(R.id.main_yo_first_view_page);
        list = new ArrayList<>();

        button01 = rootView.findViewById(R.id.main_yo_first_match);
        button02 = rootView.findViewById(R.id.main_yo_first_hot);
        button03 = rootView.findViewById(R.id.main_yo_first_nearby);
        myApp.loc.getShortName().equals("");
        button01.setOnClickListener(this);
        button02.setOnClickListener(this);
        button03.setOnClickListener(this);
        View v = rootView.findViewById(R.id.main_yo_first_match);
        if(v!=null){
            v.setOnClickListener(this);
        }
        v = rootView.findViewById(R.id.main_yo_first_hot);
        if(v!=null){
            v.setOnClickListener(this);
        }
        v = rootView.findViewById(R.id.main_yo_first_nearby);
        if(v!=null){
            v.setOnClickListener(this);
        }
        // The order in which the pages are added to list fixes their indices, match as 0 and
        // nearby as 1, and onPageSelected and onClick both rely on that.
        nearbyFragment = new YoFirstNearbyFragment();
        nearbyFragment.parentFragment = this;
        matchFragment    = new YoFirstMatchFragment();
        matchFragment.parentFragment = this;

        list.add(matchFragment);
        list.add(nearbyFragment);

        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), list);

        viewPager.setScroll(true);

        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOnPageChangeListener(this);
        // On a fresh pager, selecting item 0 is not a page change, so onPageSelected is not called
        // and the first tab is styled by hand below.
        curPage = 0;
        viewPager.setCurrentItem(0);

        //set Button Text Color
        button01.setTextColor(Color.parseColor("#313131"));
        button01.getPaint().setFakeBoldText(true);
    }

    /**
     * This resets tabs 1 and 3 to the unselected colour and normal weight, leaving button02
     * untouched; callers then highlight a single tab.
     */
    public void SetButtonBackColor(){
        button01.setTextColor(Color.parseColor("#34353C"));
        button03.setTextColor(Color.parseColor("#34353C"));

        button01.getPaint().setFakeBoldText(false);
        button03.getPaint().setFakeBoldText(false);
    }
    @Override
    public void onResume(){
        super.onResume();
        // This registers this fragment as the host activity's current fragment each time it comes
        // to the front.
        mainActivity.activityFragment =  this;
        // A new login: the pages (resumed after this one) reload.
        if (needReload == 1) {
            needReload = 0;
            matchFragment.needReload = 1;
            nearbyFragment.needReload = 1;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        SetButtonBackColor();
        // For example, swiping to position 1 clears both tabs and then darkens and bolds button03.
        // Any position other than 0 or 1 leaves both tabs cleared.
        switch (position){
            case 0:
                button01.setTextColor(Color.parseColor("#313131"));
                button01.getPaint().setFakeBoldText(true);
                break;
            case 1:
                button03.setTextColor(Color.parseColor("#313131"));
                button03.getPaint().setFakeBoldText(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        Log.i(TAG,"v:"+v.getId());
        // onPageSelected also sets bold, but only when the page changes.
        SetButtonBackColor();
        // A click on main_yo_first_hot matches no case, so it only clears the tab styling and
        // leaves the pager where it is.
        switch (v.getId()) {
            case R.id.main_yo_first_match:
                curPage = 0;
                button01.setTextColor(Color.parseColor("#313131"));
                button01.getPaint().setFakeBoldText(true);
                viewPager.setCurrentItem(curPage);
                break;

            case R.id.main_yo_first_nearby:
                curPage = 1;
                button03.setTextColor(Color.parseColor("#313131"));
                button03.getPaint().setFakeBoldText(true);
                viewPager.setCurrentItem(curPage);
                break;
        }
    }


}
