/*
 * Opens a web page whose address and heading come from the url and title intent extras, with
 * JavaScript enabled. onCreate must set the layout before calling loadWebPage, because that method
 * looks up the WebView and header views. The back icon closes the screen, while the hardware back
 * key first steps back through the WebView's history.
 */
package com.qihoo.wargame.uimodule.main.privacy;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qihoo.wg.wows.R;

import app.view.ThrottledClickListener;

public class PrivacyClauseWebViewActivity extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar = null;

    public void loadWebPage() {
        webView = (WebView) findViewById(R.id.base_simple_web_view);

// 设置WebView支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        String urlIntent = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        TextView titleText = (TextView) findViewById(R.id.title_text);

        backBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                PrivacyClauseWebViewActivity.this.finish();
            }
        });

        // A null or empty title sets an empty header.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText("");
        }

// 加载网页
        webView.loadUrl(urlIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_webview_layout);

        loadWebPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the page has history; otherwise the event goes to default
        // handling. This needs webView, which is assigned in loadWebPage.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
