/*
 * Robolectric tests that build recommendation request URLs through UrlBuilder and check their
 * parameters, then exercise registration, the apv flag in ApvCache and the tracking token in
 * ResponseCache. Each test first resets the static registration flag and installs fresh settings
 * and partner key. The request helper marks a page load with idx 0 and follow-ups with higher idx,
 * which the apv and token tests rely on. The build helper parses the URL so assertions read
 * decoded parameters by name.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import app.cache.ApvCache;
import app.cache.ResponseCache;
import app.model.ApiResponse;
import app.model.ResponseSettings;
import app.model.SdkSettings;
import app.sdk.SdkManager;
import app.url.UrlBuilder;
import app.url.WidgetRequest;
import com.google.gson.Gson;
import com.outbrain.OBSDK.Outbrain;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The recommendations SDK without the network: the request URL, registration, and the apv and
 * tracking-token caches. A plain Application keeps the app's own start out of these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecommendationsSdkTest {

    private Context context;
    private ContentResolver resolver;
    private SdkSettings settings;
    private ResponseCache responseCache;
    private UrlBuilder urlBuilder;

    /**
     * Runs before each test so every URL is built against the same partner key and fresh settings;
     * the response cache is new per test, but ApvCache is shared.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        settings = new SdkSettings();
        SdkManager.initialized = false;
        SdkManager.getInstance().setSettings(settings);
        SdkManager.getInstance().setPartnerKey("PARTNER");
        responseCache = new ResponseCache();
        urlBuilder = new UrlBuilder(settings, responseCache);
    }

    @After
    public void tearDown() {
        // Registration state is static; later tests register again.
        SdkManager.initialized = false;
    }

    // ApvCache is static, so every test uses its own page url.
    private static WidgetRequest request(String url, int idx) {
        WidgetRequest request = new WidgetRequest();
        request.setUrl(url);
        request.setWidgetId("SDK_6");
        // idx is set by reflection; idx 0 is a page's first request, any higher value a follow-up
        // for the same page.
        ReflectionHelpers.setField(request, "idx", idx);
        return request;
    }

    private HttpUrl build(WidgetRequest request) {
        return HttpUrl.parse(urlBuilder.buildUrl(context, request));
    }

    /**
     * Gson builds the response from JSON, with the token as content text and the given apv flag;
     * the request is attached so the cache can key it by url and idx.
     */
    private static ApiResponse answer(WidgetRequest request, String token, boolean apv) {
        ApiResponse answer = new Gson().fromJson("{\"response\":{\"content\":{\"text\":\"" + token
                + "\"},\"settings\":{\"apv\":" + apv + "},\"documents\":[]}}", ApiResponse.class);
        answer.setRequest(request);
        return answer;
    }

    private static ResponseSettings apv(boolean apv) {
        return new Gson().fromJson("{\"apv\":" + apv + "}", ResponseSettings.class);
    }

    @Test
    public void requestUrlCarriesEveryParameter() throws Exception {
        // The advertising id and limit flag go into Robolectric's secure settings; the assertions
        // below show they feed api_user_id and doo.
        Settings.Secure.putString(resolver, "advertising_id", "ad-123");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 0);
        String page = "https://news.example.com/story/1?s=a&b=c";

        HttpUrl url = build(request(page, 0));

        // Dropping the query leaves only the endpoint to compare.
        assertEquals("https://odb.outbrain.com/utils/get", url.newBuilder().query(null).build().toString());
        // The list follows the order the parameters appear in the URL, so this also pins the order
        // in which the builder appends them.
        assertEquals(Arrays.asList("widgetJSId", "key", "idx", "format", "rand", "version", "url", "secured",
                "api_user_id", "doo", "installationType", "dss", "dm", "dos", "dosv", "app_ver"),
                new ArrayList<>(url.queryParameterNames()));
        assertEquals("SDK_6", url.queryParameter("widgetJSId"));
        assertEquals("PARTNER", url.queryParameter("key"));
        assertEquals("0", url.queryParameter("idx"));
        assertEquals("vjnc", url.queryParameter("format"));
        // rand is random, so only its range 0 to 9999 is checked.
        int rand = Integer.parseInt(url.queryParameter("rand"));
        assertTrue(rand >= 0 && rand < 10000);
        assertEquals("2.2.0", url.queryParameter("version"));
        // The page url, with its own query, comes back whole after decoding, so it was encoded as
        // one value.
        assertEquals(page, url.queryParameter("url"));
        assertEquals("true", url.queryParameter("secured"));
        assertEquals("ad-123", url.queryParameter("api_user_id"));
        assertEquals("false", url.queryParameter("doo"));
        assertEquals("android_sdk", url.queryParameter("installationType"));
        // Only the form of dss is checked, digits, a dot and one digit such as "2.0", as its value
        // depends on the device.
        assertTrue(url.queryParameter("dss").matches("\\d+\\.\\d"));
        assertEquals(Build.MODEL, url.queryParameter("dm"));
        assertEquals("android", url.queryParameter("dos"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), url.queryParameter("dosv"));
        assertEquals("3.14.0", url.queryParameter("app_ver"));

        // testMode appears only when the setting is on, so it is checked on a second build.
        settings.testMode = true;
        assertEquals("true", build(request(page, 0)).queryParameter("testMode"));
    }

    @Test
    public void pageUrlTakesAdditionalDataAndSubGroupInItsFragment() {
        WidgetRequest both = request("https://news.example.com/a", 0);
        ReflectionHelpers.setField(both, "additionalData", "ad");
        ReflectionHelpers.setField(both, "mobileSubGroup", "msg");
        assertEquals("https://news.example.com/a#additionalData=ad&mobileSubGroup=msg", build(both).queryParameter("url"));

        WidgetRequest withFragment = request("https://news.example.com/b#top", 0);
        ReflectionHelpers.setField(withFragment, "additionalData", "");
        ReflectionHelpers.setField(withFragment, "mobileSubGroup", "msg");
        // An empty additionalData is left out, and an existing fragment is extended with & rather
        // than replaced.
        assertEquals("https://news.example.com/b#top&mobileSubGroup=msg", build(withFragment).queryParameter("url"));

        WidgetRequest carried = request("https://news.example.com/c#additionalData=x", 0);
        ReflectionHelpers.setField(carried, "additionalData", "ad");
        // A url whose fragment already holds additionalData comes back unchanged; the request's
        // own value is not added.
        assertEquals("https://news.example.com/c#additionalData=x", build(carried).queryParameter("url"));
    }

    @Test
    public void userInfoOptedInOptedOutAndMissing() {
        // Missing: the device has no ad-tracking setting.
        HttpUrl missing = build(request("https://news.example.com/u", 0));
        assertEquals("na", missing.queryParameter("api_user_id"));
        assertEquals("true", missing.queryParameter("doo"));

        Settings.Secure.putString(resolver, "advertising_id", "ad-123");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);
        HttpUrl optedOut = build(request("https://news.example.com/u", 0));
        // Limited tracking sends the literal text null even though an id is stored, and doo stays
        // true.
        assertEquals("null", optedOut.queryParameter("api_user_id"));
        assertEquals("true", optedOut.queryParameter("doo"));

        Settings.Secure.putInt(resolver, "limit_ad_tracking", 0);
        HttpUrl optedIn = build(request("https://news.example.com/u", 0));
        assertEquals("ad-123", optedIn.queryParameter("api_user_id"));
        assertEquals("false", optedIn.queryParameter("doo"));
    }

    @Test
    public void partnerKeyIsSetOnceAndAnEmptyKeyIsRefused() {
        SdkManager.initialized = false;
        // An empty or a null key must throw before the registered flag is set.
        assertThrows(SdkException.class, () -> Outbrain.register(context, ""));
        assertThrows(SdkException.class, () -> Outbrain.register(context, null));
        assertFalse(SdkManager.initialized);

        Outbrain.register(context, "first");
        // The second register must not replace the first key: registration takes effect once until
        // the flag is reset.
        Outbrain.register(context, "second");

        // The registered settings are read by reflection from a private static field of the SDK
        // class.
        SdkSettings registered = ReflectionHelpers.getStaticField(Outbrain.class, "settings");
        assertTrue(SdkManager.initialized);
        assertEquals("first", registered.partnerKey);
        assertEquals("2.2.0", registered.version);
    }

    @Test
    public void apvIsSentAfterAnApvResponseUntilTheNextPageLoad() {
        String page = "https://news.example.com/apv";
        WidgetRequest first = request(page, 0);
        WidgetRequest next = request(page, 1);

        // No apv parameter before any response for this page.
        assertNull(build(first).queryParameter("apv"));
        ApvCache.updateApvCache(apv(false), first);
        // A false apv response leaves the follow-up without apv.
        assertNull(build(next).queryParameter("apv"));

        ApvCache.updateApvCache(apv(true), next);
        assertEquals("true", build(next).queryParameter("apv"));
        // Only false turns to true; a later non-apv response changes nothing.
        ApvCache.updateApvCache(apv(false), next);
        assertEquals("true", build(next).queryParameter("apv"));

        // A new page load (idx 0) resets the flag.
        assertNull(build(first).queryParameter("apv"));
        // Building at idx 0 above cleared the page's flag, so follow-ups send no apv either.
        assertNull(build(next).queryParameter("apv"));

        // A url never loaded at idx 0 has no flag: no apv until an apv response sets it.
        WidgetRequest unseen = request("https://news.example.com/unseen", 1);
        assertNull(build(unseen).queryParameter("apv"));
        // A new request object with the same url is used, so the flag is matched by url, not by
        // object.
        ApvCache.updateApvCache(apv(true), request("https://news.example.com/unseen", 1));
        assertEquals("true", build(unseen).queryParameter("apv"));
    }

    @Test
    public void trackingTokenOfThePageLoadIsSentWithFollowUps() {
        String page = "https://news.example.com/token";
        WidgetRequest first = request(page, 0);
        WidgetRequest next = request(page, 1);

        // Neither request carries a token before any answer is stored.
        assertNull(build(first).queryParameter("t"));
        assertNull(build(next).queryParameter("t"));

        responseCache.storeResponse(answer(first, "tok1", false));
        // A follow-up sends the page load's token as t, while the page load itself never sends
        // one.
        assertEquals("tok1", build(next).queryParameter("t"));
        assertNull(build(first).queryParameter("t"));

        // A follow-up's answer keeps the page load's token; a new page load's answer replaces it.
        responseCache.storeResponse(answer(next, "tok2", false));
        assertEquals("tok1", build(next).queryParameter("t"));
        responseCache.storeResponse(answer(first, "tok3", false));
        // An answer to a new page load (idx 0) replaces the stored token, and follow-ups then send
        // the new one.
        assertEquals("tok3", build(next).queryParameter("t"));

        // A url's first stored answer is kept whatever its idx.
        WidgetRequest other = request("https://news.example.com/token2", 1);
        responseCache.storeResponse(answer(other, "tok4", false));
        // getCachedResponse hands back the stored token for that url.
        assertEquals("tok4", responseCache.getCachedResponse(other));
    }
}
