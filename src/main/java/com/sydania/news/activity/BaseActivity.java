/*
 * Base for the app's activities. It applies the configured locale and theme colors, inflates an
 * optional banner ad from a layout stub in setContentView, prepares interstitials in the mode each
 * subclass returns, and shows a toast when connectivity drops while the activity is started.
 * Whether the banner is visible combines bannerVisibility, set by setBannerVisible, with
 * fullscreen mode. Lifecycle methods pause, resume, reload and destroy the banner. Subclasses must
 * set banner suppression and the ad target before setContentView, which reads them. They must also
 * set the toolbar through setSupportActionBar or setupActionBar before calling any method that
 * uses it.
 */
package com.sydania.news.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydania.news.App;
import com.sydania.news.ads.banner.BorderAdUnit;
import com.sydania.news.analytics.FacebookTracker;
import com.sydania.news.analytics.interstitial.InterstitialAdManager;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.locale.LocaleHelper;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.Advertising;
import com.sydania.news.model.config.ThemeConfig;
import com.sydania.news.notifications.PushManager;
import com.sydania.news.notifications.PushProvider;
import com.sydania.news.util.AppInfo;
import com.sydania.news.util.ColorUtils;
import com.sydania.news.util.NetworkUtils;

import com.sydania.news.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public abstract class BaseActivity extends AppCompatActivity
{

  /**
   * Set by activateFragmentFullscreen and read by onConfigurationChanged, which skips banner
   * orientation updates while it is true.
   */
  public boolean fullscreen = false;

  /**
   * Stored by setSupportActionBar; hideToolbar, showToolbar and tintToolbarIcons dereference it,
   * so it must be set before they run.
   */
  private Toolbar toolbar;
  /**
   * Registered in onCreate, then unregistered and cleared in onDestroy.
   */
  private ConnectivityReceiver connectivityReceiver = null;

  /**
   * Whether the one-time interstitial preparation is still pending
   **/
  private boolean interstitialPending = true;

  /**
   * When set, no banner ad is inflated in setContentView()
   **/
  private boolean bannerSuppressed = false;

  /**
   * True between onStart and onStop; the connectivity receiver shows its toast only then.
   */
  private boolean foreground = false;
  /**
   * Lets the first onStart skip the banner reload, because setContentView has already loaded the
   * banner by then.
   */
  private boolean firstStart = true;

  /**********************************************************
   * Banner ads
   **********************************************************/

  private Advertising.AdTarget bannerAdTarget;
  /**
   * Content URL passed to the banner and to interstitial preparation; it may be null.
   */
  private String bannerAdUrl;

  /**
   * Current visibility state set by client in code
   **/
  private int bannerVisibility = View.GONE;

  /**
   * Ad unit
   **/
  private BorderAdUnit bannerAdView;
  private ImageView logoView;

  /**
   * Assigned only when preparation runs with interstitials enabled in the config, and stays null
   * otherwise.
   */
  protected InterstitialAdManager interstitialAds;

  /**
   * Set by preparation in INTERSTITIAL_HAS_TAP_TRIGGER mode and consumed by the next onResume.
   */
  private boolean tapInterstitialPending = false;

  /**********************************************************/

  public void activateFragmentFullscreen(boolean fullscreen)
  {
    Window window = getWindow();


    if (fullscreen) {

      WindowManager.LayoutParams attrs = window.getAttributes();
      // Fullscreen also keeps the screen on; both flags are cleared together when fullscreen ends.
      attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
      window.setAttributes(attrs);

      // The decor view's system UI flag is set in addition to the window flag.
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
      this.fullscreen = true;
      hideToolbar();
    }
    else {
      WindowManager.LayoutParams attrs = window.getAttributes();
      attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
      attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
      window.setAttributes(attrs);

      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      this.fullscreen = false;
      showToolbar();
    }

    // For example, bannerVisibility VISIBLE while leaving fullscreen gives VISIBLE, while entering
    // fullscreen gives GONE either way. A banner hidden through setBannerVisible(false) stays GONE
    // when fullscreen ends.
    int bannerAdVisibility = fullscreen ? View.GONE : View.VISIBLE;
    int effectiveVisibility = bannerVisibility == View.VISIBLE && bannerAdVisibility == View.VISIBLE ?
        View.VISIBLE : View.GONE;

    if (bannerAdView != null) {
      bannerAdView.setVisibility(effectiveVisibility);
    }
  }


  @Override
  protected void attachBaseContext(Context base)
  {
    // Each activity wraps its own base context in the locale, separately from App.
    Context context = LocaleHelper.Companion.setLocale(base);
    super.attachBaseContext(context);
  }

  public View getBannerAdView()
  {
    return bannerAdView;
  }

  protected void hideToolbar()
  {
    toolbar.setVisibility(View.GONE);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
  }

  protected void showToolbar()
  {
    toolbar.setVisibility(View.VISIBLE);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.show();
    }
  }

  protected void setTitleText(final String titleText)
  {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      // An empty or null title hides the action bar title instead of showing a blank one.
      if (!TextUtils.isEmpty(titleText))
        actionBar.setTitle(titleText);
      else
        actionBar.setDisplayShowTitleEnabled(false);
    }
  }

  protected void applyConfigTheme()
  {
    AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
    applyThemeColors(appConfig);
  }

  protected void applyThemeColors(AppConfig appConfig)
  {
    // appConfig must be non-null here; applyConfigTheme passes the manager's config on unchecked.
    ThemeConfig themeConfig = appConfig.themeConfig;
    if (themeConfig != null) {

      Integer barColor = themeConfig.barColor;
      if (toolbar != null) {
        // barColor is an Integer that gets unboxed here and below, so a theme config must provide
        // it.
        toolbar.setBackgroundColor(barColor);
        toolbar.setTitleTextColor(themeConfig.titleColor);
      }

      // setStatusBarColor and setTaskDescription with a color need API 21, hence the Lollipop
      // check.
      if (AppInfo.hasLollipopApi()) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar gets the bar color adjusted by a factor of 0.8.
        window.setStatusBarColor(ColorUtils.adjustColorBrightness(barColor, 0.8f));

        // TaskDescription is needed for setting background color of the task when the app enters "Recents" screen
        setTaskDescription(new ActivityManager.TaskDescription(null, null, barColor));
      }
    }
  }

  protected void tintToolbarIcons()
  {
    ActionBar actionBar = getSupportActionBar();
    // Enables the Up arrow, which onOptionsItemSelected maps to onBackPressed.
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);

    AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
    ThemeConfig themeConfig = appConfig.themeConfig;
    if (themeConfig != null) {

      int titleColor = themeConfig.titleColor;
      // A MULTIPLY color filter with the title color tints the navigation and overflow icons to
      // match the title text.
      toolbar.getNavigationIcon().setColorFilter(titleColor, PorterDuff.Mode.MULTIPLY);
      toolbar.getOverflowIcon().setColorFilter(titleColor, PorterDuff.Mode.MULTIPLY);
    }
  }

  protected void setBannerVisible(boolean visible)
  {
    // Does nothing until a banner has been inflated in setContentView.
    if (bannerAdView != null) {
      // set visibility using two distinct sources of visibility state setting

      if (visible) {
        // Showing resumes the ad unit and hiding pauses it. bannerVisibility records this choice
        // so activateFragmentFullscreen can combine it with fullscreen state.
        bannerAdView.resume();
        bannerAdView.setVisibility(View.VISIBLE);
        bannerVisibility = View.VISIBLE;

      } else {
        bannerAdView.pause();
        bannerAdView.setVisibility(View.GONE);
        bannerVisibility = View.GONE;
      }
    }
  }

  protected void setBannerSuppressed(boolean suppressed)
  {
    bannerSuppressed = suppressed;
  }

  protected void loadClientLogo(ImageView imageView)
  {
    // Remembered so that onResume and onConfigurationChanged can reload the logo into the same
    // view.
    logoView = imageView;
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
    }

    Drawable fallbackDrawable = getResources().getDrawable(R.drawable.client_logo);
    // With regions available, the selected region's logo URL is loaded through Picasso, and
    // client_logo is shown if loading fails. An empty URL, or having no regions, uses client_logo
    // directly.
    if (AppConfigManager.getInstance().areRegionsAvailable()) {

      String logoUrl = AppConfigManager.getInstance().getSelectedRegion().logoUrl;
      if (!TextUtils.isEmpty(logoUrl)) {

        // load region logo with a fallback drawable

        RequestCreator requestBuilder = Picasso.with(this).load(logoUrl);
        requestBuilder.error(fallbackDrawable);
        requestBuilder.into(imageView);

      } else {

        // setting region logo to a default drawable

        imageView.setImageDrawable(fallbackDrawable);
      }

    } else {

      // setting app logo

      imageView.setImageDrawable(fallbackDrawable);
    }
  }

  protected void setBannerAdTarget(Advertising.AdTarget adTarget, String adUrl)
  {
    // Only stores the values; they take effect at the next setContentView or reloadBannerAd.
    bannerAdTarget = adTarget;
    bannerAdUrl = adUrl;
  }

  protected void setBannerAdTarget(Advertising.AdTarget adTarget)
  {
    setBannerAdTarget(adTarget, null);
  }

  protected boolean isPushEnabled()
  {
    AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
    if (appConfig != null) {
      // True only when the config enables push and the default provider's id is "urbanAirship";
      // the result is then that provider's own enabled state. Any other provider gives false.
      if (appConfig.pushEnabled()) {
        PushManager pushManager = PushManager.getInstance(this);
        PushProvider pushProvider = pushManager.getDefaultProvider();
        if (pushProvider != null) {

          String pushProviderId = pushProvider.getId();
          if (pushProviderId.equals("urbanAirship")) {

            return pushProvider.isEnabled();
          }
        }
      }
    }

    return false;
  }

  /**********************************************************
   * Activity overrides
   **********************************************************/

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Ensures one receiver per activity instance; onDestroy unregisters it.
    if (connectivityReceiver == null) {
      connectivityReceiver = new ConnectivityReceiver();
      registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // StoryActivity skips preparation in onCreate() and prepares later through
    // prepareInterstitialsOnce().
    if (getInterstitialMode() != InterstitialMode.NO_INTERSTITIAL
        && !(this instanceof StoryActivity)) {
      // initiate interstitial preparation

      prepareInterstitialAds();
    }
  }

  @Override
  public void setSupportActionBar(Toolbar toolbar)
  {
    super.setSupportActionBar(toolbar);

    // The theme is applied as soon as the toolbar is set, which requires a non-null app config.
    this.toolbar = toolbar;

    applyConfigTheme();
  }

  protected void setupActionBar()
  {
    // An existing action bar is kept. Otherwise frn_toolbar is looked up in the content view, so
    // this must run after setContentView.
    if (getSupportActionBar() == null) {
      setSupportActionBar((Toolbar) findViewById(R.id.frn_toolbar));
    }
    tintToolbarIcons();
  }

  @Override
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);

    // Suppression must be set before this call; setting it later does not remove a banner that is
    // already inflated.
    if (!bannerSuppressed) {

      ViewStub bannerAdStub = findViewById(R.id.frn_banner_ad_stub);
      if (bannerAdStub != null) {
        // inflate banner ad stub, if banner ads are enabled in the client configuration

        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        Advertising advertising = appConfig.advertising;
        if (advertising != null) {
          if (advertising.isBannerAdEnabled()) {

            bannerAdStub.setLayoutResource(R.layout.frn_view_banner_ad);
            // The root of frn_view_banner_ad must be a BorderAdUnit for this cast to hold.
            bannerAdView = (BorderAdUnit) bannerAdStub.inflate();
          }
        }
      }

      if (bannerAdView != null) {

        // apply ad behavior and current orientation to banner ad

        refreshBannerAd();

        // refreshBannerAd clears bannerAdView when the config has no advertising section, so the
        // reference is checked again.
        if (bannerAdView != null) {

          bannerAdView.setAdTarget(bannerAdTarget);
          bannerAdView.setAdContentUrl(bannerAdUrl);
          bannerAdView.reloadNetworkAd();

          // Starts bannerVisibility at VISIBLE, the state that fullscreen handling combines with.
          setBannerVisible(true);
        }
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case android.R.id.home:
        // The toolbar's Up button behaves like the back button.
        onBackPressed();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // The banner is destroyed and the receiver unregistered after super.onDestroy().
    if (bannerAdView != null) {
      bannerAdView.destroy();
    }

    if (connectivityReceiver != null) {
      unregisterReceiver(connectivityReceiver);
      connectivityReceiver = null;
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    foreground = true;

    // Every start after the first, such as a return from another activity or from background,
    // reloads the banner with the current target and URL.
    if (!firstStart) {
      reloadBannerAd();
    } else {
      firstStart = false;
    }
  }

  @Override
  protected void onStop()
  {
    super.onStop();

    foreground = false;
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    if (logoView != null) {
      // selected region may have changed

      loadClientLogo(logoView);
    }

    if (bannerAdView != null) {
      bannerAdView.resume();
    }

    if (getInterstitialMode() != InterstitialMode.NO_INTERSTITIAL) {

      // The pending flag makes the tap-triggered attempt happen once per preparation, on the first
      // resume after it.
      if (tapInterstitialPending) {

        interstitialAds.attemptInterstitialAd(this, 1);
        tapInterstitialPending = false;
      }
    }

    // Facebook activation is tracked on every resume, paired with deactivation in onPause.
    FacebookTracker.getInstance().trackAppActivation(this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();

    if (bannerAdView != null) {
      bannerAdView.pause();
    }

    FacebookTracker.getInstance().trackAppDeactivation(this);
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);

    if (logoView != null) {
      loadClientLogo(logoView);
    }

    // Orientation updates are skipped in fullscreen, where the banner is hidden.
    if (bannerAdView != null && !fullscreen) {
      bannerAdView.setOrientation(getResources().getConfiguration().orientation);
    }
  }

  /**********************************************************
   * Impl
   **********************************************************/

  private void refreshBannerAd()
  {
    // Requires a non-null app config. It is called from setContentView just after inflation.
    AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
    Advertising advertising = appConfig.advertising;
    if (advertising != null) {

      bannerAdView.setAdBehavior(advertising);
      bannerAdView.setOrientation(getResources().getConfiguration().orientation);
    } else {
      // Without an advertising section the reference is dropped, so later lifecycle calls skip the
      // banner.
      bannerAdView = null;
    }
  }

  protected void reloadBannerAd()
  {
    if (bannerAdView != null)
    {
      bannerAdView.setAdTarget(bannerAdTarget);
      bannerAdView.setAdContentUrl(bannerAdUrl);
      bannerAdView.reloadNetworkAd();
    }
  }

  protected void prepareInterstitialsOnce()
  {
    if (interstitialPending) {
      // The flag is cleared before preparing, so repeated calls from a subclass prepare at most
      // once.
      interstitialPending = false;

      prepareInterstitialAds();
    }
  }

  private void prepareInterstitialAds()
  {
    AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
    Advertising advertising = appConfig.advertising;
    if (advertising != null
        && advertising.isInterstitialAdsEnabled()) {

      // The base context is passed instead of the activity, while the activity is still passed to
      // the manager's prepareInterstitialAds().
      interstitialAds = InterstitialAdManager.getInstance(getBaseContext(), advertising);
      interstitialAds.prepareInterstitialAds(this, bannerAdUrl);

      // Only the tap-trigger mode schedules an attempt; swipe-only mode just prepares.
      if (getInterstitialMode() == InterstitialMode.INTERSTITIAL_HAS_TAP_TRIGGER) {

        tapInterstitialPending = true;
      }
    }
  }

  /**********************************************************/

  private class ConnectivityReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Because foreground is false until onStart, a broadcast that arrives during registration in
      // onCreate shows no toast.
      if (foreground) {

        if (!NetworkUtils.isNetworkConnected()) {

          Toast.makeText(App.getContext(), R.string.frn_no_network, Toast.LENGTH_SHORT)
              .show();
        }
      }
    }
  }

  /**
   * The default disables interstitials, and subclasses override this to opt in. It is read in
   * onCreate, onResume and prepareInterstitialAds, so it should return the same mode throughout.
   */
  protected InterstitialMode getInterstitialMode()
  {
    return InterstitialMode.NO_INTERSTITIAL;
  }

  /**
   * Interstitial ads delivery modes.
   * Each activity that might show full-screen interstitials should provide the corresponding mode.
   */
  protected enum InterstitialMode
  {
    /**
     * Full-screen interstitial ads must not be displayed.
     */
    NO_INTERSTITIAL,
    /**
     * Swipe-to-next interstitial ads only.
     */
    INTERSTITIALS_SWIPE_ONLY,
    /**
     * Interstitials with a tap trigger; an interstitial is attempted on resume after preparation.
     **/
    INTERSTITIAL_HAS_TAP_TRIGGER;
  }
}
