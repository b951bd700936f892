package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydania.news.R;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.ProviderSettings;
import com.sydania.news.session.RecommendationListener;
import com.sydania.news.widget.OutbrainRecommendationsView;
import com.sydania.news.widget.RevContentRecommendationView;

/**
 * Shows one story from its URL, with the recommendations for it below; a clicked recommendation
 * opens as the next story.
 */
public class StoryActivity extends BaseActivity
{
    /**
     * The URL goes under "story_url", the key onCreate reads. A null URL skips the
     * recommendations.
     */
    public static Intent newIntent(Context context, String storyUrl)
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
        prepareInterstitialsOnce();
        setContentView(R.layout.frn_activity_story);
        setupActionBar();

        WebView webView = findViewById(R.id.frn_web_view);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(storyUrl);

        // A widget is placed only where it can work: recommendations on, its provider configured
        // and a story URL to recommend for.
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        ProviderSettings providerSettings = appConfig.providerSettings;
        if (!appConfig.recommendationEnabled() || providerSettings == null || storyUrl == null)
        {
            return;
        }
        // Both widgets share this listener, so a recommendation clicked in either opens a new
        // StoryActivity on top of this one.
        RecommendationListener openStory = url -> startActivity(newIntent(this, url));
        // The checks are independent, so both widgets can show at once.
        if (providerSettings.getDefaultProvider() != null)
        {
            // A ViewStub inflates only once. onCreate runs once per instance, so each stub is
            // inflated at most once.
            OutbrainRecommendationsView outbrainView = (OutbrainRecommendationsView) ((ViewStub) findViewById(R.id.frn_outbrain_recommendations_stub)).inflate();
            outbrainView.setRecommendationClickListener(openStory);
            outbrainView.loadRecommendations(storyUrl);
        }
        if (providerSettings.getProvider("revContent") != null)
        {
            RevContentRecommendationView revContentView = (RevContentRecommendationView) ((ViewStub) findViewById(R.id.frn_rev_content_recommendations_stub)).inflate();
            revContentView.setRecommendationClickListener(openStory);
            revContentView.loadRecommendations(storyUrl);
        }
    }

    /**
     * Story screens ask for the tap-triggered interstitial mode.
     */
    @Override
    protected InterstitialMode getInterstitialMode()
    {
        return InterstitialMode.INTERSTITIAL_HAS_TAP_TRIGGER;
    }
}
