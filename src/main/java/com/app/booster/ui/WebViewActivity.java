/*
 * Shows a web page whose URL and optional title arrive as intent extras, and provides static
 * helpers that build those intents. The WebView is set up with JavaScript on and no caching or
 * saving of form data or passwords, then loads the URL. The back key first steps back through the
 * page history and leaves the screen only when there is none.
 */
package com.app.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import app.util.StringLookup;
import app.util.TitleBar;
import app.util.TitleBarListener;

public class WebViewActivity extends BaseActivity {
    private static final String EXTRA_URL = StringLookup.decode("");
    private static final String EXTRA_TITLE = StringLookup.decode("");
    private String mUrl;
    private WebView mWebView;

    /**
     * Below API 19, three named JavaScript interfaces are removed and password saving is turned
     * off. On all versions JavaScript is enabled, saving of form data and passwords is off, zoom
     * is off and the cache is bypassed before mUrl is loaded.
     */
    private void configureWebView() {
        mWebView.setVerticalScrollbarOverlay(true);

        if (mWebView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.removeJavascriptInterface(StringLookup.decode(""));
            mWebView.removeJavascriptInterface(StringLookup.decode(""));
            mWebView.removeJavascriptInterface(StringLookup.decode(""));
            mWebView.getSettings().setSavePassword(false);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // The title defaults to the privacy-statement string; a non-empty title extra replaces it
        // below.
        TitleBar titleBar = TitleBar.with(this, R.id.titlebar).setTitleRes(R.string.about_privacy_statement).setOnBackListener(new TitleBarListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        mWebView = (WebView) findViewById(R.id.web_view);
        mUrl = getIntent().getStringExtra(EXTRA_URL);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null && !title.isEmpty()) {
            titleBar.setTitleText(title);
        }

        configureWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history; otherwise normal back handling
        // finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds no NEW_TASK flag, so the context must be one that can start activities without it, such
     * as an Activity.
     */
    public static void startWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets this overload be called from a non-Activity context such as the application.
     */
    public static void startWebViewActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
