/*
 * Shows the signed-in user's own page from the bundled web app and exposes a bridge object to its
 * scripts. When a script asks to pick a file, the bridge stores the request on MainActivity and
 * starts a system chooser from MainActivity, so the result arrives there. onResume and
 * onHiddenChanged register this fragment as MainActivity's active fragment.
 */
package com.vallaria.tok.activity.fragment.mainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.vallaria.tok.R;
import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.YoYoWebViewActivity;
import com.vallaria.tok.activity.base.YoBaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/// "我的": 应用网页中自己的主页; 网页经 window.yoyo 选择图片/视频/语音, 结果由 MainActivity 回调给网页
public class YoFourthFragment extends YoBaseFragment {
    private static String TAG = "YoFourthFragment";
    public static final String JS_NAME = "yoyo";
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_fragment_yo_fourth, container, false);
        // mainActivity is not set here. It comes from the base class and must be assigned by
        // MainActivity before onResume, which uses it.
        context = getActivity().getBaseContext();
        myApp = (SocApplication) getActivity().getApplication();
        mWebView = rootView.findViewById(R.id.main_yo_fourth_web_view);
        YoYoWebViewActivity.InitWebView(mWebView);
        // Registered before the first load so the page's scripts see window.yoyo from the start.
        mWebView.addJavascriptInterface(new JsInterface(), JS_NAME);
        LoadPage();
        return rootView;
    }

    /// 自己的主页: userId 与 uid 相同
    public void LoadPage() {
        String url = "file:///android_asset/index.html#/pages/personageDynamic/personageDynamic?userId=" + myApp.loginUser.getUid()
                + "&uid=" + myApp.loginUser.getUid()
                + "&sid=" + myApp.loginUser.getSid()
                + "&devid=" + myApp.loginUser.devId;
        mWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.activityFragment = this;
        isActive = true;
        // Reset before reloading so a later resume does not reload again.
        if (needReload == 1) {
            needReload = 0;
            LoadPage();
        }
    }

    /// 底栏切换只显示/隐藏各页, 不会再调 onResume
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mainActivity.activityFragment = this;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    public class JsInterface {
        /// callStr: {uid,sid,group_id,fType}; fType 1 图片, 2 语音, 3 视频. 选好的文件由 MainActivity 上传
        @JavascriptInterface
        public void selectFile(String callStr) {
            Log.i(TAG, "selectFile " + callStr);
            // If callStr is not JSON or lacks fType, the image chooser is used.
            String fType = "1";
            try {
                fType = new JSONObject(callStr).getString("fType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Saved before the chooser opens so MainActivity can read the request when the result
            // comes back.
            mainActivity.fileUpCallStr = callStr;
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("3".equals(fType) ? "video/*" : "2".equals(fType) ? "audio/*" : "image/*");
            final int requestCode = "3".equals(fType) ? 105 : 103;
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.startActivityForResult(intent, requestCode);
                }
            });
        }
    }
}
