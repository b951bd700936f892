/*
 * Runs the app's main news screen: it turns the loaded app config into a navigation drawer and a
 * swipeable, tabbed pager of section pages, with a toolbar showing the client logo, a live-stream
 * icon and current weather. populateSections drives the build: it reads the config from
 * AppConfigManager, applies theme colours, sets up interstitials, then uses selectPagerSections to
 * fill the drawer and selectMenuSections to fill the SectionPagerAdapter. selectPagerSections must
 * run first because it records homeSection, which selectMenuSections and updateAds rely on. While
 * the activity is started, broadcast receivers refresh weather and the inbox count, and
 * updateLiveIcon reschedules itself every 30 seconds through the shared handler. onStop removes
 * the receivers and the pending refresh.
 */
package com.sydania.news.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.sydania.news.App;
import com.sydania.news.NavigationMenuView;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.analytics.interstitial.InterstitialAdManager;
import com.sydania.news.analytics2.AnalyticsTracker;
import com.sydania.news.fragment.ClosingListFragment;
import com.sydania.news.fragment.NewsListFragment;
import com.sydania.news.fragment.SectionFragment;
import com.sydania.news.fragment.WeatherFragment;
import com.sydania.news.network.LiveStreamFetcher;
import com.sydania.news.location.LocationPermissions;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.Advertising;
import com.sydania.news.model.config.LiveStreamEntry;
import com.sydania.news.model.config.PushConfig;
import com.sydania.news.model.config.Region;
import com.sydania.news.model.config.Section;
import com.sydania.news.model.config.ThemeConfig;
import com.sydania.news.navigation.NavigationHelper;
import com.sydania.news.notifications.PushManager;
import com.sydania.news.notifications.WeatherPushSubscriptions;
import com.sydania.news.user.LiveStream;
import com.sydania.news.util.AppInfo;
import com.sydania.news.util.AppShortcuts;
import com.sydania.news.util.ColorUtils;
import com.sydania.news.util.NetworkUtils;
import com.sydania.news.weather.WeatherLoader;
import com.sydania.news.widget.CustomTextView;
import com.sydania.news.widget.FixedViewPager;
import com.sydania.news.widget.FranklyVideoView;
import com.google.android.material.tabs.TabLayout;
import com.urbanairship.UAirship;

import com.sydania.news.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The banner calls, loadClientLogo, applyConfigTheme and the interstitialAds field are inherited
 * from BaseActivity.
 */
public class FranklyNewsActivity extends BaseActivity {
    private static final String TAG = "FranklyNewsActivity";

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationMenuView navigationMenu;
    private FixedViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView liveImage;
    private ImageView weatherIcon;
    private CustomTextView weatherTemperature;
    private ImageView logoImage;

    /**
     * Created anew by each populateSections call, so it stays null until the config has been
     * loaded at least once.
     */
    private SectionPagerAdapter pagerAdapter;
    /**
     * Set only at the end of a populateSections run that found a config, so trackCurrentScreen
     * reports nothing before the pager exists.
     */
    private boolean configLoaded;
    /**
     * Index of the last selected page. onPageSelected uses it to skip interstitials when the page
     * did not change, and onBackPressed and trackCurrentScreen read it.
     */
    private int currentPage;
    /**
     * The complete section list from the config, including sections that get no page; the home
     * page's blocks are built from this list.
     */
    private List<Section> sections;
    /**
     * Set by selectPagerSections to the last homepage section it sees. updateAds compares against
     * it by identity.
     */
    private Section homeSection;

    private boolean sectionSwitched;
    /**
     * Set by the section click listener before switching pages and cleared on the next page
     * selection that has a titled tab.
     */
    private boolean subSectionPending;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, so the
     * live refresh task runs there.
     */
    private Handler handler;
    private LiveRefreshTask liveRefreshTask;
    /**
     * Milliseconds timestamp of the last severe-weather subscription. Because it starts at zero,
     * the first eligible onStart always subscribes.
     */
    private long lastSevereWeatherPush = 0;

    /**
     * Supplies one page per entry in its own sections list; FragmentStatePagerAdapter destroys and
     * recreates page fragments as they leave and re-enter range.
     */
    public class SectionPagerAdapter extends FragmentStatePagerAdapter {
        private List<Section> sections;

        SectionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            sections = null;
        }

