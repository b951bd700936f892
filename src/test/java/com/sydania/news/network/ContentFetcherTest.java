package com.sydania.news.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.sydania.news.TestServers;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Redirects between an http and an https server: the JDK follows none across protocols, so what
 * is followed here is ContentFetcher's own single hop. (Robolectric, because OkHttp's server side
 * takes the Android platform when android-all is on the class path.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentFetcherTest {

    private MockWebServer http;
    private MockWebServer https;

    @Before
    public void startServers() throws Exception {
        http = TestServers.start(0, false, this::answer);
        https = TestServers.start(0, true, this::answer);
    }

    @After
    public void stopServers() throws Exception {
        http.shutdown();
        https.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        if (path.equals("/story")) {
            return new MockResponse().setBody("story");
        } else if (path.startsWith("/moved/")) { // to the other protocol
            return new MockResponse().setResponseCode(Integer.parseInt(path.substring(7))).setBody("moved")
                    .setHeader("Location", "https://127.0.0.1:" + https.getPort() + "/story");
        } else if (path.equals("/twice")) {
            return new MockResponse().setResponseCode(302).setBody("moved")
                    .setHeader("Location", "https://127.0.0.1:" + https.getPort() + "/back");
        } else if (path.equals("/back")) {
            return new MockResponse().setResponseCode(302).setBody("moved again")
                    .setHeader("Location", "http://127.0.0.1:" + http.getPort() + "/story");
        }
        return new MockResponse().setResponseCode(404).setBody("missing");
    }

    private String fetch(String path, AtomicInteger code) throws Exception {
        return ContentFetcher.fetchContent("http://127.0.0.1:" + http.getPort() + path, code);
    }

    @Test
    public void getsContentFollowingOneRedirectOf301302Or303() throws Exception {
        AtomicInteger code = new AtomicInteger();
        assertEquals("story", fetch("/story", code));
        assertEquals(200, code.get());
        assertEquals("GET", http.takeRequest().getMethod());
        for (int kind : new int[] {301, 302, 303}) {
            assertEquals("story", fetch("/moved/" + kind, code));
            assertEquals(200, code.get());
        }
        assertEquals(3, https.getRequestCount());
        // A 307 is not one of the kinds followed; its own body is returned.
        assertEquals("moved", fetch("/moved/307", code));
        assertEquals(307, code.get());
        // Only one hop: the second redirect's body comes back.
        assertEquals("moved again", fetch("/twice", code));
        assertEquals(302, code.get());
    }

    @Test
    public void returnsNullOnFailure() throws Exception {
        AtomicInteger code = new AtomicInteger();
        assertNull(fetch("/nothing", code));
        assertEquals(404, code.get());
        MockWebServer gone = TestServers.start(0, false, this::answer);
        gone.shutdown();
        assertNull(ContentFetcher.fetchContent("http://127.0.0.1:" + gone.getPort() + "/story"));
    }
}
