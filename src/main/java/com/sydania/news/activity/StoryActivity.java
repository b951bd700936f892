package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydania.news.R;

/**
 * Shows one story from its URL.
 */
public class StoryActivity extends BaseActivity
{
    public static Intent newInstance(Context context, String storyUrl)
    {
        return new Intent(context, StoryActivity.class).putExtra("story_url", storyUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String storyUrl = getIntent().getStringExtra("story_url");
        // The story is the content of its ads, so interstitials are prepared only once the URL is
        // known (BaseActivity leaves that to this screen).
        setBannerAdTarget(null, storyUrl);
        showInterstitialOnce();
        setContentView(R.layout.frn_activity_web);
        setupActionBar();

        WebView webView = findViewById(R.id.frn_web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(storyUrl);
    }

    @Override
    protected InterstitialMode getInterstitialMode()
    {
        return InterstitialMode.INTERSTITIAL_HAS_TAP_TRIGGER;
    }
}