        /**
         * Keeps the sub-sections that a news list can render: newsItemList sections with feeds and
         * a feed URL, category carousels, video blocks, and category blocks whose content type is
         * not newsItemList. Matching on type strings ignores case.
         */
        private ArrayList<Section> filterNewsSections(List<Section> sections) {
            ArrayList<Section> list = new ArrayList<>();
            for (Section section : sections) {
                List<Section.Feed> feeds = section.feeds;
                if ((feeds != null && feeds.size() > 0 && section.hasFeedUrl() && section.contentType.equalsIgnoreCase("newsItemList")) ||
                        section.sectionType.equalsIgnoreCase("categoryCarousel") ||
                        section.sectionType.equalsIgnoreCase("videoBlock") ||
                        (!section.contentType.equalsIgnoreCase("newsItemList") && section.sectionType.equalsIgnoreCase("categoryBlock"))) {
                    list.add(section);
                }
            }
            return list;
        }

        /**
         * Uses the same block rules as filterNewsSections and also accepts weather category
         * blocks, daily forecasts, and inline ads on phones only. A closing section that fails
         * these tests is pulled to the front instead. For example, [News A, Closings, Video B]
         * with homepage alerts enabled becomes [Alerts, Closings, News A, Video B].
         */
        private ArrayList<Section> buildHomeSections(AppConfig appConfig, List<Section> sections) {
            ArrayList<Section> list = new ArrayList<>();
            Section closingAlert = null;
            for (Section section : sections) {
                List<Section.Feed> feeds = section.feeds;
                if ((feeds != null && feeds.size() > 0 && section.hasFeedUrl() && section.contentType.equalsIgnoreCase("newsItemList")) ||
                        section.sectionType.equalsIgnoreCase("categoryCarousel") ||
                        section.sectionType.equalsIgnoreCase("videoBlock") ||
                        (!section.contentType.equalsIgnoreCase("newsItemList") && section.sectionType.equalsIgnoreCase("categoryBlock")) ||
                        (section.isWeather() && section.sectionType.equalsIgnoreCase("categoryBlock")) ||
                        (!AppInfo.isTablet() && section.sectionType.equalsIgnoreCase("contentPageInlineAd")) ||
                        section.sectionType.equalsIgnoreCase("WeatherDailyForecast")) {
                    list.add(section);
                } else if (section.isClosing()) {
                    // Only one closing section is kept; a later one replaces an earlier one.
                    closingAlert = section;
                }
            }
            if (closingAlert != null) {
                // This overwrites the type on the config's own Section object, not on a copy.
                closingAlert.sectionType = "closingsAlert";
                list.add(0, closingAlert);
            }
            if (appConfig.severeWeatherHomepageEnabled()) {
                Section alertsSection = new Section(getString(R.string.frn_weather_alerts));
                alertsSection.sectionType = "severeWeatherAlert";
                // Inserted at index 0 after the closing section, so the alert block comes before
                // it.
                list.add(0, alertsSection);
            }
            return list;
        }

        private SectionFragment createSectionPage(Section section) {
            SectionFragment sectionFragment = SectionFragment.newInstance(section);
            // A section with a valid route opens its own screen. Otherwise the listener jumps to
            // the matching pager page, or, if no page matches, opens the current page's
            // sub-sections with the clicked one preselected.
            sectionFragment.setOnSectionClickListener(clickedSection -> {
                if (clickedSection.hasValidRoute()) {
                    NavigationHelper.instance.navigate(FranklyNewsActivity.this, clickedSection.route, clickedSection);
                    return;
                }
                subSectionPending = true;
                // This resolves to indexOf on the adapter's list, so a section that is not a page
                // gives -1 and takes the else branch.
                int position = pagerAdapter.getItemPosition(clickedSection);
                if (position >= 0) {
                    viewPager.setCurrentItem(position, false);
                } else {
                    Section currentSection = pagerAdapter.getSection(viewPager.getCurrentItem());
                    if (currentSection.subSections != null && currentSection.subSections.size() > 0) {
                        startActivity(SubSectionsActivity.newIntent(FranklyNewsActivity.this, currentSection, clickedSection));
                    }
                }
            });
            return sectionFragment;
        }

        @Override
        public int getCount() {
            // Reports at least one page, so the pager shows an empty placeholder fragment while
            // sections is still null.
            return Math.max(sections == null ? 0 : sections.size(), 1);
        }

