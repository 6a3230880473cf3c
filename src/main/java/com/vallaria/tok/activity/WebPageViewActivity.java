package com.vallaria.tok.activity;

/// 应用网页的某一页: extra "toUrl" 为 hash 路由, 如 #/pages/personageDynamic/personageDynamic?userId=..
public class WebPageViewActivity extends YoYoWebViewActivity {
    public static final String INDEX_URL = "file:///android_asset/index.html";

    @Override
    protected String PageUrl() {
        return INDEX_URL + getIntent().getStringExtra("toUrl");
    }
}
