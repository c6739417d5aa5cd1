/*
 * Loads the page from the "url" intent extra into a WebView with JavaScript and DOM storage on,
 * under a title taken from the "name" extra. The WebViewClient keeps every link inside this view.
 * Back, from the bar button or the system key, steps through the WebView history before leaving.
 */
package com.obsanix.pdfreaderzs.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.base.BaseActivity;

/**
 * Shows the "url" extra in a WebView under a title bar naming the "name" extra. Links open inside
 * the view; back walks the page history before closing.
 */
public class BrowserActivity extends BaseActivity {

    TextView iv_return;
    TextView tv_title;
    WebView webview;
    String name;
    String url;
    String isllq;
    String pingbi;

    @Override
    public int getLayoutRes() {
        return R.layout.act_browser;
    }

    @Override
    protected void initData() {
        iv_return = findViewById(R.id.iv_return);
        tv_title = findViewById(R.id.tv_title);
        webview = findViewById(R.id.webview);

        name = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        isllq = getIntent().getStringExtra("isllq");
        pingbi = getIntent().getStringExtra("pingbi");
        tv_title.setText(name);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself rather than passing it to
                // another app.
                return false;
            }
        });
        // With no url extra nothing is loaded and the view stays blank.
        if (url != null) {
            webview.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the bar button also walks the page history first.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
