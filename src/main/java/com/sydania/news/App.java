/*
 * Application subclass that keeps a static context and a main-screen flag, wraps the base context
 * in the configured locale, and sets up third-party services from the loaded app config. onCreate
 * registers ActivityStartTracker and loads the config locally. Outside debug builds, or once the
 * manager reports it is initialized, it configures push and then calls initialize(). initialize()
 * sets up Facebook, Outbrain registration, interstitial prefetch, Krux and Reveal. Each of these
 * steps depends on a non-null AppConfig and its own section, and a missing section is skipped.
 */
package com.sydania.news;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.FacebookSdk;
import com.sydania.news.analytics.FacebookTracker;
import com.sydania.news.analytics.KruxManager;
import com.sydania.news.analytics.interstitial.InterstitialAdManager;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.locale.LocaleHelper;
import com.sydania.news.model.config.Advertising;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.ProviderSettings;
import com.sydania.news.model.config.PushConfig;
import com.sydania.news.model.config.ServiceConfig;
import com.sydania.news.notifications.PushManager;
import com.sydania.news.location.LocationPermissions;
import com.sydania.news.util.AppInfo;
import com.sydania.news.util.PushMigration;
import com.stepleaderdigital.reveal.Reveal;

import com.outbrain.OBSDK.Outbrain;

import org.apache.commons.lang3.StringUtils;

public final class App extends Application
{

  /**
   * Written only through setMainScreenOpen and read only through isMainScreenOpen.
   */
  private static boolean mainScreenOpen = false;

  /**
   * Static so that getContext() works for code without a Context. It is replaced by the
   * locale-wrapped context in attachBaseContext and by the application context in onCreate.
   */
  @SuppressLint("StaticFieldLeak")
  private static Context appContext;

  private static final String TAG = "App";

  public static void setContext(Context context)
  {
    appContext = context;
  }

  /**
   * Obtain the application's global Context object.
   */
  public static Context getContext()
  {
    return appContext;
  }

  public static void setMainScreenOpen(boolean open) {

    mainScreenOpen = open;
  }

  public static boolean isMainScreenOpen(){

    return mainScreenOpen;
  }

  @Override
  protected void attachBaseContext(Context base)
  {
    // The raw base context is published first, then replaced by the localized one once setLocale
    // returns.
    setContext(base);
    Context context = LocaleHelper.Companion.setLocale(base);
    setContext(context);
    super.attachBaseContext(context);
  }

