/*
 * Shows the whole channel catalogue: a left list of categories and a three-column grid in which
 * each category header is followed by its subjects. onCreateView builds both lists with adapters
 * that share uiHandler and wires their click listeners. It then requests the tree from the server.
 * The reply returns on uiHandler as what 1000, and ShowCategoryTree refills both adapters'
 * dataLists. Tapping a category on the left scrolls the grid so its header sits at the top, and
 * tapping a subject in the grid passes it to parentActivity.ShowSubject.
 */
package com.vallaria.tok.activity.fragment.category;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallaria.tok.R;
import com.vallaria.tok.activity.SubjectSelectActivity;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.entity.adapter.SubjectListAdapter;
import com.vallaria.tok.entity.adapter.SubjectTypeAdapter;
import com.vallaria.tok.entity.channel.SubjectItem;
import com.vallaria.tok.entity.channel.SubjectType;
import com.vallaria.tok.handler.HttpRoomInfoGetHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的频道
 * 子频道名称，可以调用提示相应的子频道信息
 */
public class SubjectAllFragment extends YoBaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    final String TAG = SubjectAllFragment.class.getSimpleName();
    /**
     * Assigned by the host activity rather than here; onCreateView and the adapters read it, so it
     * must be non-null by the time the view is created.
     */
    public SubjectSelectActivity parentActivity;
    View rootView;

    ImageView backIV;//左上角返回图标
    TextView titleTv;//页面显示标题

    RecyclerView typeRecyclerView;//左侧频道分类标签
    SubjectTypeAdapter typeAdapter;

    RecyclerView listRecyclerView;//中部频道列表，包括分类子标题
    SubjectListAdapter listAdapter;

    /**
     * Built without a Looper, so it delivers on the thread that created the fragment; HTTP replies
     * come back here with the request code as what and the response text as obj.
     */
    Handler uiHandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // The cast runs before the switch, so every message sent to this handler, even one
            // with an unhandled code, must carry a String or null in obj.
            String resp = (String)msg.obj;
            switch (msg.what){
                case 1000://父频道分类树状结构显示
                    ShowCategoryTree(resp);
                    break;
                default:
                    break;
            }
        }
    };

    public SubjectAllFragment() {
    }

    public static SubjectAllFragment newInstance(String param1, String param2) {
        SubjectAllFragment fragment = new SubjectAllFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subject_all_fragment, container, false);
        // The inherited myApp is taken from the host, whose login user supplies the uid and sid
        // for the request below.
        myApp = parentActivity.myApp;



        backIV = rootView.findViewById(R.id.subject_all_back);
        backIV.setOnClickListener(new View.OnClickListener() {//左上角返回图标
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        titleTv = rootView.findViewById(R.id.subject_all_title);

        // Both adapters must exist before setCategoryChooseAdapter registers listeners on them,
        // and before the request is sent, so that the reply has lists to fill.
        InitSubjectTypes();
        InitSubjectList();
        setCategoryChooseAdapter();

        // Asynchronous; the reply is posted to uiHandler with what 1000, which the handler routes
        // to ShowCategoryTree.
        HttpRoomInfoGetHandler.GetActiveSubjectTree(myApp.loginUser.uid,myApp.loginUser.sid,"B03",uiHandler,1000);
        return rootView;
    }

    public void InitSubjectList() {
        listRecyclerView = rootView.findViewById(R.id.subject_all_list);
        GridLayoutManager manager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        listRecyclerView.setLayoutManager(manager);
        listAdapter = new SubjectListAdapter(parentActivity, uiHandler);
        listRecyclerView.setAdapter(listAdapter);
        // Whatever InitData supplies is shown only until ShowCategoryTree clears and refills
        // dataList.
        listAdapter.InitData();
        listAdapter.notifyDataSetChanged();
    }
    public void InitSubjectTypes() {
        typeRecyclerView = rootView.findViewById(R.id.subject_all_type);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        typeRecyclerView.setLayoutManager(manager);
        typeAdapter = new SubjectTypeAdapter(parentActivity, uiHandler);
        typeRecyclerView.setAdapter(typeAdapter);
        typeAdapter.InitData();
        typeAdapter.notifyDataSetChanged();
    }

    public void setCategoryChooseAdapter(){
        listAdapter.setOnItemClickListener(new SubjectListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The grid list mixes SubjectType headers and SubjectItem entries; anything that
                // is not a SubjectItem is cast to SubjectType, so no third type may be added to
                // it.
                if( listAdapter.dataList.get(position) instanceof SubjectItem ) {
                    SubjectItem subject = (SubjectItem) listAdapter.dataList.get(position);
                    Toast.makeText(getActivity(), subject.getName(), Toast.LENGTH_SHORT).show();

                    parentActivity.ShowSubject(subject);
                }else {
                    SubjectType subjectType = (SubjectType) listAdapter.dataList.get(position);
                    Log.i(TAG, subjectType.name);
                }
            }
        });
        typeAdapter.setOnItemClickListener(new SubjectTypeAdapter.OnItemClickListener() {//滑动列表
            @Override
            public void OnItemClick(View view, SubjectTypeAdapter.TopicTypeViewHolder holder, int position) {

                SubjectType subjectType = (SubjectType) typeAdapter.dataList.get(position);
                titleTv.setText(subjectType.getName());

                // Headers are matched by name, not code, and the loop stops at the first match, so
                // with duplicate names only the first header is reached.
                for( int i = 0; i<listAdapter.dataList.size();i++ ) {
                    if( listAdapter.dataList.get(i) instanceof SubjectType  ) {
                        if( ((SubjectType)(listAdapter.dataList.get(i))).getName().equals(subjectType.getName()) ) {
                            GridLayoutManager mLayoutManager = (GridLayoutManager) listRecyclerView.getLayoutManager();
                            int firstItem = mLayoutManager.findFirstVisibleItemPosition();
                            int lastItem = mLayoutManager.findLastVisibleItemPosition();
                            // Children of the RecyclerView are indexed from the first visible
                            // item, so i - firstItem picks the header's view. Example with first 8
                            // and last 20: a header at 5 is above the screen, and scrollToPosition
                            // brings it into view at the top. A header at 11 is child 3, and
                            // scrolling by that child's top moves it up to the top edge.
                            if (i <= firstItem) {
                                listRecyclerView.scrollToPosition(i);
                            } else if (i <= lastItem) {
                                int top = listRecyclerView.getChildAt(i - firstItem).getTop();
                                listRecyclerView.scrollBy(0, top);
                            } else {
                                // Below the visible range, scrollToPosition would scroll only
                                // far enough to show the row at the bottom edge, so the header is
                                // put at the top edge by offset 0, as in the other branches.
                                mLayoutManager.scrollToPositionWithOffset(i, 0);
                            }
                            break;
                        }
                    }
                }
            }
        });

    }

    public void ShowCategoryTree( String category ){
        try {
            JSONObject rootObj = new JSONObject(category);

            // A non-zero code returns before anything is cleared, so the old lists stay on screen.
            if( !Integer.valueOf(rootObj.getInt("code")).equals(0) ){
                return;
            }

            // Both lists are rebuilt from scratch, so a successful reply fully replaces earlier
            // content.
            typeAdapter.dataList.clear();
            listAdapter.dataList.clear();

            JSONObject categoryObj = rootObj.getJSONObject("data");

            JSONArray ccs = categoryObj.getJSONArray("childCategory");
            for(int ii=0;ii<ccs.length();ii++){

                SubjectType csItem = new SubjectType();
                JSONObject  item = ccs.getJSONObject(ii);
                csItem.code = item.getString("code");
                csItem.name = item.getString("name");
                // The same SubjectType object goes to both adapters, and in the grid list each
                // header is followed by its subjects. Example: categories A with two subjects and
                // B with one give a left list [A, B] and a grid list [A, a1, a2, B, b1], so
                // tapping B on the left scrolls the grid to position 3.
                typeAdapter.dataList.add(csItem);
                listAdapter.dataList.add(csItem);

                JSONArray eachSubject = item.getJSONArray("subjects");
                for(int s1=0;s1<eachSubject.length();s1++){
                    JSONObject subjObj = eachSubject.getJSONObject(s1);
                    SubjectItem subjItem = new SubjectItem();
                    subjItem.setSmallPic( subjObj.getString("smallPic"));
                    subjItem.setName(subjObj.getString("name"));
                    subjItem.setSubjectId(subjObj.getString("subjectId"));
                    subjItem.setCategoryCode(subjObj.getString("categoryCode"));

                    listAdapter.dataList.add(subjItem);
                }
            }

            // Both adapters are notified only once the whole tree has been added.
            typeAdapter.notifyDataSetChanged();
            listAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
