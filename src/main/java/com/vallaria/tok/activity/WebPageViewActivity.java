package com.vallaria.tok.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.vallaria.tok.R;

/// 应用网页的某一页: extra "toUrl" 为 hash 路由, 如 #/pages/personageDynamic/personageDynamic?userId=..
public class WebPageViewActivity extends AppCompatActivity {
    public static final String INDEX_URL = "file:///android_asset/index.html";
    public WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mWebView = findViewById(R.id.web_view);
        YoYoWebViewActivity.InitWebView(mWebView);
        mWebView.loadUrl(INDEX_URL + getIntent().getStringExtra("toUrl"));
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
