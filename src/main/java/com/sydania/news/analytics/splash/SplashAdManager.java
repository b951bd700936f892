package com.sydania.news.analytics.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;

import com.sydania.news.model.config.Advertising;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Decides whether the sponsorship splash shows when the app starts or comes back, and for how
 * long. One manager exists per advertising config.
 */
public class SplashAdManager
{
    public enum SplashAdResult
    {
        NONE,
        SPONSORSHIP
    }

    private static final long SPLASH_DURATION_MS = 3000;

    private static SplashAdManager instance;

    private final Advertising advertising;
    private boolean showing = false;
    private long shownAt;

    private SplashAdManager(Advertising advertising)
    {
        this.advertising = advertising;
    }

    /**
     * An Advertising object that is not the same one, compared by identity rather than equals,
     * replaces the instance and resets the splash state.
     */
    public static synchronized SplashAdManager getInstance(Advertising advertising)
    {
        if (instance == null || instance.advertising != advertising) {
            instance = new SplashAdManager(advertising);
        }
        return instance;
    }

    /**
     * Starts the splash time when the config has splash ads and a sponsorship; the caller shows
     * the sponsorship image for a SPONSORSHIP result.
     *
     * @param launch true at app start (LauncherActivity), false when the app comes back
     */
    public SplashAdResult displaySplashAd(Activity activity, boolean launch)
    {
        if (!advertising.isSplashAdsEnabled() || advertising.sponsorship == null) {
            // With showing cleared, isSplashAdDone reports done at once.
            showing = false;
            return SplashAdResult.NONE;
        }
        showing = true;
        // elapsedRealtime is unaffected by changes to the wall clock, so the splash time can't be
        // shortened or stretched that way.
        shownAt = SystemClock.elapsedRealtime();
        return SplashAdResult.SPONSORSHIP;
    }

    /**
     * The sponsorship image; null when there is none or it can't be read. Blocks: call it off the
     * main thread.
     */
    public Bitmap readSponsorshipAdAsset()
    {
        String imageUrl = advertising.sponsorship == null ? null : advertising.sponsorship.imageUrl;
        if (imageUrl == null) {
            return null;
        }
        // The stream is closed on every path. BitmapFactory returns null for data it can't decode,
        // without throwing.
        try (InputStream in = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("SplashAdManager", "Error reading sponsorship image", e);
            return null;
        }
    }

    /**
     * @param sponsorshipShown whether the caller is showing the sponsorship
     */
    public boolean isSplashAdDone(boolean sponsorshipShown)
    {
        // Done when the caller shows no sponsorship, when no splash was started, or 3000 ms after
        // the start. For example, a splash started at 10000 ms is done from 13000 ms.
        return !sponsorshipShown || !showing || SystemClock.elapsedRealtime() - shownAt >= SPLASH_DURATION_MS;
    }
}
