package com.sydania.news.ads.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydania.news.model.config.Advertising;

/**
 * The banner ad strip at the border of a screen. It keeps what the next ad request is made of (the
 * config's ad behaviour, the ad target and content URL of the shown section, the orientation) and
 * resolves the ad unit of each reload. No ads SDK banner is built in, so no ad is fetched or shown.
 */
public class BorderAdUnit extends FrameLayout
{
    private Advertising advertising;
    private Advertising.AdTarget adTarget;
    private String adContentUrl;
    private int orientation;
    private boolean paused;
    private String adUnitId;

    public BorderAdUnit(Context context)
    {
        super(context);
    }

    public BorderAdUnit(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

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
     * target "news", or "/x" without a target.
     */
    public void reloadNetworkAd()
    {
        Advertising.AdNetwork network = advertising == null ? null : advertising.getAdNetwork();
        if (network == null) {
            adUnitId = null;
            return;
        }
        String target = adTarget != null ? adTarget.target : null;
        adUnitId = !TextUtils.isEmpty(target) ? network.adUnitId.replace("{AD_TARGET}", target)
            : network.adUnitId.replace("/{AD_TARGET}", "");
    }

    public void resume()
    {
        paused = false;
    }

    public void pause()
    {
        paused = true;
    }

    public void destroy()
    {
        paused = true;
        adUnitId = null;
        removeAllViews();
    }
}
