/*
 * Shows a web page in a WebView. Title, URL and the hide-ads flag come as extras set by newIntent,
 * and the page loads with JavaScript enabled.
 */
package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydania.news.R;

/**
 * Shows a web page inside the app (sections of type internalBrowser).
 */
public class WebActivity extends BaseActivity
{
    public static Intent newIntent(Context context, String title, String url, boolean hideAds)
    {
        // These keys are read back in onCreate; a title or URL passed as null arrives there as
        // null.
        return new Intent(context, WebActivity.class).putExtra("title", title).putExtra("url", url)
            .putExtra("hide_ads", hideAds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra the default is false, so the banner shows.
        setBannerSuppressed(intent.getBooleanExtra("hide_ads", false));
        setContentView(R.layout.frn_activity_web);
        setupActionBar();
        setTitleText(intent.getStringExtra("title"));

        WebView webView = findViewById(R.id.frn_web_view);
        // links open in this view rather than in a browser
        webView.setWebViewClient(new WebViewClient());
        // Pages that need scripts would otherwise load without them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(intent.getStringExtra("url"));
    }
}
