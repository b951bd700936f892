package com.sydania.news.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sydania.news.network2.AffiliateHelper;
import com.sydania.news.testing.ConfigFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feed URLs and the platform's affiliate host, from the config's customer. */
@RunWith(RobolectricTestRunner.class)
public class FeedUrlsTest {

    @Test
    public void feedUrlsCarryTheApiKeyAndAffiliate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConfigFixture.use("{customer:{apiKey:'k1', affiliateId:'wxyz'}}");
        assertEquals("https://developer.feeds.example/feed/stories/42?alt=json&apikey=k1", FeedUrls.Companion.buildStoryUrl(app, "42"));
        assertEquals("https://developer.feeds.example/feed/widgets/9?alt=json&apikey=k1&context-affiliate-id=wxyz",
                FeedUrls.Companion.buildSlideshowUrl(app, "9"));
        assertEquals("wxyz.platform.newsvendor.example", AffiliateHelper.getAffiliateHost());
    }

    @Test
    public void aMissingApiKeyIsAnErrorAndAMissingAffiliateKeepsTheHostTemplate() {
        ConfigFixture.use("{customer:{}}");
        try {
            FeedUrls.Companion.buildVideoClipUrl(RuntimeEnvironment.getApplication(), "5");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("api-key is missing from client config", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("affiliateId.platform.newsvendor.example", AffiliateHelper.getAffiliateHost());
    }
}
