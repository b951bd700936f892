/*
 * Tests AppConfigManager's initialize with the listener the launcher passes, while TestServers
 * answers for the config service and the secondary config host. It covers three paths. The bundled
 * config is kept on a 404 and a secondary config is merged into it. A server config is saved with
 * its ETag and reused on a 304 and on a later local load. A parent config's regions are checked
 * one by one. The manager is a single object for the whole run, so reset clears its region and
 * forced-run fields, and serve makes the secondary host answer 404 unless a test registers a path
 * below it.
 */
package com.sydania.news.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sydania.news.App;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.Region;
import com.sydania.news.model.config.Section;
import com.sydania.news.network.api2.ParseApi;
import com.sydania.news.network.client2.ApiClients;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;
import com.sydania.news.util.Prefs;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * The config job as the app runs it: App.onCreate loads locally, LauncherActivity then calls
 * initialize(listener); the config service (parse.newsvendor.example) and the secondary configs
 * (news-feeds.example) are TestServers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigManagerTest {

    /**
     * Host and path prefixes; tests append an app id and ? to address one app's config.
     */
    private static final String CONFIG = "parse.newsvendor.example/classes/AppConfig/";
    private static final String SECONDARY = "news-feeds.example/Production_MA_appconfig/android/";

    private final AppConfigManager manager = AppConfigManager.getInstance();

    @Before
    public void serve() {
        TestServers.serve("news-feeds.example/", 404, "");
    }

    @After
    public void reset() {
        TestServers.reset();
        // The manager outlives a test.
        ConfigFixture.set(manager, "selectedRegion", null);
        ConfigFixture.set(manager, "defaultRegion", null);
        ConfigFixture.set(manager, "shouldForceFtue", false);
    }

    /** Runs initialize as LauncherActivity does; answers the listener's newConfig flag. */
    private boolean initialize(boolean forceLocal) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        manager.initialize(forceLocal, new AppConfigManager.AppConfigListener() {
            @Override
            public void onInitialized(boolean newConfig) {
                result.set(newConfig);
            }

            @Override
            public void onInitializationFailed(String message) {
                result.set("failed: " + message);
            }
        });
        ConfigFixture.await(() -> result.get() != null);
        if (!(result.get() instanceof Boolean)) throw new AssertionError(result.get());
        return (Boolean) result.get();
    }

    private static List<String> titles(AppConfig config) {
        List<String> titles = new ArrayList<>();
        for (Section section : config.sections) titles.add(section.title);
        return titles;
    }

    @Test
    public void startLoadsTheBundledConfigAndMergesTheSecondaryOne() throws Exception {
        TestServers.serve(SECONDARY + "news/secondaryAppConfig.json", 200, "{forceFtue:true,"
                + " sections:[{title:'First', homePageIndex:0}, {title:'Third', homePageIndex:2}, {title:'Last', homePageIndex:8}],"
                + " liveStreams:[{type:'live', url:'https://feeds.example.com/live'}],"
                + " ftueCustomizations:[{type:'pushNotificationPrompt'}], customization:{logoName:'logo.png'}}");
        // App.onCreate has read config.json (no downloaded file, no config_news.json).
        assertTrue(manager.initialized());
        AppConfig config = manager.getAppConfig();
        assertEquals("news", config.app.id);
        assertNull(config.regions);

        // The config service answers 404: the bundled config stays.
        assertFalse(initialize(false));

        // Same object: the 404 leaves the merged bundled config in place rather than building a
        // new one.
        assertSame(config, manager.getAppConfig());
        // Index 0 goes first, index n one past n, after the sections added before it, or last.
        assertEquals("[First, Home, Local News, Third, Politics, Sports, Closings, Weather, Last]", titles(config).toString());
        assertTrue(manager.getShouldForceFTUE());
        assertEquals("https://feeds.example.com/live", config.liveStreams.get(0).url);
        assertTrue(manager.getPushNotificationPrompt().isPushNotificationPrompt());
        assertEquals("logo.png", config.customization.logoName);
        assertTrue(config.abrStreamingEnabled);
    }

    @Test
    public void serverConfigIsSavedWithItsETagA304KeepsItAndTheLocalLoadReadsItFirst() throws Exception {
        String body = "{app:{id:'news'}, sections:[{title:'From server'}]}";
        // The handler answers 304 only to a request that already sends tag v1; any other request
        // gets the body with ETag v1.
        TestServers.serve(CONFIG + "news?", request -> "v1".equals(request.getHeader("If-None-Match"))
                ? new MockResponse().setResponseCode(304)
                : new MockResponse().setBody(body).setHeader("ETag", "v1"));

        assertTrue(initialize(false));

        AppConfig config = manager.getAppConfig();
        assertEquals("[From server]", titles(config).toString());
        RecordedRequest request = TestServers.requests().get(0);
        // The first request sends an empty If-None-Match because no tag is saved yet.
        assertEquals("", request.getHeader("If-None-Match"));
        assertEquals("android", request.getHeader("X-Parse-Application-Id"));
        // The tag is saved under a key ending in the app id, and the body goes unchanged into
        // downloaded_app_config_news.json.
        assertEquals("v1", Prefs.getPref("app_config_e_tag_news", ""));
        assertEquals(body, FileUtils.readFileToString(App.getContext().getFileStreamPath("downloaded_app_config_news.json"),
                StandardCharsets.UTF_8));
        // The saved flag follows the frn_ams_enabled resource (true): the next launch asks again.
        assertTrue(Prefs.getPref("server_app_config", false));

        TestServers.requests().clear();
        // The second run sends v1, gets 304 and reports no new config, and the loaded config
        // object stays.
        assertFalse(initialize(false));
        assertEquals("v1", TestServers.requests().get(0).getHeader("If-None-Match"));
        assertSame(config, manager.getAppConfig());

        // A first local load takes the downloaded file before the bundled assets.
        ConfigFixture.set(manager, "initialized", false);
        assertTrue(initialize(true));
        assertEquals("[From server]", titles(manager.getAppConfig()).toString());
    }

    @Test
    public void regionsThatCannotBeReachedAreDroppedAndTheSelectedOneIsRestoredAsDefault() throws Exception {
        // Each of the three regions gets its own answer: r1 a config, r2 a dropped connection and
        // r3 a 404.
        TestServers.serve(CONFIG + "news?", 200, "{app:{id:'news'}, sections:[{title:'Parent'}],"
                + " regions:[{name:'One', appId:'r1'}, {name:'Two', appId:'r2'}, {name:'Three', appId:'r3'}]}");
        TestServers.serve(CONFIG + "r1?", 200, "{app:{id:'r1'}, sections:[{title:'Region one'}]}");
        TestServers.serve(CONFIG + "r2?", request -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        // r3's service answers 404: its local copy (here the bundled config.json) is used.
        TestServers.serve(SECONDARY + "news/", 200, "{forceFtue:true, sections:[{title:'Not with regions'}]}");
        Prefs.setPref("selected_region", "r3");

        assertTrue(initialize(false));

        List<String> appIds = new ArrayList<>();
        for (Region region : manager.getRegions()) appIds.add(region.appId);
        // r2 is dropped because its service could not be reached, while r3 stays through its local
        // copy.
        assertEquals("[r1, r3]", appIds.toString());
        assertEquals("[Parent]", titles(manager.getParentAppConfig()).toString());
        assertTrue(manager.getShouldForceFTUE());
        assertEquals("r3", manager.getSelectedRegion().appId);
        assertSame(manager.getSelectedRegion(), manager.getDefaultRegion());
        // With r3 selected, the app config is r3's, here the bundled one, which starts with Home.
        assertEquals("Home", manager.getAppConfig().sections.get(0).title);
        assertEquals("[Region one]", titles(manager.getRegionConfig(manager.getRegions().get(0))).toString());

        // A saved region that is gone gives way to the first one, which becomes the saved default.
        Prefs.setPref("selected_region", "r2");
        // r2 is still unreachable, so it is dropped again and r1 takes its place both in the pref
        // and as the app config.
        assertTrue(initialize(false));
        assertEquals("r1", manager.getDefaultRegion().appId);
        assertEquals("r1", Prefs.getPref("selected_region", ""));
        assertEquals("[Region one]", titles(manager.getAppConfig()).toString());

        // Every attempt fails: the connection's own error comes back, not a null response.
        try {
            // Calls the config API directly for r2, whose server drops the connection after the
            // request.
            ApiClients.getClient("ams_prod", 3).create(ParseApi.class).getAppConfig("", "android", "application/json", "r2", "3.14.0").execute();
            fail();
        } catch (IOException e) {
            assertNotEquals("Canceled", e.getMessage());
        }
    }
}
