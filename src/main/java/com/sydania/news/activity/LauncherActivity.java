/*
 * Decides where the app goes at launch. Launch mode 2 only shows the sponsorship splash again,
 * using the already loaded config, and then finishes. Otherwise, if the main screen is already
 * open, a push intent is forwarded to FranklyNewsActivity and the launcher finishes. If it is not
 * open, the launcher loads the app config asynchronously, applies the locale, and starts splash
 * and native ads. Then SplashCheckRunnable polls every 100 ms until onboarding is needed or the
 * splash ad is done. The runnable reads the fields set along the way (adManager, sponsorshipShown,
 * launchMode), and onDestroy cancels its polling.
 */
package com.sydania.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.sydania.news.App;
import com.sydania.news.analytics.AdNetworkProvider;
import com.sydania.news.analytics.nativead.NativeAdManager;
import com.sydania.news.analytics.splash.SplashAdManager;
import com.sydania.news.analytics2.AnalyticsTracker;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.locale.LocaleHelper;
import com.sydania.news.model.config.Advertising;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.PushConfig;
import com.sydania.news.model.config.Region;
import com.sydania.news.util.AppInfo;
import com.sydania.news.util.Prefs;

import com.sydania.news.R;

import java.util.List;

public class LauncherActivity extends Activity {

    /**
     * Bound to the main thread's looper because the activity is constructed there, so
     * SplashCheckRunnable runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Passed to isSplashAdDone on each poll; it is cleared once the splash is finished.
     */
    private boolean sponsorshipShown = false;
    /**
     * 1 is a normal launch. 2 replays the sponsorship splash and then simply finishes.
     */
    private int launchMode = 1;
    private SplashAdManager adManager;
    private ImageView sponsorshipView;
    private Advertising advertising;
    private AlertDialog errorDialog;

    /**
     * Fills in a regular push type and no route or URL.
     */
    public static Intent newIntent(Context context, boolean isPushIntent, int launchMode) {
        return newIntent(context, isPushIntent, launchMode, "push_type_regular", null, null);
    }

    /**
     * Only "launch_mode" and "push_intent" are read here. Every extra, including the push type,
     * route and URL, travels on to FranklyNewsActivity through fillIn.
     */
    public static Intent newIntent(Context context, boolean isPushIntent, int launchMode, String pushType, String navigationRoute, String pushUrl) {
        return new Intent(context, LauncherActivity.class).putExtra("push_type", pushType)
                .putExtra("push_intent", isPushIntent).putExtra("launch_mode", launchMode)
                .putExtra("navigation_route", navigationRoute).putExtra("url", pushUrl);
    }

    /**
     * Marking the main screen open makes later launches take the forwarding path in onCreate
     * instead of initializing again.
     */
    private void openFranklyNews() {
        AnalyticsTracker.instance.initialize();
        App.setMainScreenOpen(true);
        final Intent incomingIntent = getIntent();
        final Intent outgoingIntent = FranklyNewsActivity.newIntent(this);
        // These flags merge the action, data and categories of the launching intent into the outgoing
        // one, and its extras are carried over as well, so push data reaches FranklyNewsActivity.
        outgoingIntent.fillIn(incomingIntent, Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA | Intent.FILL_IN_CATEGORIES);
        startActivity(outgoingIntent);
        finish();
    }