        @Override
        public Fragment getItem(int position) {
            Section section = getSection(position);
            if (section == null) {
                return new Fragment();
            }
            // Only the first page gets the homepage treatment. A homepage section at any other
            // position falls through to the later checks.
            if (section.isHomepage() && position == 0) {
                // Passes the activity's full config list rather than this adapter's filtered
                // pages, so the home page can show blocks that have no tab of their own.
                return NewsListFragment.newInstance(buildHomeSections(AppConfigManager.getInstance().getAppConfig(),
                        FranklyNewsActivity.this.sections), true);
            } else if (section.isClosing()) {
                return new ClosingListFragment();
            } else if (section.isWeather()) {
                return new WeatherFragment();
            } else {
                List<Section> subSections = section.subSections;
                // A section without sub-sections always gets a plain SectionFragment. One with
                // sub-sections gets a news list only when useNewsList is set.
                if (subSections == null || subSections.size() <= 0) {
                    return createSectionPage(section);
                }
                if (section.useNewsList) {
                    return NewsListFragment.newInstance(filterNewsSections(subSections));
                }
                return createSectionPage(section);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            if (sections != null) {
                return sections.indexOf(object);
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Section section = sections == null ? null : sections.get(position);
            return section == null ? "" : section.title;
        }

        Section getSection(int position) {
            // Throws for a position outside the list. Callers pass pager positions, which getCount
            // bounds.
            return sections == null ? null : sections.get(position);
        }

        public void setSections(List<Section> sections) {
            // The list is stored by reference, not copied. Notifying makes ViewPager query
            // getCount and the titles again.
            this.sections = sections;
            notifyDataSetChanged();
        }
    }

    /**
     * Each run calls updateLiveIcon, which schedules this task again, forming a 30-second poll
     * until cancelLiveRefresh removes it.
     */
    private class LiveRefreshTask implements Runnable {
        @Override
        public void run() {
            Log.i(TAG, "Refreshing live");
            updateLiveIcon();
        }
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageSelected(int position) {
            Advertising advertising = AppConfigManager.getInstance().getAppConfig().advertising;
            // Interstitials are tried only when the selection moves to a different page, not when
            // the same page is re-selected.
            if (interstitialAds != null && advertising.isInterstitialAdsEnabled() && currentPage != position) {
                interstitialAds.attemptInterstitialAd(FranklyNewsActivity.this, 0);
            }
            currentPage = position;
            // Menu selection, analytics and ads are updated only for positions that have a tab.
            if (position < tabLayout.getTabCount()) {
                final Section section = pagerAdapter.getSection(position);
                navigationMenu.setSelectedItemTitle(section.title);
                navigationMenu.bindMenu();
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null && tab.getText() != null) {
                    if (sectionSwitched) {
                        sectionSwitched = false;
                    }
                    if (subSectionPending) {
                        subSectionPending = false;
                    }
                    // Position 0 is always reported as the home screen, whatever section sits
                    // there.
                    if (position == 0) {
                        AnalyticsTracker.instance.trackScreenViewHome();
                    } else {
                        if (section.isClosing()) {
                            AnalyticsTracker.instance.trackScreenViewClosings();
                        } else {
                            AnalyticsTracker.instance.trackScreenViewCategory(section.title);
                        }
                    }
                }
                // Banner visibility and targeting follow every selected page, including ones whose
                // tab has no text.
                updateAds(section);
            }
        }
    }

