package com.sydania.news.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.tabs.TabLayout;
import com.sydania.news.App;
import com.sydania.news.NavigationMenuView;
import com.sydania.news.R;
import com.sydania.news.ads.banner.BorderAdUnit;
import com.sydania.news.analytics.interstitial.InterstitialAdManager;
import com.sydania.news.analytics.nativead.NativeAdManager;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.core.model.weather.WeatherData;
import com.sydania.news.fragment.ClosingListFragment;
import com.sydania.news.fragment.NewsListFragment;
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
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
        ConfigFixture.set(WeatherLoader.getInstance(), "waiting", null);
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
        assertEquals(asList("Weather Alerts", "Closings", "Local News", "Politics", "Sports", "Weather"), titles(page(activity, 0)));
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
        CountDownLatch answer = new CountDownLatch(1); // the stream's state is held back until the screen has started
        TestServers.serve("www.example.com/live.json", r -> {
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return new MockResponse().setBody("{\"isLive\": " + live.get() + ", \"streamUri\": \"https://www.example.com/live.m3u8\"}");
        });
        serveWeatherHere();

        FranklyNewsActivity activity = AppLaunch.mainScreen().get();

        View liveIcon = activity.findViewById(R.id.frn_image_live);
        // The screen starts without waiting for the stream's state.
        assertEquals(View.GONE, liveIcon.getVisibility());
        answer.countDown();
        ConfigFixture.await(() -> liveIcon.getVisibility() == View.VISIBLE);
        liveIcon.performClick();
        assertEquals(FranklyVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        live.set(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ConfigFixture.await(() -> liveIcon.getVisibility() == View.GONE);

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
        assertEquals(asList("Weather Alerts", "Closings", "Carousel", "News", "Weather", "Subs", "Ad", "Forecast"), titles(page(activity, 0)));
        assertTrue(pages.getItem(3) instanceof ClosingListFragment);
        assertEquals(asList("S1", "S2"), titles(pages.getItem(4)));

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

    @Test
    public void homePageShowsEachBlocksStoriesCarouselAndNativeAdAndAFailedFeedKeepsItsTitle() throws Exception {
        AppLaunch.serveSampleFeeds();
        TestServers.serve("feeds.example.com/feed/sports", 500, "");
        Intent main = shadowOf(AppLaunch.launch(null).get()).getNextStartedActivity();
        List<Section> sections = AppConfigManager.getInstance().getAppConfig().sections;
        sections.get(2).sectionType = "categoryCarousel";
        sections.get(1).useNewsList = true; // its page is a news list of Sports
        sections.get(1).subSections = new ArrayList<>(sections.subList(3, 4));
        sections.add(new Gson().fromJson("{title: 'Ad', sectionType: 'contentPageInlineAd'}", Section.class));
        NativeAdManager ads = NativeAdManager.getInstance();
        ConfigFixture.set(ads, "random", new Random(1)); // its first roll serves a content ad
        List<Object> contentAds = ConfigFixture.get(ads, "contentAds");
        contentAds.add(nativeAd("First ad"));
        ActivityController<FranklyNewsActivity> controller = Robolectric.buildActivity(FranklyNewsActivity.class, main).setup();
        ViewGroup home = page(controller.get(), 0).getView().findViewById(R.id.frn_list);

        ConfigFixture.await(() -> ((ViewGroup) home.getChildAt(1)).getChildCount() == 4);
        assertEquals(asList("Local News", "City council approves new riverside park", "Main Street lanes close for repairs next week",
                "Library adds weekend hours"), texts(home.getChildAt(1)));
        ((ViewGroup) home.getChildAt(1)).getChildAt(2).performClick();
        assertEquals("https://feeds.example.com/story/local-2", shadowOf(controller.get()).getNextStartedActivity().getStringExtra("story_url"));
        ViewPager carousel = (ViewPager) ((ViewGroup) ((ViewGroup) home.getChildAt(2)).getChildAt(1)).getChildAt(0);
        ConfigFixture.await(() -> carousel.getVisibility() == View.VISIBLE);
        assertEquals(3, carousel.getAdapter().getCount());
        assertEquals(asList("Sports"), texts(home.getChildAt(3)));
        assertEquals(asList("First ad"), texts(home.getChildAt(5)));

        // closings alert opens its screen; coming back from the background asks for another ad
        ((ViewGroup) home.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(ClosingActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        contentAds.add(nativeAd("Second ad"));
        NewsListFragment.setReloadContentInlineAdPending(true);
        controller.pause().resume();
        assertEquals(asList("Second ad"), texts(home.getChildAt(5)));

        // Swiped back, the home page is put after the news list page next to it, which then resumes
        // first and leaves the pending reload to the home page.
        FixedViewPager pager = controller.get().findViewById(R.id.frn_container);
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        assertTrue(page(controller.get(), 1) instanceof NewsListFragment);
        ViewGroup back = page(controller.get(), 0).getView().findViewById(R.id.frn_list);
        contentAds.add(nativeAd("Third ad"));
        ConfigFixture.set(ads, "random", new Random(1));
        NewsListFragment.setReloadContentInlineAdPending(true);
        controller.pause().resume();
        assertEquals(asList("Third ad"), texts(back.getChildAt(5)));
    }

    @Test
    public void drawerWeatherShowsTheServedWeatherAsRowsAndListsACityPickedInTheSearch() throws Exception {
        serveWeatherHere();
        FranklyNewsActivity activity = AppLaunch.mainScreen().get();
        ViewGroup drawer = activity.findViewById(R.id.frn_nav_view);
        ((ViewGroup) drawer.getChildAt(drawer.getChildCount() - 1)).getChildAt(4).performClick(); // Weather
        ActivityController<WeatherActivity> weather = Robolectric.buildActivity(WeatherActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        View rows = weather.get().findViewById(R.id.frn_list);
        ConfigFixture.await(() -> texts(rows).size() == 6);
        List<String> shown = texts(rows);
        WeatherData data = ConfigFixture.get(WeatherLoader.getInstance(), "weatherData");
        Drawable icon = ((ImageView) weather.get().findViewById(R.id.frn_weather_icon)).getDrawable();
        assertEquals(data.getCurrentObservation().getIconCode(), icon.getLevel());
        assertEquals("Clear, feels like 70\u00b0, humidity 40%, wind S 7 mph", shown.get(0));
        assertTrue(shown.get(2).endsWith(": 71\u00b0, 10% chance of rain"));
        assertEquals(asList("Daily forecast", "Mon: 80\u00b0 / 60\u00b0, 20% chance of rain", "Tornado Warning: Testville County"),
                shown.subList(3, 6));

        weather.get().findViewById(R.id.frn_button_add_city).performClick();
        Intent search = shadowOf(weather.get()).getNextStartedActivity();
        TestServers.serve("weatherapi.newsapp.example/v1.0/cities/", 200, "[{\"name\": \"Springfield, IL\"}]");
        SearchLocationActivity cities = Robolectric.buildActivity(SearchLocationActivity.class, search).setup().get();
        ((EditText) cities.findViewById(R.id.frn_edit_search)).setText("Springfield");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView found = cities.findViewById(R.id.frn_recycler_view_locations);
        ConfigFixture.await(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        assertTrue(cities.isFinishing());
        weather.pause().resume();
        assertEquals(asList("Springfield, IL"), texts(weather.get().findViewById(R.id.frn_list_cities)));
    }

    /** WDT weather (conditions, an hour, a day, a tornado warning) served for the device's location. */
    private static void serveWeatherHere() {
        String dates = "\"solunar_sunrise_utc\": \"2030-06-01 10:30:00\", \"solunar_sunset_utc\": \"2030-06-02 00:20:00\","
                + " \"solunar_moonrise_utc\": \"2030-06-01 16:00:00\", \"solunar_moonset_utc\": \"2030-06-02 03:00:00\"";
        TestServers.serve("skywisefeeds.wdtinc.com/", 200, "{\"location\": {\"@attributes\": {\"city\": \"Testville\"},"
                + " \"sfc_ob\": {\"temp_F\": 72, \"wx_code\": 0, \"day_night\": \"day\", \"wx\": \"Clear\", \"feels_like_F\": 70,"
                + " \"rh_pct\": 40, \"wnd_dir\": \"S\", \"wnd_spd_mph\": 7},"
                + " \"daily_summaries\": {\"daily_summary\": [{\"day_of_week\": \"Mon\", \"max_temp_F\": 80, \"min_temp_F\": 60, \"pop\": 20, " + dates + "}]},"
                + " \"hourly_summaries\": {\"hourly_summary\": [{\"temp_F\": 71, \"pop\": 10, \"time_utc\": \"2030-06-01 10:00:00\"}]}}}");
        TestServers.serve("weather.wdtinc.com/", 200, "<document><active_wwa><county>Testville,Other</county><code>TO.W</code>"
                + "<expires>2030-01-01 12:00:00</expires><description>Take cover</description></active_wwa></document>");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30);
        here.setLongitude(-80);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    private static UnifiedNativeAd nativeAd(String headline) {
        return new UnifiedNativeAd() {
            @Override
            public String getStore() {
                return null;
            }

            @Override
            public String getHeadline() {
                return headline;
            }
        };
    }

    private static Fragment page(FranklyNewsActivity activity, int position) {
        FixedViewPager pager = activity.findViewById(R.id.frn_container);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The titles of the sections a list page shows. */
    private static List<String> titles(Fragment page) {
        List<String> titles = new ArrayList<>();
        for (Section s : page.getArguments().<Section>getParcelableArrayList("sections")) {
            titles.add(s.title);
        }
        return titles;
    }

    /** The texts a view shows, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The drawer's item titles, of one type or (-1) all. */
    private static List<String> drawer(FranklyNewsActivity activity, int type) {
        List<String> titles = new ArrayList<>();
        for (NavigationMenuView.NavigationMenuItem item : items(activity)) {
            if (type == -1 || item.getType() == type) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    private static List<Integer> counts(FranklyNewsActivity activity) {
        List<Integer> counts = new ArrayList<>();
        for (NavigationMenuView.NavigationMenuItem item : items(activity)) {
            if (item.getCount() != -1) {
                counts.add(item.getCount());
            }
        }
        return counts;
    }

    private static List<NavigationMenuView.NavigationMenuItem> items(FranklyNewsActivity activity) {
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
