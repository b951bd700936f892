/*
 * Counts the app's started activities so it can tell when the app comes back to the foreground
 * with no activity started. On that transition it restarts Reveal if Reveal has an API key, may
 * show a splash ad, and flags inline content ads for a reload. onActivityStarted raises the count
 * only after its checks, and onActivityStopped lowers it, so the checks see zero only on the first
 * start after every activity has stopped.
 */
package com.sydania.news;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydania.news.activity.LauncherActivity;
import com.sydania.news.activity.OnBoardingActivity;
import com.sydania.news.analytics.splash.SplashAdManager;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.fragment.NewsListFragment;
import com.sydania.news.model.config.Advertising;
import com.sydania.news.model.config.AppConfig;
import com.google.android.gms.ads.AdActivity;
import com.stepleaderdigital.reveal.Reveal;

public class ActivityStartTracker implements Application.ActivityLifecycleCallbacks
{
  /**
   * Number of activities between onStart and onStop; zero means none of the app's activities is
   * currently started.
   */
  private int startedCount = 0;

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle)
  {

  }

  @Override
  public void onActivityStarted(Activity activity)
  {
    // only show splash ad once, when the very first activity is started in a client session

    if (startedCount == 0 && !(activity instanceof LauncherActivity))
    {
      Reveal reveal = Reveal.getInstance();
      if (!TextUtils.isEmpty(reveal.getAPIKey())) {
        reveal.restart(App.getContext());
      }

      // Without an app config (its load failed) there is no splash ad.
      AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
      Advertising advertising = appConfig == null ? null : appConfig.advertising;
      if (advertising != null && advertising.isSplashAdsEnabled())
      {
        // No splash ad is shown over a Google ad screen or over onboarding.
        if (!(activity instanceof AdActivity) && !(activity instanceof OnBoardingActivity)) {
          // display splash ad

          SplashAdManager.SplashAdResult splashAdResult = SplashAdManager.getInstance(advertising).displaySplashAd(activity, false);
          // Only a SPONSORSHIP result starts another activity; any other result leaves the current
          // activity in front.
          if (splashAdResult == SplashAdManager.SplashAdResult.SPONSORSHIP) {

            activity.startActivity(LauncherActivity.newIntent(activity, false, 2));
          }
        }
      }
    }

    // Unlike the block above, this runs for any activity, the launcher included, whenever the
    // count is zero.
    if (startedCount == 0) {
      // activity started from a backgrounded state;
      // we want to refresh content ads

      NewsListFragment.setReloadContentInlineAdPending(true);
    }

    // The count is raised last so that both zero checks above see its value from before this
    // start.
    ++startedCount;
  }

  @Override
  public void onActivityResumed(Activity activity)
  {

  }

  @Override
  public void onActivityPaused(Activity activity)
  {

  }

  @Override
  public void onActivityStopped(Activity activity)
  {
    --startedCount;
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
  {

  }

  @Override
  public void onActivityDestroyed(Activity activity)
  {

  }
}