    /**
     * A local broadcast carries the new inbox unread count, which defaults to 0 when the extra is
     * missing. The receiver is registered only between onStart and onStop.
     */
    private BroadcastReceiver unreadCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("push.UPDATE_UNREAD_COUNT".equals(intent.getAction())) {
                int unreadCount = intent.getIntExtra("unread_count", 0);
                updateInboxCount(unreadCount);
            }
        }
    };

    private final BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any update-weather broadcast reloads the weather without forcing it, leaving the
            // choice to reuse cached data to WeatherLoader.
            loadWeather(false);
        }
    };

    public void clearWeather() {
        WeatherLoader.getInstance().clear(weatherIcon, weatherTemperature);
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, FranklyNewsActivity.class);
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK); // get rid of this flag
        // With CLEAR_TOP and SINGLE_TOP, an existing instance of this screen is reused and the
        // activities above it are closed. The intent then arrives through onNewIntent, which
        // handles pushes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public FranklyNewsActivity() {
        configLoaded = false;
        currentPage = 0;
        homeSection = null;
        // Both objects are created once per activity, so cancelLiveRefresh can remove exactly the
        // runnable that scheduleLiveRefresh posted.
        handler = new Handler();
        liveRefreshTask = new LiveRefreshTask();
    }

    /**
     * Builds the drawer items in a fixed order: search, divider, inbox and divider, weather,
     * traffic, radar, divider, region selector, one item per section, divider, settings. The same
     * divider instance is added several times. The region selector's index, or -1 when there are
     * no regions, is passed to the menu.
     */
    private void populateNavigationMenu(AppConfig appConfig, List<Section> sections) {
        if (appConfig != null) {
            ArrayList<NavigationMenuView.NavigationMenuItem> navigationMenuItems = new ArrayList<>();
            if (appConfig.searchEnabled()) {
                navigationMenuItems.add(new NavigationMenuView.NavigationMenuItem(getString(R.string.frn_search), R.drawable.frn_ic_search, NavigationMenuView.TYPE_SETTINGS));
            }
            NavigationMenuView.NavigationMenuItem separator = new NavigationMenuView.NavigationMenuItem("",
                    0, NavigationMenuView.TYPE_DIVIDER);
            navigationMenuItems.add(separator);

            PushConfig pushConfig = appConfig.pushConfig;
            if (pushConfig != null && pushConfig.inboxEnabled()) {
                navigationMenuItems.add(new NavigationMenuView.NavigationMenuItem(
                    getString(R.string.frn_inbox), 0, NavigationMenuView.TYPE_INBOX));
                navigationMenuItems.add(separator);
            }
            if (appConfig.weatherEnabled()) {
                navigationMenuItems.add(new NavigationMenuView.NavigationMenuItem(getString(R.string.frn_weather), 0, NavigationMenuView.TYPE_SETTINGS));
            }
            if (appConfig.trafficEnabled()) {
                navigationMenuItems.add(new NavigationMenuView.NavigationMenuItem(getString(R.string.frn_traffic), 0, NavigationMenuView.TYPE_SETTINGS));
            }
            if (appConfig.radarVisibilityInNavigationMenu()) {
                navigationMenuItems.add(new NavigationMenuView.NavigationMenuItem(getString(R.string.frn_radar), 0, NavigationMenuView.TYPE_SETTINGS));
            }
            navigationMenuItems.add(separator);
            int regionPosition = -1;
            List<Region> regions = AppConfigManager.getInstance().getRegions();
            if (regions != null && !regions.isEmpty()) {
                List<String> regionNames = new ArrayList<>();
                for (Region region : regions) {
                    regionNames.add(region.name);
                }
                Region region = AppConfigManager.getInstance().getSelectedRegion();
                // When regions exist, a selected region must also exist, because its name is read
                // without a null check.
                navigationMenuItems.add(new NavigationMenuView.NavigationMenuItem(region.name,
                        0, NavigationMenuView.TYPE_SELECTOR,
                        getString(R.string.frn_region), regionNames, null, R.drawable.frn_ic_arrow_drop_down, -1));
                regionPosition = navigationMenuItems.size() - 1;
            }
            for (Section section : sections) {
                NavigationMenuView.NavigationMenuItem sectionItem = new NavigationMenuView.NavigationMenuItem(
                        section.title, 0, NavigationMenuView.TYPE_FEED);
                sectionItem.setSection(section);
                navigationMenuItems.add(sectionItem);
                // The first homepage section becomes the highlighted item only if nothing is
                // selected yet, so a choice made earlier survives rebuilds.
                if (navigationMenu.getSelectedItemTitle() == null && section.isHomepage()) {
                    navigationMenu.setSelectedItemTitle(section.title);
                }
            }
            navigationMenuItems.add(separator);
            navigationMenuItems.add(new NavigationMenuView.NavigationMenuItem(getString(R.string.frn_settings),
                    R.drawable.frn_ic_settings, NavigationMenuView.TYPE_SETTINGS));
            navigationMenu.setNavigationMenuItems(navigationMenuItems);
            navigationMenu.setRegionIndex(regionPosition);
            navigationMenu.bindMenu();
        }
    }

    /**
     * With the live icon showing, the logo is pinned to the start. Otherwise it gets a start
     * margin that centres it across the full toolbar. The margin is measured from where the
     * toolbar's content begins, so the inset is subtracted. Example: width 1080, logo width 300,
     * inset 168 gives 540 - 150 - 168 = 222.
     */
    private void positionLogo(boolean withLive, float toolbarWidth, float leftInset) {
        logoImage = findViewById(R.id.frn_image_logo);
        if (withLive) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)logoImage.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            layoutParams.setMarginStart(0);
            logoImage.setLayoutParams(layoutParams);
            loadClientLogo(logoImage);
        } else {
            toolbar = findViewById(R.id.frn_toolbar);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)logoImage.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            // layoutParams.width is the layout's declared width, so this arithmetic gives a
            // centred result only when that width is an exact pixel size.
            layoutParams.setMarginStart((int)(toolbarWidth / 2 - layoutParams.width / 2 - leftInset));
            logoImage.setLayoutParams(layoutParams);
            loadClientLogo(logoImage);
        }
    }

    private void setupInterstitialAds() {
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        if (appConfig.advertising != null && appConfig.advertising.isInterstitialAdsEnabled()) {
            // The manager is built from the base context and the advertising config, then told to
            // prepare ads before any page change asks for one.
            interstitialAds = InterstitialAdManager.getInstance(getBaseContext(), appConfig.advertising);
            interstitialAds.prepareInterstitialAds(this, null);
        }
    }

    /**
     * Runs for launch and re-delivered intents. Regular pushes navigate by route. Other pushes
     * without Urban Airship actions open a story from the first non-null source: push URI, then
     * VIEW data, then the story_url extra. An intent flagged as a push must carry a push_type
     * extra, since equals is called on it.
     */
    private void handlePushIntent() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("push_intent", false)) {
            if (intent.getStringExtra("push_type").equals("push_type_regular")) {
                String route = intent.getStringExtra("navigation_route");
                String pushUrl = intent.getStringExtra("url");
                NavigationHelper.instance.navigate(this, route, null, pushUrl);
            } else if (TextUtils.isEmpty(intent.getStringExtra("com.urbanairship.actions"))) {
                String pushUrl = PushManager.uriFromIntent(intent);
                if (pushUrl == null && Intent.ACTION_VIEW.equals(intent.getAction())) {
                    pushUrl = intent.getDataString();
                }
                if (pushUrl == null) {
                    pushUrl = intent.getStringExtra("story_url");
                }
                if (!TextUtils.isEmpty(pushUrl)) {
                    startActivity(StoryActivity.newIntent(this, pushUrl));
                }
            }
        }
    }

    /**
     * Chooses the sections for the drawer and records homeSection. Homepage sections are always
     * kept, breaking news only when enabled, and enabled non-carousel sections with feeds always.
     * Any other section is kept only if it opens in a browser, is a closing list, or is weather
     * while weather is enabled.
     */
    private List<Section> selectPagerSections(AppConfig appConfig, List<Section> sections) {
        List<Section> sectionsList = new ArrayList<>();
        for (Section section : sections) {
            if (section.isHomepage()) {
                homeSection = section;
                sectionsList.add(section);
            } else if (section.isBreakingNews()) {
                if (section.isBreakingNews() && section.enabled) {
                    sectionsList.add(section);
                }
            } else {
                List<Section.Feed> feeds = section.feeds;
                if (feeds == null || feeds.size() <= 0 || !section.hasFeedUrl() || !section.enabled
                        || org.apache.commons.lang3.StringUtils.equals(section.sectionType, "categoryCarousel")) {
                    if (section.isTargetDisplayInternalBrowser() || section.isTargetDisplayExternalBrowser()) {
                        sectionsList.add(section);
                    } else if (section.isClosing()) {
                        sectionsList.add(section);
                    } else if (section.isWeather() && appConfig.weatherEnabled()) {
                        sectionsList.add(section);
                    }
                } else {
                    sectionsList.add(section);
                }
            }
        }
        return sectionsList;
    }

    private List<Section> selectMenuSections(AppConfig appConfig, List<Section> sections) {
        List<Section> sectionsList = new ArrayList<>();
        for (Section section : sections) {
            List<Section.Feed> feeds = section.feeds;
            // keep enabled sections that have feeds, or enabled closings / weather sections
            if ((feeds == null || feeds.size() <= 0 || !section.hasFeedUrl() || !section.enabled) && !(section.isClosing() || (section.isWeather() &&
                    appConfig.weatherEnabled())) || !section.enabled) {
                continue;
            }
            sectionsList.add(section);
        }
        if (homeSection != null && homeSection.enabled) {
            // This depends on homeSection having already been set by selectPagerSections on the
            // same config.
            sectionsList.add(0, homeSection);
        }
        return sectionsList;
    }

    private void updateAds(Section section) {
        Advertising advertising = AppConfigManager.getInstance().getAppConfig().advertising;
        if (advertising != null) {
            // When homeSection is still null, a null section arrives here equal to it. It then
            // gets the placeholder titled with the advertising default title, the same as the null
            // branch.
            if (section == homeSection) {
                section = homeSection != null ? homeSection : new Section(advertising.defaultSectionTitle);
            } else if (section == null) {
                section = new Section(advertising.defaultSectionTitle);
            }
            // showAds decides per section whether the banner is hidden or retargeted and reloaded.
            if(!section.showAds()) {
                setBannerVisible(false);
            }
            else {
                setBannerVisible(true);
                setBannerAdTarget(section.getAdTarget());
                reloadBannerAd();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateInboxCount(int newCount) {
        navigationMenu.setInboxCount(newCount);
    }

    private void scheduleLiveRefresh() {
        // Cancelling first keeps at most one pending refresh, however often updateLiveIcon runs.
        cancelLiveRefresh();
        Log.i(TAG, "Scheduled Live refresh");
        handler.postDelayed(liveRefreshTask, 30000);
    }

    private void cancelLiveRefresh() {
        Log.d(TAG, "Cancel live refresh");
        handler.removeCallbacks(liveRefreshTask);
    }

    /**
     * Does nothing when no config is loaded. Otherwise it rebuilds theme, interstitials, drawer
     * and pager in that order, replacing any earlier adapter, and sets the initial banner from the
     * home section.
     */
    private void populateSections() {
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        if (appConfig != null) {
            sections = appConfig.sections;
            applyThemeColors();
            setupInterstitialAds();
            List<Section> pagerSections = selectPagerSections(appConfig, sections);
            populateNavigationMenu(appConfig, pagerSections);

            List<Section> menuSections = selectMenuSections(appConfig, sections);
            pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
            pagerAdapter.setSections(menuSections);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            updateAds(homeSection);
            configLoaded = true;
        }
    }

    private void showNetworkError() {
        // The dialog cannot be dismissed without pressing OK. OK closes the screen if the device
        // is still offline; otherwise it runs the startup loading that onCreate skipped.
        new AlertDialog.Builder(this).setCancelable(false).setMessage(
                getString(R.string.frn_error_message_network)).setPositiveButton(
                R.string.frn_ok, (dialog, which) -> {
                    if (!NetworkUtils.isNetworkConnected()) {
                        finish();
                    } else {
                        populateSections();
                        trackCurrentScreen();
                        loadWeather(false);
                        updateLiveIcon();
                    }
                }).show();
    }

    /**
     * Uses the same reporting as onPageSelected, so returning to the screen logs the page that is
     * showing.
     */
    private void trackCurrentScreen() {
        if (configLoaded) {
            if (currentPage == 0) {
                AnalyticsTracker.instance.trackScreenViewHome();
            } else {
                Section section = pagerAdapter.getSection(currentPage);
                if (section.isClosing()) {
                    AnalyticsTracker.instance.trackScreenViewClosings();
                } else {
                    AnalyticsTracker.instance.trackScreenViewCategory(section.title);
                }
            }
        }
    }

    /**
     * Registers a one-shot listener. It detaches itself on the first layout, captures the
     * toolbar's width and start inset, and posts the logo positioning to the main looper so it
     * runs after the layout pass finishes.
     */
    private void watchToolbarLayout() {
        toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                toolbar.removeOnLayoutChangeListener(this);
                final float toolbarWidth = right - left;
                final float leftInset = toolbar.getContentInsetStartWithNavigation();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        positionLogo(liveImage.getVisibility() == View.VISIBLE, toolbarWidth, leftInset);
                    }
                });
            }
        });
    }

    private void updateLiveIcon() {
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        // Dereferences the config directly, so it must be loaded before this runs.
        List<LiveStreamEntry> liveStreamEntries = appConfig.liveStreams;
        if (liveStreamEntries != null) {
            LiveStreamEntry entry = null;
            for(LiveStreamEntry liveStreamEntry : liveStreamEntries) {
                // Only the first entry of live type is used.
                if (liveStreamEntry.type.equals(LiveStreamEntry.TYPE_LIVE)) {
                    entry = liveStreamEntry;
                    break;
                }
            }
            if (entry != null) {
                final String liveUrl = entry.url;
                // The stream's state is awaited off the main thread and shown on it; the logo is
                // placed again when the icon's visibility changes.
                new Thread(() -> {
                    try {
                        Future<LiveStream> futureLiveStream = LiveStreamFetcher.submitFetchLiveStream(liveUrl);
                        // get() blocks until the fetch finishes, which is why this runs on a
                        // separate thread rather than the main one.
                        LiveStream liveStream = futureLiveStream.get();
                        runOnUiThread(() -> {
                            int previousVisibility = liveImage.getVisibility();
                            if (liveStream != null && liveStream.live) {
                                liveImage.setVisibility(View.VISIBLE);
                                // The click listener is replaced on every live result, so the
                                // video opened is always built from the most recent stream.
                                liveImage.setOnClickListener(view -> {
                                    startActivity(FranklyVideoActivity.newIntent(this, new FranklyVideoView.VideoWrapper(liveStream),
                                            null, "live_icon", null, false));
                                });
                            } else {
                                liveImage.setVisibility(View.GONE);
                            }
                            // The logo is moved only when the icon's visibility actually changed,
                            // which avoids a layout change on every 30-second poll.
                            if (liveImage.getVisibility() != previousVisibility) {
                                positionLogo(liveImage.getVisibility() == View.VISIBLE, toolbar.getWidth(), toolbar.getContentInsetStartWithNavigation());
                            }
                        });
                    } catch (ExecutionException | InterruptedException e) {
                        Log.e(TAG, "Error in fetching live video stream");
                    }
                }).start();
                // Scheduled right after the thread starts, whatever the fetch result, so polling
                // continues through errors.
                scheduleLiveRefresh();
            } else {
                liveImage.setVisibility(View.GONE);
            }
        } else {
            liveImage.setVisibility(View.GONE);
        }
    }

    protected void applyThemeColors() {
        super.applyConfigTheme();
        AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
        // A missing theme config counts as swiping disabled, which hides the tabs and locks
        // paging.
        boolean swipeEnabled = appConfig.themeConfig != null && appConfig.themeConfig.swipeEnabled;
        tabLayout.setVisibility(swipeEnabled ? View.VISIBLE : View.GONE);
        viewPager.setPagingEnabled(swipeEnabled);
        ThemeConfig themeConfig = appConfig.themeConfig;
        if (themeConfig != null) {
            int backgroundColor = themeConfig.backgroundColor;
            int foregroundColor = themeConfig.textColor;
            ColorStateList navigationItemColors = ColorUtils.convertToColorStateList(foregroundColor);
            // Unselected tab text uses the foreground colour at 70% alpha; the selected tab uses
            // it fully opaque.
            tabLayout.setTabTextColors(ColorUtils.adjustAlpha(foregroundColor, 0.7f), foregroundColor);
            tabLayout.setBackgroundColor(backgroundColor);
            toolbar.setBackgroundColor(backgroundColor);
            navigationMenu.setBackgroundColor(backgroundColor);
            navigationMenu.setItemTextColor(navigationItemColors);
            navigationMenu.setItemIconTintList(navigationItemColors);
            weatherTemperature.setTextColor(foregroundColor);
            toolbar.getNavigationIcon().setColorFilter(foregroundColor, PorterDuff.Mode.MULTIPLY);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public void loadWeather(boolean force) {
        WeatherLoader.getInstance().load(this, weatherIcon, weatherTemperature, force);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LocationPermissions locationPermissions = LocationPermissions.getInstance();
        // LocationPermissions handles its own request codes and returns true when it consumed the
        // result; anything else goes to the superclass.
        if (!locationPermissions.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The back button first closes an open drawer, then pops a fragment, then returns a
        // swipeable pager to page 0, and only then leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            ThemeConfig themeConfig = AppConfigManager.getInstance().getAppConfig().themeConfig;
            if (themeConfig.swipeEnabled && currentPage != 0) {
                viewPager.setCurrentItem(0);
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The toolbar width changes with the configuration, so the logo is placed again after the
        // next layout.
        watchToolbarLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_frankly_news);
        toolbar = findViewById(R.id.frn_toolbar);
        setSupportActionBar(toolbar);
        weatherIcon = findViewById(R.id.frn_weather_icon);
        weatherTemperature = findViewById(R.id.frn_weather_temperature);
        viewPager = findViewById(R.id.frn_container);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.frn_category_divider_width));
        viewPager.setPageMarginDrawable(R.color.frn_category_divider);
        // The listener is attached before any adapter exists, so every page change after
        // populateSections reaches it.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        tabLayout = findViewById(R.id.frn_tabs);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        liveImage = findViewById(R.id.frn_image_live);
        logoImage = findViewById(R.id.frn_image_logo);
        loadClientLogo(logoImage);
        drawerLayout = findViewById(R.id.frn_drawer_layout);
        // Extends the standard toggle only to record a screen view each time the drawer opens.
        ActionBarDrawerToggle barDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.frn_navigation_drawer_open, R.string.frn_navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                AnalyticsTracker.instance.trackScreenViewMainMenu();
            }
        };
        drawerLayout.addDrawerListener(barDrawerToggle);
        barDrawerToggle.syncState();
        navigationMenu = findViewById(R.id.frn_nav_view);
        navigationMenu.setEventListener(new NavigationMenuView.NavigationMenuListener() {
            @Override
            public void closeDrawer() {
                drawerLayout.closeDrawer(GravityCompat.START);
            }

            @Override
            public int getSectionPosition(Section section) {
                // Returns -1 when the section has no page, using the adapter's indexOf lookup.
                return pagerAdapter.getItemPosition(section);
            }

            @Override
            public void needPopulateMenu() {
                // Rebuilds only the drawer from the current config; the pager and its adapter are
                // left as they are.
                AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
                sections = appConfig.sections;
                List<Section> pagerSections = selectPagerSections(appConfig, sections);
                populateNavigationMenu(appConfig, pagerSections);
            }

            @Override
            public void regionChanged(Region region) {
                // A region change rebuilds drawer and pager, clears the shown weather before a
                // forced reload, and refreshes the live icon and logo for the new region.
                populateSections();
                clearWeather();
                loadWeather(true);
                updateLiveIcon();
                loadClientLogo(logoImage);
            }

            @Override
            public void sectionChanged(Section section) {
                updateAds(section);
            }

            @Override
            public void setCurrentItem(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        // Without a connection the pager is not built now; the error dialog's OK button builds it
        // later.
        if (NetworkUtils.isNetworkConnected()) {
            populateSections();
        } else {
            showNetworkError();
        }
        AppShortcuts.addAppShortcuts(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.setMainScreenOpen(false);
        AnalyticsTracker.instance.flush();
        // Removing the pending runnable keeps the handler from calling updateLiveIcon on a
        // destroyed activity.
        cancelLiveRefresh();
        liveRefreshTask = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because handlePushIntent reads getIntent rather than the parameter.
        setIntent(intent);
        handlePushIntent();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Push intents are handled after onCreate has finished, so the views and navigation
        // already exist.
        handlePushIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LocationPermissions locationPermissions = LocationPermissions.getInstance();
        if (!locationPermissions.onRequestPermissionResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Weather and the inbox count are refreshed on every return to the foreground. The count
        // is read only when the push manager supports an inbox.
        loadWeather(false);
        PushManager pushManager = PushManager.getInstance(this);
        if (pushManager.supportsInbox()) {
            updateInboxCount(pushManager.getUnreadCount());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both receivers are unregistered in onStop, keeping each registration paired with its
        // removal.
        LocalBroadcastManager.getInstance(this).registerReceiver(unreadCountReceiver,
                new IntentFilter("push.UPDATE_UNREAD_COUNT"));
        LocalBroadcastManager.getInstance(this).registerReceiver(weatherReceiver,
                new IntentFilter("broadcast_update_weather"));
        LocationPermissions.getInstance().connect(this);
        if (isPushEnabled() && UAirship.isFlying()) {
            if (LocationPermissions.locationPermissionGranted()) {
                UAirship.shared().getLocationManager().setLocationUpdatesEnabled(true);
            } else {
                UAirship.shared().getLocationManager().setLocationUpdatesEnabled(false);
            }
            long now = System.currentTimeMillis();
            // Throttles re-subscription to once per 15 minutes (900000 ms). For example, an
            // onStart 600000 ms after the last one skips it, while one after 900000 ms subscribes
            // again.
            if (now - lastSevereWeatherPush >= 15 * 60 * 1000) {
                WeatherPushSubscriptions.subscribeSevereWeatherPush();
                lastSevereWeatherPush = now;
            }
        }
        trackCurrentScreen();
        // Starts the live-icon polling loop, which onStop cancels, and places the logo again after
        // layout.
        updateLiveIcon();
        watchToolbarLayout();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadCountReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(weatherReceiver);
        LocationPermissions.getInstance().disconnect(this);
        cancelLiveRefresh();
    }

    @Override
    protected InterstitialMode getInterstitialMode() {
        // Interstitials are tied to swiping between pages, which matches the attempt made in
        // onPageSelected.
        return InterstitialMode.INTERSTITIALS_SWIPE_ONLY;
    }
}
