package com.sydania.news.ads.banner;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sydania.news.model.config.Advertising;
import com.sydania.news.util.AppInfo;

/**
 * The banner ad strip at the border of a screen. It keeps what the next ad request is made of (the
 * config's ad behaviour, the ad target and content URL of the shown section, the orientation) and
 * loads a banner of the resolved ad unit on each reload; it hides when the load fails.
 */
public class BorderAdUnit extends FrameLayout
{
    private Advertising advertising;
    private Advertising.AdTarget adTarget;
    private String adContentUrl;
    private int orientation;
    private String adUnitId;
    private PublisherAdView adView;

    public BorderAdUnit(Context context)
    {
        super(context);
    }

    public BorderAdUnit(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Setters only store the value; it takes effect at the next reloadNetworkAd.
     */
    public void setAdBehavior(Advertising advertising)
    {
        this.advertising = advertising;
    }

    public void setAdTarget(Advertising.AdTarget adTarget)
    {
        this.adTarget = adTarget;
    }

    public void setAdContentUrl(String adContentUrl)
    {
        this.adContentUrl = adContentUrl;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    /**
     * Resolves the ad unit for the current target: "/x/{AD_TARGET}" becomes "/x/news" for the
     * target "news", or "/x" without a target; a new banner view of that unit loads an ad.
     */
    public void reloadNetworkAd()
    {
        Advertising.AdNetwork network = advertising == null ? null : advertising.getAdNetwork();
        // With no network in the config the unit id is cleared and the method returns; any banner
        // view already shown stays as it is.
        if (network == null) {
            adUnitId = null;
            return;
        }
        String target = adTarget != null ? adTarget.target : null;
        // An empty target counts as no target, so the "/{AD_TARGET}" segment is dropped rather
        // than left with an empty value.
        adUnitId = !TextUtils.isEmpty(target) ? network.adUnitId.replace("{AD_TARGET}", target)
            : network.adUnitId.replace("/{AD_TARGET}", "");

        // A banner view takes its ad unit only once, so each reload gets a new one.
        destroy();
        adView = new PublisherAdView(getContext());
        adView.setAdSizes(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // A failed load hides the whole strip, not just the banner.
                setVisibility(GONE);
            }
        });
        addView(adView);

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        // Debug builds register this device by its ANDROID_ID as a test device, so they receive
        // test ads.
        if (AppInfo.isDebug()) builder.addTestDevice(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        // The content URL is sent only when a section or story has set one.
        if (adContentUrl != null) builder.setContentUrl(adContentUrl);
        adView.loadAd(builder.build());
    }

    public void resume()
    {
        // Does nothing before the first reload or after destroy.
        if (adView != null) adView.resume();
    }

    public void pause()
    {
        if (adView != null) adView.pause();
    }

    /**
     * Can be called repeatedly: a null view is skipped and the strip is left empty.
     */
    public void destroy()
    {
        if (adView != null) adView.destroy();
        adView = null;
        removeAllViews();
    }
}