  /**
   * Called from onCreate after push is configured; it reads the config already loaded by
   * initializeLocally().
   */
  public void initialize()
  {
    com.sydania.news.model.config.AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();

    // ad network settings are only read in the app's main process
    {
      // findOwnProcessInfo returns a blank info object with a null processName when this process
      // is not found, so equals is false and the block is skipped.
      ActivityManager.RunningAppProcessInfo processInfo = findOwnProcessInfo();
      if (getPackageName().equals(processInfo.processName)) {
        if (appConfig != null) {
          Advertising advertising = appConfig.advertising;
          if (advertising != null) {
            Advertising.AdNetwork adNetwork = advertising.getAdNetwork();
            if (adNetwork != null) {
            }
          }
        }
      }
    }

    if (appConfig != null) {

      // Facebook setup runs only when tracking is enabled and an app id is present; the tracker
      // receives the id in the callback passed to sdkInitialize, not immediately.
      if (appConfig.trackingEnabled()) {
        String facebookAppId = appConfig.services.facebookAppId;
        if (!TextUtils.isEmpty(facebookAppId)) {
          FacebookSdk.setApplicationId(facebookAppId);

          FacebookSdk.sdkInitialize(this, () -> FacebookTracker.getInstance().setFacebookAppId(facebookAppId));
        }
      }
      ProviderSettings widgetProviderSettings = appConfig.providerSettings;
      if (widgetProviderSettings != null) {

        ProviderSettings.ProviderConfig widgetProvider = widgetProviderSettings.getDefaultProvider();
        if (widgetProvider != null) {

          // StringUtils.equals is used so that a null provider name compares as unequal instead of
          // throwing.
          if (StringUtils.equals(widgetProvider.name, "outbrain")) {
            try {
              // A failed registration marks the settings as not initialized and is logged, and
              // initialize() continues with the remaining services.
              Outbrain.register(this, widgetProvider.key);
              widgetProviderSettings.setInitialized(true);
            } catch (app.SdkException e) {
              widgetProviderSettings.setInitialized(false);
              Log.e(TAG, "Outbrain registration failed", e);
            }
          } else {

            // When the main default provider is not Outbrain, every region config is checked, and
            // Outbrain is registered for each region whose default provider is Outbrain.
            for (AppConfig config : AppConfigManager.getInstance().getRegionAppConfigs())
            {
              ProviderSettings configSettings = config.providerSettings;
              if (configSettings != null) {

                ProviderSettings.ProviderConfig configProvider = configSettings.getDefaultProvider();
                if (configProvider != null) {

                  if (StringUtils.equals(configProvider.name, "outbrain")) {
                    try {
                      Outbrain.register(this, configProvider.key);
                      configSettings.setInitialized(true);
                    } catch (app.SdkException e) {
                      configSettings.setInitialized(false);
                      Log.e(TAG, "Outbrain registration failed", e);
                    }
                  } else {
                    // Region providers other than Outbrain need no registration and are marked
                    // initialized directly.
                    configSettings.setInitialized(true);
                  }
                }
              }
            }

            // The main settings are marked initialized once the region loop ends, whatever each
            // region's result was.
            widgetProviderSettings.setInitialized(true);
          }
        }
      }
      Advertising advertising = appConfig.advertising;
      if (advertising != null) {
        // prefetch interstitial ad

        InterstitialAdManager.getInstance(this, advertising).prefetchAd(null, null);
      }

      ServiceConfig serviceConfig = appConfig.services;
      if (serviceConfig != null) {

        String kruxConfigId = serviceConfig.kruxConfigId;
        // Krux is set up only when the config supplies a non-empty id.
        if (!TextUtils.isEmpty(kruxConfigId)) {


          KruxManager.initialize(this, kruxConfigId);
        }
        String revealKey = serviceConfig.revealKey;
        // Reveal starts only when there is a key and location permission is granted. The key stays
        // on the Reveal singleton, which ActivityStartTracker checks before restarting Reveal.
        if (!TextUtils.isEmpty(revealKey) &&
            LocationPermissions.locationPermissionGranted()) {

          Reveal reveal = Reveal.getInstance();
          reveal.setAPIKey(revealKey);
          reveal.start(this);
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Reapplies the configured locale after a configuration change, such as a system language
    // switch.
    LocaleHelper.Companion.setLocale(this);
  }

  /**
   * Finds this process among the running processes by matching its pid. It returns a blank
   * RunningAppProcessInfo instead of null, so the caller can read processName directly.
   */
  private ActivityManager.RunningAppProcessInfo findOwnProcessInfo()
  {
    android.app.ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
    if (activityManager != null)
      for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses())
        if (info.pid == android.os.Process.myPid())
          return info;
    return new ActivityManager.RunningAppProcessInfo();
  }

  @Override
  public void onCreate()
  {
    super.onCreate();

    Log.v(TAG, "Starting application...");

    // Lets AppCompat load vector drawables from resources on older platform versions.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    setContext(getApplicationContext());

    // Registered before the config loads; the tracker reads the config itself when an activity
    // starts.
    registerActivityLifecycleCallbacks(new ActivityStartTracker());

    // initiate initial loading
    AppConfigManager appConfigManager = AppConfigManager.getInstance();
    appConfigManager.initializeLocally();
    // In debug builds the rest runs only if the local load initialized the manager. In other
    // builds it always runs, and the null checks below cover a missing config.
    if (!AppInfo.isDebug() || appConfigManager.initialized())
    {
      // The push migration check runs before push is configured from the config.
      PushMigration.checkRaycomMigrationPushNotificationSettings();

      AppConfig appConfig = appConfigManager.getAppConfig();
      if (appConfig != null) {
        PushConfig pushConfig = appConfig.pushConfig;
        if (pushConfig != null) {
          PushManager.getInstance(this).configure(pushConfig);
        }
      }

      initialize();
    }
  }
}
