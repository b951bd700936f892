/*
 * Serves a few paths on one test host and fetches them over http through
 * ContentFetcher.fetchContent, which returns the body and writes the final status into the
 * AtomicInteger. answer sends /cf/story a plain body and /cf/moved/N a redirect with status N to
 * the https story. /cf/twice and /cf/back form a two-step chain, and anything else gets a 404.
 * Requests seen by TestServers are counted to check how many hops were made.
 */
package com.sydania.news.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sydania.news.testing.TestServers;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Redirects between http and https (TestServers, feeds.example.com): the JDK follows none across
 * protocols, so what is followed here is ContentFetcher's own single hop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentFetcherTest {

    private static final String HOST = "feeds.example.com";

    @Before
    public void serve() {
        // Registered before each test so that every request under /cf/ on this host goes through
        // answer.
        TestServers.serve(HOST + "/cf/", this::answer);
    }

    @After
    public void reset() {
        TestServers.reset();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        if (path.equals("/cf/story")) {
            return new MockResponse().setBody("story");
        } else if (path.startsWith("/cf/moved/")) { // to the other protocol
            // substring(10) drops "/cf/moved/", which is ten characters, so /cf/moved/301 answers
            // with status 301.
            return new MockResponse().setResponseCode(Integer.parseInt(path.substring(10))).setBody("moved")
                    .setHeader("Location", "https://" + HOST + "/cf/story");
        } else if (path.equals("/cf/twice")) {
            // The first hop lands on https /cf/back, which redirects again, back to http.
            return new MockResponse().setResponseCode(302).setBody("moved")
                    .setHeader("Location", "https://" + HOST + "/cf/back");
        } else if (path.equals("/cf/back")) {
            return new MockResponse().setResponseCode(302).setBody("moved again")
                    .setHeader("Location", "http://" + HOST + "/cf/story");
        }
        return new MockResponse().setResponseCode(404).setBody("missing");
    }

    private static String fetch(String path, AtomicInteger code) throws Exception {
        // Always starts on http, so each redirect here crosses to https.
        return ContentFetcher.fetchContent("http://" + HOST + "/cf" + path, code);
    }

    @Test
    public void getsContentFollowingOneRedirectOf301302Or303() throws Exception {
        AtomicInteger code = new AtomicInteger();
        assertEquals("story", fetch("/story", code));
        assertEquals(200, code.get());
        assertEquals("GET", TestServers.requests().get(0).getMethod());
        for (int kind : new int[] {301, 302, 303}) {
            assertEquals("story", fetch("/moved/" + kind, code));
            assertEquals(200, code.get());
        }
        // Seven requests in all: one for the plain fetch, then two for each of the three kinds
        // (the redirect, then the story), 1 + 3 × 2.
        assertEquals(7, TestServers.requests().size());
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
        // A 404 gives null but still reports its code.
        assertNull(fetch("/nothing", code));
        assertEquals(404, code.get());
        // A connection that cannot be made also yields null, here through the overload without a
        // code holder.
        assertNull(ContentFetcher.fetchContent("http://127.0.0.1:1/refused"));
    }
}
