/*
 * Robolectric tests of app start and of LauncherActivity, run on the config App.onCreate loaded
 * from the bundle, with network calls answered by TestServers. Each test sets config fields or
 * prefs, launches through AppLaunch, and reads the launcher's next started intent from its shadow
 * to see what opens next: the main screen, onboarding, a comeback splash or nothing.
 * AppConfigManager, PushManager, UAirship and the main-screen flag live for the whole process, so
 * reset() undoes the shared changes after each test. The helpers choices and opened turn view
 * state and the next screen into strings for one-line assertions.
 */
package com.sydania.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.sydania.news.App;
import com.sydania.news.R;
import com.sydania.news.analytics.FacebookTracker;
import com.sydania.news.analytics.interstitial.InterstitialAdManager;
import com.sydania.news.analytics.nativead.NativeAdManager;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.Advertising;
import com.sydania.news.model.config.Region;
import com.sydania.news.notifications.PushManager;
import com.sydania.news.testing.AppLaunch;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;
import com.sydania.news.util.Prefs;
import com.urbanairship.UAirship;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/** App start and the launcher's flow, on the bundled config (App.onCreate has loaded it). */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Runs after every test because the config manager and the servers outlive it; it puts back
     * what the other tests assume: the US default locale, no forced first run, no default region
     * and no selected region.
     */
    @After
    public void reset() {
        TestServers.reset();
        Locale.setDefault(Locale.US);
        ConfigFixture.set(AppConfigManager.getInstance(), "shouldForceFtue", false);
        ConfigFixture.set(AppConfigManager.getInstance(), "defaultRegion", null);
        AppConfigManager.getInstance().selectRegion(null);
    }

    /**
     * Launches nothing. App.onCreate has already run before the test body, so each assertion reads
     * state it left in the SDK singletons and in private manager fields that ConfigFixture.get
     * reads by name.
     */
    @Test
    public void appStartLoadsTheConfigConfiguresPushAndSetsUpTheSdks() {
        AppConfig config = AppConfigManager.getInstance().getAppConfig();
        assertTrue(AppConfigManager.getInstance().initialized());
        assertEquals("News 4", config.customer.name);
        assertEquals("urbanAirship", PushManager.getInstance(App.getContext()).getDefaultProvider().getId());
        assertEquals("test-app-key", UAirship.shared().getAirshipConfigOptions().productionAppKey);
        assertEquals("000000000000000", FacebookSdk.getApplicationId());
        assertEquals("000000000000000", ConfigFixture.get(FacebookTracker.getInstance(), "appId"));
        assertTrue(ConfigFixture.get(config.providerSettings, "initialized"));
        assertEquals("KRUX-0000", com.krux.androidsdk.aggregator.KruxEventAggregator.getConfigId());
        // Two hops: the static instance field of InterstitialAdManager, then that manager's
        // currentAd. Its interstitialAd carries the ad unit, so app start has already built a
        // first interstitial from the config.
        Object interstitial = ConfigFixture.get(ConfigFixture.get(InterstitialAdManager.class, "instance"), "currentAd");
        assertEquals("/0000000/news/news", ((com.google.android.gms.ads.doubleclick.PublisherInterstitialAd)
                ConfigFixture.get(interstitial, "interstitialAd")).getAdUnitId());
    }

    @Test
    public void launchAsksTheConfigServiceKeepsTheLocalConfigOnA404SetsItsLocaleLoadsNativeAdsAndOpensTheMainScreen() throws Exception {
        // Set before the launch so the launcher reads it; the check on the resources' first locale
        // shows that the language reached the app context.
        AppConfigManager.getInstance().getAppConfig().settings.locale = "fr";

        // No answers are registered in this test, so the launcher must reach the main screen with
        // the local config still in place.
        Intent main = shadowOf(AppLaunch.launch(null).get()).getNextStartedActivity();

        assertEquals(FranklyNewsActivity.class.getName(), main.getComponent().getClassName());
        // Together the two flags make Android reuse a main screen already in the task and clear
        // whatever sits above it, instead of stacking a second one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertTrue(App.isMainScreenOpen());
        assertTrue(Prefs.getPref("server_app_config", false));
        // Two requests must appear: the secondary config at this path on the feeds host, and a
        // call to a host whose name starts with parse, the config service.
        assertTrue(TestServers.requests().stream().anyMatch(r -> r.getHeader("Host").equals("news-feeds.example")
                && r.getPath().equals("/Production_MA_appconfig/android/news/secondaryAppConfig.json")));
        assertTrue(TestServers.requests().stream().anyMatch(r -> r.getHeader("Host").startsWith("parse")));
        assertEquals("fr", App.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(ConfigFixture.get(NativeAdManager.getInstance(), "initialized"));
        assertEquals("/0000000/news/native", ConfigFixture.get(NativeAdManager.getInstance(), "adUnitId"));
    }

    @Test
    public void sponsorshipSplashShowsAtLaunchAndAgainInLaunchMode2WhenTheAppComesBackAndAClosedLauncherOpensNothing() throws Exception {
        Advertising advertising = AppConfigManager.getInstance().getAppConfig().advertising;
        ConfigFixture.set(advertising, "splashAdsEnabled", true);
        advertising.sponsorship = new Advertising.Sponsorship();
        advertising.sponsorship.imageUrl = "https://www.example.com/sponsor.png";
        advertising.sponsorship.placement = new Advertising.Sponsorship.Placement();
        advertising.sponsorship.placement.position = "bottom";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The served image is a real PNG encoded from a 4 by 2 bitmap, so the sponsorship view can
        // decode it into a drawable.
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        TestServers.serve("www.example.com/sponsor.png", r -> new MockResponse().setBody(new Buffer().write(png.toByteArray())));

        // The launch is timed on the Robolectric uptime clock and must take at least 3000 ms, so
        // the sponsorship holds back the main screen for that long.
        long start = SystemClock.uptimeMillis();
        ActivityController<LauncherActivity> launcher = AppLaunch.launch(null);
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        ImageView sponsorship = launcher.get().findViewById(R.id.frn_image_sponsorship_unit);
        assertNotNull(sponsorship.getDrawable());
        // The bottom placement comes out as bottom gravity, centred horizontally, on the image's
        // FrameLayout params.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) sponsorship.getLayoutParams()).gravity);
        Intent main = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(FranklyNewsActivity.class.getName(), main.getComponent().getClassName());

        // The main screen goes to the background and comes back: the sponsorship shows over it.
        ActivityController<FranklyNewsActivity> screen = Robolectric.buildActivity(FranklyNewsActivity.class, main).setup();
        // Stopping the launcher and then the main screen puts the app in the background;
        // restarting the main screen brings it back and fires the splash.
        launcher.pause().stop();
        screen.pause().stop();
        AppLaunch.clearStarted();
        screen.restart();
        Intent splash = shadowOf(screen.get()).getNextStartedActivity();
        // Launch mode 2 marks the comeback splash. The getter falls back to 0 when the extra is
        // missing, so an intent without it fails here.
        assertEquals(2, splash.getIntExtra("launch_mode", 0));

        start = SystemClock.uptimeMillis();
        launcher = AppLaunch.launch(splash);
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertNotNull(((ImageView) launcher.get().findViewById(R.id.frn_image_sponsorship_unit)).getDrawable());
        // In mode 2 the launcher shows the sponsorship but starts no screen once it ends.
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());

        // Closed while the sponsorship shows at launch: the launcher opens nothing after.
        App.setMainScreenOpen(false);
        // Built directly, not through AppLaunch, so the test can destroy it mid-splash. The await
        // makes sure the sponsor image is showing before that happens.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        ImageView shown = launcher.get().findViewById(R.id.frn_image_sponsorship_unit);
        ConfigFixture.await(() -> shown.getDrawable() != null);
        launcher.pause().stop().destroy();
        // Idling four seconds runs past the 3000 ms the splash lasts, so any start that was still
        // scheduled would have fired before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
    }

    @Test
    public void aScreenStartsWithoutASplashWhenTheConfigCouldNotBeRead() {
        // Clearing parentAppConfig leaves no config to read. A plain activity that starts must
        // still not fire a splash intent.
        ConfigFixture.set(AppConfigManager.getInstance(), "parentAppConfig", null);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void onboardingOpensForNewUsersOrAForcedFirstRunWhenThereIsSomethingToChoose() throws Exception {
        // The secondary config answers with forceFtue and one onboarding customization, so
        // onboarding has a step to show. The first launch opens it and records the forced run in
        // did_force_ftue.
        TestServers.serve("news-feeds.example/Production_MA_appconfig/android/news/", 200,
                "{\"forceFtue\": true, \"ftueCustomizations\": [{\"type\": \"pushNotificationPrompt\"}]}");
        assertEquals(OnBoardingActivity.class.getName(), opened());
        assertTrue(Prefs.getPref("did_force_ftue", false));

        // A user who is neither new nor due a forced run goes straight to the main screen.
        // Clearing did_force_ftue makes the forced run due again, and onboarding opens once more.
        Prefs.setPref("new_user", false);
        assertEquals(FranklyNewsActivity.class.getName(), opened());
        Prefs.setPref("did_force_ftue", false);
        assertEquals(OnBoardingActivity.class.getName(), opened());
    }

    @Test
    public void firstRunOffersTheRegionsAndTagsAndTheChoicesReachTheMainScreenAndPush() throws Exception {
        AppConfigManager.getInstance().getParentAppConfig().regions = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{name:'North', appId:'n'}, {name:'South', appId:'s'}]", Region[].class)));
        // The bundled config.json, read as text, becomes region s's config. Local News is replaced
        // with South News, which later names tab 1, and three segment tags are spliced into
        // pushConfig.
        String config = IOUtils.toString(App.getContext().getAssets().open("config.json"), StandardCharsets.UTF_8);
        TestServers.serve("parse.newsvendor.example/classes/AppConfig/s?", 200, config.replace("Local News", "South News")
                .replace("\"pushConfig\": {", "\"pushConfig\": {segmentTags: [{name: 'weather', defaultEnabled: true},"
                        + " {name: 'traffic', defaultEnabled: true}, {name: 'sports'}], "));
        Intent intent = shadowOf(AppLaunch.launch(null).get()).getNextStartedActivity();
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
        ViewGroup regions = onboarding.findViewById(R.id.frn_group_regions);
        ViewGroup tags = onboarding.findViewById(R.id.frn_layout_segment_tags);
        assertEquals("North=true South=false", choices(regions));
        // Each tag starts from its defaultEnabled; sports has none, so it starts off.
        assertEquals("weather=true traffic=true sports=false", choices(tags));

        // Picking South and tapping weather, which turns it off, leaves traffic as the only chosen
        // tag. Continue saves the region id s.
        regions.getChildAt(1).performClick();
        tags.getChildAt(0).performClick();
        onboarding.findViewById(R.id.frn_button_continue).performClick();
        assertEquals("North=false South=true", choices(regions));
        assertEquals("s", Prefs.getPref("selected_region", ""));

        // Onboarding's next intent goes back through the launcher, which then starts the main
        // screen with region s's config.
        intent = shadowOf(AppLaunch.launch(shadowOf(onboarding).getNextStartedActivity()).get()).getNextStartedActivity();
        FranklyNewsActivity main = Robolectric.buildActivity(FranklyNewsActivity.class, intent).setup().get();
        assertEquals("South News", ((TabLayout) main.findViewById(R.id.frn_tabs)).getTabAt(1).getText());
        // Compared as a set, so order does not matter: traffic is the only segment tag, next to
        // the two frankly tags.
        assertEquals(new HashSet<>(Arrays.asList("frankly", "frankly-3.14.0-android", "traffic")), UAirship.shared().getPushManager().getTags());
    }

    /**
     * Lists each child as text=checked, joined by spaces in child order, for example North=true
     * South=false; trim drops the trailing space. Every child must be a CompoundButton or the cast
     * throws.
     */
    private static String choices(ViewGroup group) {
        StringBuilder choices = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            CompoundButton choice = (CompoundButton) group.getChildAt(i);
            choices.append(choice.getText()).append('=').append(choice.isChecked()).append(' ');
        }
        return choices.toString().trim();
    }

    /**
     * Launches with no intent and returns the class name of the screen the launcher starts. If the
     * launcher starts nothing, this throws.
     */
    private static String opened() throws InterruptedException {
        return shadowOf(AppLaunch.launch(null).get()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void whileTheAppRunsTheLauncherOnlyForwardsPushIntents() {
        // With the main screen marked open, the launcher only relays. A push intent goes on to the
        // main screen with its route as navigation_route, and the launcher finishes.
        App.setMainScreenOpen(true);
        Intent push = LauncherActivity.newIntent(RuntimeEnvironment.getApplication(), true, 3, "push_type_regular", "/weather", null);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, push).setup().get();
        Intent forwarded = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FranklyNewsActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("/weather", forwarded.getStringExtra("navigation_route"));
        assertTrue(launcher.isFinishing());

        // This second intent is not forwarded: nothing starts, and the launcher still finishes.
        launcher = Robolectric.buildActivity(LauncherActivity.class, LauncherActivity.newIntent(launcher, false, 1)).setup().get();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }
}
