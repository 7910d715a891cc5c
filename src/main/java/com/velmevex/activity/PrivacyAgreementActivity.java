/*
 * Shows the privacy agreement page from Constants.WEB_URL in a WebView, keeps followed links
 * inside it, and lets the back key walk its history before the activity closes.
 */
package com.velmevex.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PrivacyAgreementActivity extends BaseActivity {
    private WebView myWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myWebview = findViewById(R.id.myWebview);
        // LOAD_NO_CACHE makes each opening fetch the page fresh instead of reusing a cached copy.
        myWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myWebview.loadUrl(Constants.WEB_URL + "/static/html/privacyAgreement.html");
        myWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links in this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebview.canGoBack()) { //表示按返回键 时的操作
            myWebview.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
