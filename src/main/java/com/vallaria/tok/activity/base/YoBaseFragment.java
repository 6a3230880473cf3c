package com.vallaria.tok.activity.base;

import android.content.Context;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.vallaria.tok.SocApplication;
import com.vallaria.tok.activity.MainActivity;

/// 主界面各页的基类: MainActivity 设置 mainActivity, 登录后置 needReload
public class YoBaseFragment extends Fragment {
    public MainActivity mainActivity;
    public SocApplication myApp;
    public Context context;
    /// 1: 登录用户已变更, 页面需要重新加载
    public int needReload = 0;
    public boolean isActive = false;
    /// 承载网页的页面的 WebView, MainActivity 把文件选择结果回调给它
    public WebView mWebView;
}
