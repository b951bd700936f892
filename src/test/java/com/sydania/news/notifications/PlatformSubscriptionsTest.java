/*
 * Calls the closing and severe-weather subscription helpers against mock identity and platform
 * servers, then checks the PATCH requests they send. setUp clears the UserManager singleton and
 * serves an identify answer with id u-7, which the platform paths carry. It then installs a config
 * with closing pushes on and an affiliate id that appears in the affiliate host header. Each step
 * awaits a callback or a request count before asserting.
 */
package com.sydania.news.notifications;

import static org.junit.Assert.assertEquals;

import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;
import com.sydania.news.user2.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.RecordedRequest;

/** Closing and severe-weather push subscriptions, sent through ParseApi on the platform client. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSubscriptionsTest {

    @Before
    public void setUp() {
        // UserManager's static instance outlives a test; nulling it means this test does not reuse
        // one left by another test.
        ConfigFixture.set(UserManager.class, "instance", null);
        TestServers.serve("id.newsidentity.example/identify", 200, "{\"id\":\"u-7\"}");
        // Prefix answer: any users path gets 200 with an empty object, unless a more specific
        // serve later covers that path.
        TestServers.serve("platform.newsvendor.example/api/users/", 200, "{}");
        ConfigFixture.use("{closingPushEnabled:true, customer:{affiliateId:'wxyz'}}");
    }

    @After
    public void tearDown() {
        TestServers.reset();
    }

    private static List<RecordedRequest> platformRequests() {
        List<RecordedRequest> sent = new ArrayList<>();
        for (RecordedRequest r : TestServers.requests()) {
            if (r.getPath().startsWith("/api/users/u-7/")) sent.add(r); // not another test's late requests
        }
        return sent;
    }

    private static void assertSent(RecordedRequest r, String path, String body) {
        assertEquals("PATCH", r.getMethod());
        assertEquals(path, r.getPath());
        // The header is the config's affiliate id, wxyz, in front of the platform host.
        assertEquals("wxyz.platform.newsvendor.example", r.getHeader("x-frankly-affiliate-host"));
        // readUtf8 consumes the recorded body buffer, so each request's body can be read only once
        // this way.
        assertEquals(body, r.getBody().readUtf8());
    }

    @Test
    public void closingPushSubscribesTheOrganizations() throws Exception {
        // A concurrent list is used, since the callbacks may run off the test thread.
        List<String> outcomes = new CopyOnWriteArrayList<>();
        ClosingPushHelper.ClosingPushCallback callback = new ClosingPushHelper.ClosingPushCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onError() {
                outcomes.add("error");
            }
        };
        ClosingPushHelper.subscribeClosingPushInFrankly(Arrays.asList("org1", "org2"), callback);
        // Waits for the first outcome before sending again, so the outcomes stay in call order.
        ConfigFixture.await(() -> outcomes.size() == 1);
        assertSent(platformRequests().get(0), "/api/users/u-7/preferences/closings", "{\"organizations\":[\"org1\",\"org2\"]}");

        // An error status (no body) is reported as an error.
        TestServers.serve("platform.newsvendor.example/api/users/u-7/preferences/closings", 500, "");
        ClosingPushHelper.subscribeClosingPushInFrankly(Arrays.asList("org1"), callback);
        ConfigFixture.await(() -> outcomes.size() == 2);
        // The first call succeeds; the second meets the 500 and calls onError.
        assertEquals("[success, error]", outcomes.toString());
    }

    @Test
    public void severeWeatherPushSubscribesAndUnsubscribes() throws Exception {
        WeatherPushSubscriptions.subscribeSevereWeatherPush();
        // Subscribe must reach the server before unsubscribe is sent, so get(0) and get(1) below
        // match their calls.
        ConfigFixture.await(() -> platformRequests().size() == 1);
        WeatherPushSubscriptions.unSubscribeSevereWeatherPush(false);
        ConfigFixture.await(() -> platformRequests().size() == 2);

        assertSent(platformRequests().get(0), "/api/users/u-7/preferences/weather", "{\"categories\":[\"severe_weather\"]}");
        // Unsubscribing sends a PATCH to the same path with an empty category list.
        assertSent(platformRequests().get(1), "/api/users/u-7/preferences/weather", "{\"categories\":[]}");
    }
}
