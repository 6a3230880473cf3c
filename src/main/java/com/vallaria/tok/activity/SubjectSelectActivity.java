/*
 * Hosts a two-page pager: page 0 is SubjectAllFragment and page 1 is SubjectOneFragment for a
 * single subject. Both fragments reach back through parentActivity and share selectSubject, the
 * current subject. On creation the starting subject is parsed from the JSON "data" intent extra,
 * and its id picks the opening page. ShowSubject later moves from the all page to one subject and
 * reloads its rooms through LoadRooms.
 */
package com.vallaria.tok.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.base.NoScrollViewPager;
import com.vallaria.tok.activity.fragment.category.SubjectAllFragment;
import com.vallaria.tok.activity.fragment.category.SubjectOneFragment;
import com.vallaria.tok.entity.adapter.FragmentAdapter;
import com.vallaria.tok.entity.channel.SubjectItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectSelectActivity extends AppCompatActivity {
    private String TAG = SubjectSelectActivity.class.getSimpleName();
    public SocApplication myApp;
    public SubjectItem selectSubject; // 选中的专区
    public SubjectAllFragment allFragment;
    public SubjectOneFragment oneFragment;
    private List<Fragment> list;
    FragmentAdapter fragmentAdapter;
    public NoScrollViewPager viewPager;
    /**
     * Only DefaultShow assigns this, and only to 0.
     */
    int curPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // This second call replaces the flags from the first one, which leaves a light status
            // bar and a full-screen layout.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        myApp = (SocApplication)getApplication();

        setContentView(R.layout.subject_main_activity);
        viewPager = findViewById(R.id.subject_all_view_page);

        list = new ArrayList<Fragment>();
        allFragment = new SubjectAllFragment();
        // Each fragment gets its parent before the adapter is built, so the link exists before the
        // pager creates their views.
        allFragment.parentActivity = this;
        oneFragment = new SubjectOneFragment();
        oneFragment.parentActivity = this;
        // The value -1 marks page 1 as opened straight from the intent; ShowSubject sets it to 0
        // when the subject comes from the all page.
        oneFragment.fromPage = -1;

        // The order of the adds fixes the page indexes used by setCurrentItem: all is 0 and one is
        // 1.
        list.add(allFragment);
        list.add(oneFragment);

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), list);
        viewPager.setScroll(true);
        viewPager.setAdapter(fragmentAdapter);
        DefaultShow();
    }

    public void DefaultShow(){
        String data = getIntent().getStringExtra("data");
        // Malformed JSON or a missing key throws JSONException, which is only printed.
        // selectSubject then stays unset and the pager keeps its initial page.
        try {
            JSONObject json = new JSONObject(data);
            String subjectId = json.getString("subjectId");
            String name = json.getString("name");
            String smallPic = json.getString("smallPic");
            SubjectItem item = new SubjectItem();
            item.setName(name);
            item.setSubjectId(subjectId);
            item.setSmallPic(smallPic);
            selectSubject = item;
            // Subject id "0" shows the all page without loading rooms. Any other id opens page 1,
            // which loads its rooms once its view exists (SubjectOneFragment.onCreateView).
            if("0".equals(subjectId)) {
                curPage = 0;
                viewPager.setCurrentItem(0);
            }
            else {
                viewPager.setCurrentItem(1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches to page 1, then stores the chosen subject and shows its name in the title. It sets
     * fromPage to 0 and then reloads the rooms.
     */
    public void ShowSubject(SubjectItem item){
        viewPager.setCurrentItem(1);
        selectSubject = item;
        oneFragment.titleTv.setText(item.getName());
        oneFragment.fromPage = 0;
        LoadRooms();
    }

    /**
     * Delegates to oneFragment.EnterSubject, which is the same entry point used for a subject
     * opened from the intent.
     */
    public void LoadRooms(){
        oneFragment.EnterSubject();
    }
}
