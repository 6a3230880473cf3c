/*
 * Shows the order payment screen as a pager holding one OrderPayFragment, which is given the
 * application object before the adapter is built.
 */
package com.vallaria.tok.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.base.NoScrollViewPager;
import com.vallaria.tok.activity.fragment.orderpay.OrderPayFragment;
import com.vallaria.tok.entity.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderPayActivity extends AppCompatActivity {
    private String TAG = OrderPayActivity.class.getSimpleName();
    public NoScrollViewPager viewPager;
    public SocApplication myApp;
    int curPage;
    OrderPayFragment orderPayFragment;
    private List<Fragment> list;
    FragmentAdapter fragmentAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay_activity);
        myApp = (SocApplication) getApplication();
        viewPager = findViewById(R.id.order_pay_view_page);
        list = new ArrayList<>();
        orderPayFragment = new OrderPayFragment();
        // Set directly on the fragment before it is handed to the adapter.
        orderPayFragment.myApp = myApp;
        list.add(orderPayFragment);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), list);
        viewPager.setScroll(true);
        viewPager.setAdapter(fragmentAdapter);
        // The list holds only the payment fragment, so page 0 is the only page.
        viewPager.setCurrentItem(0);

    }


}
