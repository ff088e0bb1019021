/*
 * Sets the title text from the intent and wires back to finish. It then turns on JavaScript,
 * attaches a plain WebViewClient and loads the intent's url into the WebView. The screen holds
 * nothing between these steps, and the page's own navigation happens inside the WebView.
 */
package com.alvobex.three.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alvobex.three.R;

/**
 * Shows a page (bundled asset or web address) under its title. Extras: "title", "url".
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webview);
        // 帮助页面需要 JavaScript；链接在本界面内打开
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
