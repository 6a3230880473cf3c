/*
 * Shows one web page in a full-screen WebView. onCreate sets the view up and then loads whatever
 * PageUrl returns, which subclasses override to build a different address. Back steps through the
 * page history before leaving.
 */
package com.vallaria.tok.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.vallaria.tok.R;

/// 用户主页等网页: extra "url" 为完整地址, 如 file:///android_asset/index.html#/pages/...
public class YoYoWebViewActivity extends AppCompatActivity {
    private String TAG = YoYoWebViewActivity.class.getSimpleName();
    public WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mWebView = findViewById(R.id.web_view);
        InitWebView(mWebView);
        // Runs after InitWebView, so JavaScript and file access are already on for the first load.
        mWebView.loadUrl(PageUrl());
    }

    /// 要打开的地址: extra "url"
    protected String PageUrl() {
        return getIntent().getStringExtra("url");
    }

    /// 打开 JS 和本地文件访问, 本地页面可请求服务器
    public static void InitWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
