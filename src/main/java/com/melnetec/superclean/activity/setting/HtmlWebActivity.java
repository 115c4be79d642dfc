/*
 * Opens the page passed as the url extra inside a WebView, under a title bar showing the title
 * extra. Back first walks the WebView's history and closes the page only when there is none.
 */
package com.melnetec.superclean.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.common.android.library_common.util_ui.AC_Base;
import com.melnetec.superclean.R;

/** A title bar and a WebView showing one page (agreements, privacy policy). */
public class HtmlWebActivity extends AC_Base {

    private WebView webView;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, HtmlWebActivity.class).putExtra("title", title).putExtra("url", url);
        // FLAG_ACTIVITY_NEW_TASK is required when starting from a non-Activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_html_web);
        ((TextView) findViewById(R.id.lib_tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.lib_iv_back).setOnClickListener(v -> finish());
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links open inside this WebView instead of in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Steps back through visited pages before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