    /**
     * The config callback may arrive off the main thread, so all the work is moved to the UI
     * thread. Its order matters: app re-initialization on a fresh config, splash ad, locale,
     * location, native ads, and only then the start of splash polling.
     */
    private void initializeApp() {
        final AppConfigManager manager = AppConfigManager.getInstance();
        manager.initialize(new AppConfigManager.AppConfigListener() {
            @Override
            public void onInitialized(boolean freshConfig) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (freshConfig) {
                            ((App) App.getContext()).initialize();
                        }

                        AppConfig appConfig = manager.getAppConfig();
                        advertising = appConfig.advertising;
                        if (advertising != null) {
                            // Set before the ad is displayed, whatever result displaySplashAd
                            // returns.
                            sponsorshipShown = true;
                            adManager = SplashAdManager.getInstance(advertising);
                            SplashAdManager.SplashAdResult result = adManager.displaySplashAd(LauncherActivity.this, true);
                            if (result == SplashAdManager.SplashAdResult.SPONSORSHIP) {
                                showSponsorshipAd();
                            }
                        }

                        String localeString = appConfig.settings.locale;
                        if (TextUtils.isEmpty(localeString)) {
                            // A config with no locale falls back to English.
                            localeString = "EN";
                        }

                        App.setContext(LocaleHelper.instance.setNewLocale(App.getContext(), localeString));

                        AppConfigManager.getInstance().addMyLocation();

                        if (advertising != null) {
                            Advertising.AdNetwork network = AdNetworkProvider.getAdNetwork();
                            if (network != null) {
                                if (advertising.nativeAd != null) {
                                    // Replaces the ad-target placeholder segment and appends
                                    // "/native"; for example "/1/news/{AD_TARGET}" becomes
                                    // "/1/news/native".
                                    final String nativeAdUnitId = network.adUnitId.replace("/{AD_TARGET}", "") + "/native";
                                    NativeAdManager.getInstance().initialize(advertising.nativeAd, nativeAdUnitId).loadAds();
                                }
                            }
                        }

                        // Without advertising, adManager stays null and the first poll proceeds
                        // straight away unless onboarding is needed.
                        handler.post(new SplashCheckRunnable());
                    }
                });
            }

            @Override
            public void onInitializationFailed(final String message) {
                if (!AppInfo.isDebug()) {
                    // Crash app in release mode
                    throw new RuntimeException(message);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppInfo.isDebug()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivity.this);
                            builder.setTitle(R.string.frn_error_message_app_config_parsing_error);
                            builder.setMessage(message);
                            builder.setCancelable(false);
                            // The dialog cannot be cancelled, and its only button kills the app
                            // process.
                            builder.setPositiveButton(R.string.frn_finish, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            });
                            // Kept so onDestroy can dismiss it.
                            errorDialog = builder.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Positions the sponsorship image at the top or bottom, centered horizontally, using
     * advertising.sponsorship's placement. This runs only on the first call because the view is
     * then cached. The asset is read on a background thread, and the view and ad analytics are
     * updated on the UI thread.
     */
    private void showSponsorshipAd() {
        if (sponsorshipView == null) {
            sponsorshipView = findViewById(R.id.frn_image_sponsorship_unit);
            String location = advertising.sponsorship.placement.position;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int gravity = location.equals(Advertising.Sponsorship.Placement.POSITION_BOTTOM) ? Gravity.BOTTOM : Gravity.TOP;
            params.gravity = gravity | Gravity.CENTER_HORIZONTAL;
            sponsorshipView.setLayoutParams(params);
        }

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return adManager.readSponsorshipAdAsset();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (sponsorshipView != null) {
                    sponsorshipView.setImageBitmap(bitmap);
                    AnalyticsTracker.instance.trackAdvertisementView("sponsored_splash");
                    AnalyticsTracker.instance.trackScreenViewSponsorshipSplashAdvertisement();
                }
            }
        }.execute();
    }

    /**
     * Onboarding is needed when the user is new, or forced onboarding is required and has not run,
     * and the parent config offers at least one of these: subscription app download, regions, push
     * segments or customizations. For example, a returning user with "new_user" false, forced
     * onboarding required and "did_force_ftue" still false gets onboarding if any regions are
     * configured.
     */
    private boolean needsOnboarding() {
        AppConfig appConfig = AppConfigManager.getInstance().getParentAppConfig();
        boolean newUser = Prefs.getPref("new_user", true);
        // True when the forced first-run flow has already happened or is not required.
        boolean forcedFtueDone = Prefs.getPref("did_force_ftue", false) || !AppConfigManager.getInstance().getShouldForceFTUE();
        boolean isNewOrFirstTime = newUser || !forcedFtueDone;
        boolean isSubscriptionAppDownload = appConfig.subscriptionAppDownload;
        List<Region> regions = appConfig.regions;
        boolean showRegions = regions != null && !regions.isEmpty();
        List<PushConfig.SegmentTag> segmentTags = null;
        PushConfig pushConfig = appConfig.pushConfig;
        if (pushConfig != null) {
            segmentTags = pushConfig.segmentTags;
        }

        boolean showSegments = segmentTags != null && !segmentTags.isEmpty();
        boolean showCustomization = !appConfig.getFTUECustomizations().isEmpty();
        return isNewOrFirstTime && (isSubscriptionAppDownload || showRegions || showSegments || showCustomization);
    }

    /**
     * Recording the flag makes forcedFtueDone true on later launches, so forced onboarding is not
     * repeated for a returning user.
     */
    private void openOnboarding() {
        startActivity(new Intent(this, OnBoardingActivity.class));
        Prefs.setPref("did_force_ftue", true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        launchMode = intent.getIntExtra("launch_mode", 1);
        // Launch mode 2 relies on a config already loaded earlier. The layout is set before
        // showSponsorshipAd because that method looks up its image view.
        if (launchMode == 2) {
            sponsorshipShown = true;
            advertising = AppConfigManager.getInstance().getAppConfig().advertising;
            adManager = SplashAdManager.getInstance(advertising);
            setContentView(R.layout.frn_activity_launcher);
            showSponsorshipAd();
            handler.post(new SplashCheckRunnable());
        } else {
            // Records when initialization started, timed from this point in a fresh launch.
            AppConfigManager.getInstance().setInitializeStartTime(System.currentTimeMillis());
            // The app is already running: only forward push intents to it
            if (App.isMainScreenOpen()) {
                Log.i("LauncherActivity", "App exists, so just open the FranklyNewsActivity");
                boolean isPushIntent = intent.getBooleanExtra("push_intent", false);
                if (isPushIntent) {
                    final Intent outgoingIntent = FranklyNewsActivity.newIntent(this);
                    outgoingIntent.fillIn(intent, Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA | Intent.FILL_IN_CATEGORIES);
                    startActivity(outgoingIntent);
                }
                // The launcher closes whether or not a push was forwarded; a non-push launch just
                // returns to the already running app.
                finish();
            } else {
                Log.i("LauncherActivity", "App does not exist, so initialize and then open FranklyNewsActivity");
                setContentView(R.layout.frn_activity_launcher);
                initializeApp();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfigManager.getInstance().removeListener();
        // The splash check stops polling, so a closed launcher opens no screen.
        handler.removeCallbacksAndMessages(null);
        // Any exception from dismissing the dialog is logged instead of escaping onDestroy.
        try {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
                errorDialog = null;
            }
        } catch (Exception e) {
            Log.e("LauncherActivity", "Error dismissing dialog", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Checks onboarding first on every poll, so it takes precedence over a splash still in
     * progress. Otherwise, once no ad manager exists or the splash reports done, it finishes in
     * launch mode 2 or opens the main screen. If neither holds, it checks again after 100 ms.
     */
    private class SplashCheckRunnable implements Runnable {

        @Override
        public void run() {
            if (needsOnboarding()) {
                openOnboarding();
            } else if (adManager == null || adManager.isSplashAdDone(sponsorshipShown)) {
                sponsorshipShown = false;
                if (launchMode == 2) {
                    finish();
                } else {
                    openFranklyNews();
                }
            } else {
                handler.postDelayed(this, 100);
            }
        }
    }
}
