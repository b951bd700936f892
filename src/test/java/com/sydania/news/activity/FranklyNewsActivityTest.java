package com.sydania.news.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;
import com.sydania.news.App;
import com.sydania.news.NavigationMenuView;
import com.sydania.news.R;
import com.sydania.news.ads.banner.BorderAdUnit;
import com.sydania.news.analytics.interstitial.InterstitialAdManager;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.fragment.ClosingListFragment;
import com.sydania.news.fragment.FragmentAdState;
import com.sydania.news.fragment.SectionFragment;
import com.sydania.news.fragment.WeatherFragment;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.Section;
import com.sydania.news.notifications.PushManager;
import com.sydania.news.testing.AppLaunch;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;
import com.sydania.news.weather.WeatherLoader;
import com.sydania.news.widget.FixedViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;

/** The main screen as the launcher opens it on the bundled config, and its section-selection rules. */
@RunWith(RobolectricTestRunner.class)
public class FranklyNewsActivityTest {

    @After
    public void reset() {
        TestServers.reset();
        // The last weather outlives a test.
        ConfigFixture.set(WeatherLoader.getInstance(), "weatherData", null);
    }

    @Test
    public void mainScreenShowsTheConfigSectionsWithTheHomeFeedFirstAndFillsTheDrawer() throws Exception {
        ConfigFixture.set(AppConfigManager.getInstance().getAppConfig(), "severeWeatherHomepageEnabled", true);
        FranklyNewsActivity activity = AppLaunch.mainScreen().get();

        TabLayout tabs = activity.findViewById(R.id.frn_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(asList("Home", "Local News", "Politics", "Sports", "Closings", "Weather"), titles);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(asList("Weather Alerts", "Closings", "Local News", "Politics", "Sports", "Weather"), rows(page(activity, 0)));
        assertTrue(page(activity, 1) instanceof SectionFragment);
        FragmentStatePagerAdapter pages = ConfigFixture.get(activity, "pagerAdapter");
        assertTrue(pages.getItem(4) instanceof ClosingListFragment);
        assertTrue(pages.getItem(5) instanceof WeatherFragment);

        assertEquals(asList("Search", "", "Inbox", "", "Weather", "Radar", "", "Home", "Local News", "Politics", "Sports",
                "Closings", "Weather", "", "Settings"), drawer(activity, -1));
        assertEquals("Home", ((NavigationMenuView) activity.findViewById(R.id.frn_nav_view)).getSelectedItemTitle());
        // The banner view of the ad unit fails to load here (no ad server): the strip hides.
        BorderAdUnit banner = (BorderAdUnit) activity.getBannerAdView();
        assertEquals("/0000000/news", ((PublisherAdView) banner.getChildAt(0)).getAdUnitId());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void bannerFollowsTheSelectedSectionAndPageChangesCountTowardsAnInterstitial() throws Exception {
        ConfigFixture.set(AppConfigManager.getInstance().getAppConfig().sections.get(3), "showAds", false);
        FranklyNewsActivity activity = AppLaunch.mainScreen().get();
        FixedViewPager pager = activity.findViewById(R.id.frn_container);
        BorderAdUnit banner = (BorderAdUnit) activity.getBannerAdView();
        Object interstitials = ConfigFixture.get(InterstitialAdManager.class, "instance");
        int swipes = ConfigFixture.get(interstitials, "swipeCount");

        pager.setCurrentItem(1);
        assertEquals("/0000000/news/local", ((PublisherAdView) banner.getChildAt(0)).getAdUnitId());
        pager.setCurrentItem(3);
        assertEquals(View.GONE, banner.getVisibility());
        pager.setCurrentItem(4);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("/0000000/news", ((PublisherAdView) banner.getChildAt(0)).getAdUnitId());
        assertEquals("Closings", ((NavigationMenuView) activity.findViewById(R.id.frn_nav_view)).getSelectedItemTitle());
        assertEquals(swipes + 3, (int) ConfigFixture.get(interstitials, "swipeCount"));
    }

    @Test
    public void liveIconToolbarWeatherAndInboxCountFollowWhatTheServersAndPushSay() throws Exception {
        TestServers.serve("news-feeds.example/Production_MA_appconfig/android/news/", 200,
                "{\"liveStreams\": [{\"type\": \"live\", \"url\": \"https://www.example.com/live.json\"}]}");
        AtomicBoolean live = new AtomicBoolean(true);
        TestServers.serve("www.example.com/live.json", r -> new MockResponse()
                .setBody("{\"isLive\": " + live.get() + ", \"streamUri\": \"https://www.example.com/live.m3u8\"}"));
        TestServers.serve("skywisefeeds.wdtinc.com/", 200, "{\"location\": {\"@attributes\": {\"city\": \"Testville\"},"
                + " \"sfc_ob\": {\"temp_F\": 72, \"wx_code\": 0, \"day_night\": \"day\"}, \"daily_summaries\": {\"daily_summary\": []}, \"hourly_summaries\": {\"hourly_summary\": []}}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30);
        here.setLongitude(-80);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        FranklyNewsActivity activity = AppLaunch.mainScreen().get();

        View liveIcon = activity.findViewById(R.id.frn_image_live);
        assertEquals(View.VISIBLE, liveIcon.getVisibility());
        liveIcon.performClick();
        assertEquals(FranklyVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        live.set(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, liveIcon.getVisibility());

        TextView temperature = activity.findViewById(R.id.frn_weather_temperature);
        ConfigFixture.await(() -> "72\u00b0".equals(temperature.getText().toString()));

        assertEquals(asList(0), counts(activity));
        PushManager.getInstance(activity).onUpdateUnreadCount(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(4), counts(activity));
    }

    @Test
    public void pushOpensItsRouteOnAColdStartAndItsStoryWhenItReachesTheRunningScreen() throws Exception {
        Intent push = LauncherActivity.newIntent(RuntimeEnvironment.getApplication(), true, 3, "push_type_regular", "/weather", null);
        Intent main = shadowOf(AppLaunch.launch(push).get()).getNextStartedActivity();
        ActivityController<FranklyNewsActivity> screen = Robolectric.buildActivity(FranklyNewsActivity.class, main).setup();
        assertTrue(started().contains(WeatherActivity.class.getName()));

        screen.newIntent(FranklyNewsActivity.newIntent(screen.get()).putExtra("push_intent", true)
                .putExtra("push_type", "push_type_rich").putExtra("story_url", "https://www.example.com/story/1"));
        Intent story = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("https://www.example.com/story/1", story.getStringExtra("story_url"));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void sectionsAreSplitIntoDrawerTabsAndHomeFeedByTypeFeedAndEnabledFlag() {
        String feed = ", feeds: [{url: 'https://feeds.example.com/feed/x'}]";
        AppConfig config = ConfigFixture.use("{themeConfig: {swipeEnabled: true}, severeWeatherHomepageEnabled: true, sections: ["
                + "{title: 'Home', sectionType: 'homepage'},"
                + "{title: 'Breaking', sectionType: 'breakingNews', enabled: false},"
                + "{title: 'Breaking On', sectionType: 'breakingNews'},"
                + "{title: 'Web', sectionType: 'internalBrowser'},"
                + "{title: 'Off', sectionType: 'categoryList', enabled: false" + feed + "},"
                + "{title: 'Carousel', sectionType: 'categoryCarousel'" + feed + "},"
                + "{title: 'News', sectionType: 'categoryBlock', contentType: 'newsItemList', route: '/weather'" + feed + "},"
                + "{title: 'Closings', contentType: 'closings'},"
                + "{title: 'Weather', sectionType: 'categoryBlock', contentType: 'weather'},"
                + "{title: 'Subs', contentType: 'newsItemList', useNewsList: true" + feed + ", subSections: ["
                + "  {title: 'S1', contentType: 'newsItemList'" + feed + "}, {title: 'S2', sectionType: 'categoryBlock'},"
                + "  {title: 'S3', contentType: 'newsItemList'}]},"
                + "{title: 'Ad', sectionType: 'contentPageInlineAd'},"
                + "{title: 'Forecast', sectionType: 'WeatherDailyForecast'}]}");
        FranklyNewsActivity activity = Robolectric.buildActivity(FranklyNewsActivity.class,
                FranklyNewsActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppLaunch.clearStarted();

        assertEquals(asList("Home", "Breaking On", "Web", "News", "Closings", "Subs"), drawer(activity, NavigationMenuView.TYPE_FEED));
        FragmentStatePagerAdapter pages = ConfigFixture.get(activity, "pagerAdapter");
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            tabs.add(pages.getPageTitle(i).toString());
        }
        assertEquals(asList("Home", "Carousel", "News", "Closings", "Subs"), tabs);
        // Weather is off in this config, yet its block still goes to the home feed.
        assertEquals(asList("Weather Alerts", "Closings", "Carousel", "News", "Weather", "Subs", "Ad", "Forecast"), rows(page(activity, 0)));
        assertTrue(pages.getItem(3) instanceof ClosingListFragment);
        List<String> subs = new ArrayList<>();
        for (Section s : pages.getItem(4).getArguments().<Section>getParcelableArrayList("sections")) {
            subs.add(s.title);
        }
        assertEquals(asList("S1", "S2"), subs);

        // A section tapped on a page: its route, else its page, else a subsection screen of the current page.
        SectionFragment.OnSectionClickListener click = ConfigFixture.get(pages.getItem(1), "listener");
        FixedViewPager pager = activity.findViewById(R.id.frn_container);
        click.onSectionClick(config.sections.get(6));
        assertEquals(WeatherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Section s1 = config.sections.get(9).subSections.get(0);
        click.onSectionClick(s1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        click.onSectionClick(config.sections.get(7));
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(4);
        click.onSectionClick(s1);
        assertEquals(SubSectionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Fragment page(FranklyNewsActivity activity, int position) {
        FixedViewPager pager = activity.findViewById(R.id.frn_container);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private static List<String> rows(Fragment page) {
        ViewGroup list = page.getView().findViewById(R.id.frn_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /** The drawer's item titles, of one type or (-1) all. */
    private static List<String> drawer(FranklyNewsActivity activity, int type) {
        List<String> titles = new ArrayList<>();
        for (NavigationMenuView.MenuItem2 item : items(activity)) {
            if (type == -1 || item.getType() == type) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    private static List<Integer> counts(FranklyNewsActivity activity) {
        List<Integer> counts = new ArrayList<>();
        for (NavigationMenuView.MenuItem2 item : items(activity)) {
            if (item.getCount() != -1) {
                counts.add(item.getCount());
            }
        }
        return counts;
    }

    private static List<NavigationMenuView.MenuItem2> items(FranklyNewsActivity activity) {
        return ConfigFixture.get(ConfigFixture.get(activity.findViewById(R.id.frn_nav_view), "adapter"), "menuItems");
    }

    private static List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return names;
    }
}
