/*
 * Tests NavigationMenuView hosted in a plain Activity and filled with the rows FranklyNewsActivity
 * builds from a config loaded through ConfigFixture. Rows are found in the menu's RecyclerView and
 * clicked. Each click's listener calls are recorded in calls, and its started intent is read from
 * the activity shadow. The region test writes fields of the AppConfigManager singleton directly,
 * and tearDown clears them so no region state leaks into the next test.
 */
package com.sydania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydania.news.activity.ClosingActivity;
import com.sydania.news.activity.InboxActivity;
import com.sydania.news.activity.LinkActivity;
import com.sydania.news.activity.RadarMapActivity;
import com.sydania.news.activity.RainRadarMapActivity;
import com.sydania.news.activity.SearchArticleActivity;
import com.sydania.news.activity.SectionActivity;
import com.sydania.news.activity.SettingsActivity;
import com.sydania.news.activity.TrafficMapActivity;
import com.sydania.news.activity.WeatherActivity;
import com.sydania.news.activity.WebActivity;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.Region;
import com.sydania.news.model.config.Section;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;
import com.sydania.news.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The drawer: each row opens what it names; the region selector; make-default. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NavigationMenuViewTest {

    /**
     * Six sections covering a homepage, two feed sections, a closings content type, an internal
     * browser and an external browser. They are written in lenient JSON with bare keys and single
     * quotes.
     */
    private static final String SECTIONS = "sections:[{title:'Home', sectionType:'homepage'},"
            + " {title:'Sports', feeds:[{url:'https://feeds.example.com/sports'}]},"
            + " {title:'Politics', feeds:[{url:'https://feeds.example.com/politics'}]},"
            + " {title:'Closings', contentType:'closings'},"
            + " {title:'Cams', sectionType:'internalBrowser', feeds:[{url:'https://www.example.com/cams'}]},"
            + " {title:'Shop', sectionType:'externalBrowser', feeds:[{url:'https://www.example.com/shop'}]}]";
    /**
     * Ends with ", " so it can be joined in front of SECTIONS inside one pair of braces.
     */
    private static final String WEATHER = "weatherEnabled:true, trafficEnabled:true, themeConfig:{textColor:-1},"
            + " weather:{defaultProviderName:'wsi', radarBlock:{name:'Radar'}, conditionsProviders:[{name:'wsi', sdkKey:'k'}]}, ";

    /**
     * Listener callbacks of the latest click, in order; click() clears this list first.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Every started intent, kept so the first test can launch each screen at the end.
     */
    private final List<Intent> opened = new ArrayList<>();
    private Activity activity;
    private NavigationMenuView menu;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        menu = new NavigationMenuView(activity);
        activity.setContentView(menu);
        menu.setEventListener(new NavigationMenuView.NavigationMenuListener() {
            public void closeDrawer() { calls.add("close"); }
            public void regionChanged(Region region) { calls.add("region " + region.name); }
            public void sectionChanged(Section section) { calls.add("section " + section.title); }
            public void setCurrentItem(int position) { calls.add("page " + position); }
            public void needPopulateMenu() { calls.add("populate"); }
            // Only Sports reports a pager position, 1. Every other section gets -1, which sends it
            // to its own screen instead of a pager page.
            public int getSectionPosition(Section section) { return "Sports".equals(section.title) ? 1 : -1; }
        });
    }

    @After
    public void tearDown() {
        // The manager is a singleton, so its region maps, default region and selected region are
        // reset here.
        TestServers.reset();
        ConfigFixture.set(AppConfigManager.getInstance(), "regionAppConfigs", new HashMap<>());
        ConfigFixture.set(AppConfigManager.getInstance(), "defaultRegion", null);
        AppConfigManager.getInstance().selectRegion(null);
    }

    /** The rows FranklyNewsActivity.populateNavigationMenu builds. */
    private void populate(AppConfig config) {
        ArrayList<NavigationMenuView.NavigationMenuItem> items = new ArrayList<>();
        items.add(new NavigationMenuView.NavigationMenuItem(activity.getString(R.string.frn_search), R.drawable.frn_ic_search, 3));
        items.add(new NavigationMenuView.NavigationMenuItem("", 0, 1));
        items.add(new NavigationMenuView.NavigationMenuItem(activity.getString(R.string.frn_inbox), 0, 5));
        for (int name : new int[]{R.string.frn_weather, R.string.frn_traffic, R.string.frn_radar}) {
            items.add(new NavigationMenuView.NavigationMenuItem(activity.getString(name), 0, 3));
        }
        // Stays -1 when there are no regions; otherwise it holds the position of the region
        // selector row.
        int regionIndex = -1;
        AppConfigManager manager = AppConfigManager.getInstance();
        if (manager.getRegions() != null) {
            List<String> names = new ArrayList<>();
            for (Region region : manager.getRegions()) names.add(region.name);
            // The selector row shows the selected region's name, with the region label and the
            // list of all region names to expand into.
            items.add(new NavigationMenuView.NavigationMenuItem(manager.getSelectedRegion().name, 0, 2,
                    activity.getString(R.string.frn_region), names, null, R.drawable.frn_ic_arrow_drop_down, -1));
            regionIndex = items.size() - 1;
        }
        for (Section section : config.sections) {
            NavigationMenuView.NavigationMenuItem item = new NavigationMenuView.NavigationMenuItem(section.title, 0, 4);
            // Each section row carries its Section, which the click handling uses to choose a
            // pager page or a screen.
            item.setSection(section);
            items.add(item);
        }
        items.add(new NavigationMenuView.NavigationMenuItem(activity.getString(R.string.frn_settings), R.drawable.frn_ic_settings, 3));
        menu.setNavigationMenuItems(items);
        menu.setRegionIndex(regionIndex);
        menu.bindMenu();
    }

    private View row(String title) {
        // Lets pending layout run for 100 ms before reading rows. Titles are compared upper-cased,
        // so "Sports" matches a row showing "SPORTS". The result is null when no laid-out row has
        // the title, and tests use that to check that a row is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The row list is the menu's last child.
        RecyclerView list = (RecyclerView) menu.getChildAt(menu.getChildCount() - 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.frn_text_title);
            if (text != null && text.getText().toString().equals(title.toUpperCase())) return list.getChildAt(i);
        }
        return null;
    }

    private Intent click(String title) {
        calls.clear();
        row(title).performClick();
        // getNextStartedActivity consumes the intent, so each click sees only its own, or null if
        // it started nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) opened.add(started);
        return started;
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachRowOpensWhatItNames() throws Exception {
        populate(ConfigFixture.use("{" + WEATHER + SECTIONS + "}"));
        assertOpens(InboxActivity.class, click("Inbox"));
        assertOpens(SearchArticleActivity.class, click("Search"));
        assertOpens(WeatherActivity.class, click("Weather"));
        assertOpens(TrafficMapActivity.class, click("Traffic"));
        assertOpens(RadarMapActivity.class, click("Radar"));
        assertOpens(SettingsActivity.class, click("Settings"));
        // calls holds only the last click's callbacks, so this shows the Settings row just closed
        // the drawer.
        assertEquals(List.of("close"), calls);

        // a section: its pager page, else its own screen by kind
        assertNull(click("Sports"));
        // Sports has pager position 1, so it moves the pager, reports the section and closes
        // without starting anything.
        assertEquals(List.of("page 1", "section Sports", "close"), calls);
        assertEquals(View.VISIBLE, row("Sports").findViewById(R.id.frn_view_selector).getVisibility());
        // Politics gets -1, so it opens SectionActivity with the Section as a parcelable extra.
        Intent section = click("Politics");
        assertOpens(SectionActivity.class, section);
        assertEquals("Politics", section.<Section>getParcelableExtra("section").title);
        assertOpens(ClosingActivity.class, click("Closings"));
        Intent web = click("Cams");
        assertOpens(WebActivity.class, web);
        assertEquals("https://www.example.com/cams", web.getStringExtra("url"));
        Intent link = click("Shop");
        assertOpens(LinkActivity.class, link);
        assertEquals("https://www.example.com/shop", link.getStringExtra("url"));
        assertNull(click("Home"));
        // The homepage row goes to page 0 without a sectionChanged call.
        assertEquals(List.of("page 0", "close"), calls);

        // every screen opens; the link screen hands its URL to the browser and closes
        for (Intent intent : opened) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Only LinkActivity is already finishing right after setup.
            assertEquals(screen instanceof LinkActivity, screen.isFinishing());
        }
    }

    @Test
    public void trafficAndRadarFollowTheConfig() {
        // With an empty sdkKey the Radar row opens RainRadarMapActivity instead of
        // RadarMapActivity.
        populate(ConfigFixture.use("{" + WEATHER.replace("sdkKey:'k'", "sdkKey:''") + SECTIONS + "}"));
        assertOpens(RainRadarMapActivity.class, click("Radar"));

        // Without a radarBlock the Radar row shows a toast and starts nothing. Without
        // trafficEnabled the Traffic row only closes the drawer.
        ConfigFixture.use("{themeConfig:{}, weatherEnabled:true, weather:{defaultProviderName:'wsi'}}");
        assertNull(click("Radar"));
        assertEquals("Radar is not available.", ShadowToast.getTextOfLatestToast());
        assertNull(click("Traffic"));
        assertEquals(List.of("close"), calls);

        // A radarBlock alone, without weatherEnabled, still starts nothing.
        ConfigFixture.use("{themeConfig:{}, weather:{defaultProviderName:'wsi', radarBlock:{name:'Radar'}}}");
        assertNull(click("Radar"));
    }

    @Test
    public void regionSelectorPicksARegionAndMakesItDefault() {
        // The parent config lists the two regions. Each region's own config is then mapped to it
        // by writing the manager's fields directly.
        AppConfig parent = ConfigFixture.use("{themeConfig:{}, regions:[{name:'North', appId:'n'}, {name:'South', appId:'s'}]}");
        AppConfig north = ConfigFixture.use("{themeConfig:{textColor:-1}, " + SECTIONS + "}");
        AppConfig south = ConfigFixture.use("{themeConfig:{textColor:-1}, sections:[{title:'Off', enabled:false}, {title:'South news'}]}");
        AppConfigManager manager = AppConfigManager.getInstance();
        HashMap<Region, AppConfig> configs = new HashMap<>();
        configs.put(parent.regions.get(0), north);
        configs.put(parent.regions.get(1), south);
        ConfigFixture.set(manager, "parentAppConfig", parent);
        ConfigFixture.set(manager, "regionAppConfigs", configs);
        manager.selectRegion(parent.regions.get(0));
        // North is both selected and default, so its make-default link stays hidden.
        ConfigFixture.set(manager, "defaultRegion", parent.regions.get(0));
        populate(north);
        assertEquals(View.GONE, row("North").findViewById(R.id.frn_text_make_default).getVisibility());

        // the selector expands into the region names and leaves the drawer open
        click("North");
        // The first click only expands the list, so no listener call is made and the drawer stays
        // open.
        assertTrue(calls.isEmpty());
        // While expanded, the "Choose region" header is dimmed to alpha 0.6 and the section rows
        // are not shown.
        assertEquals(0.6f, row("Choose region").findViewById(R.id.frn_text_title).getAlpha(), 0);
        assertNull(row("Sports"));
        click("North");
        // Picking the region that is already selected asks for the menu to be rebuilt and closes
        // the drawer.
        assertEquals(List.of("populate", "close"), calls);

        click("South");
        assertEquals(List.of("region South", "close"), calls);
        assertEquals(parent.regions.get(1), manager.getSelectedRegion());
        // The selected title is "South news", not the disabled "Off" section listed before it.
        assertEquals("South news", menu.getSelectedItemTitle());

        // the menu rebuilt for South offers to make it the default
        populate(south);
        View makeDefault = row("South").findViewById(R.id.frn_text_make_default);
        assertEquals(View.VISIBLE, makeDefault.getVisibility());
        makeDefault.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Make South your default?", shadowOf(dialog).getTitle().toString());
        // Confirming stores South's appId "s" under selected_region, makes South the manager's
        // default region and hides the link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper before the stored value is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("s", Prefs.getPref("selected_region", ""));
        assertEquals(parent.regions.get(1), manager.getDefaultRegion());
        assertEquals(View.GONE, makeDefault.getVisibility());
    }
}
