/*
 * One WebView screen driven by Intent extras: the url to load, a community flag and an
 * orientation, where 1 or a missing extra means portrait and any other value landscape. The close
 * button calls closeCommunity only for community pages, then finishes.
 */
package com.sysaro.msdk.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysaro.msdk.SYSARO;

/**
 * 网页：社区、自定义网页、用户中心与客服共用；关闭社区页时回调 closeCommunity
 */
public class WebActivity extends FTBaseActivityX {
    private String mUrl;
    private boolean mCommunity;

    @Override
    protected String getContentViewRes() {
        return "ft_activity_web";
    }

    @Override
    protected void initIntent(Intent intent) {
        mUrl = intent.getStringExtra("url");
        mCommunity = intent.getBooleanExtra("community", false);
        setRequestedOrientation(intent.getIntExtra("orientation", 1) == 1
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(getResId("ft_web_view"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mUrl);
        findViewById(getResId("ft_web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommunity) {
                    SYSARO.getInstance().getCallback().closeCommunity();
                }
                finish();
            }
        });
    }
}
