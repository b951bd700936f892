/*
 * Configures PushManager from a push config block installed by ConfigFixture, then checks the
 * state left in the Urban Airship SDK and in Prefs. UA_CONFIG names one provider with its keys and
 * two segment tags: weather is enabled by default and sports is not. The tests cover the app key
 * taken up, and device tags built from segment tags, saved flags and checked organizations. They
 * also cover the notification preference applied live and the inbox unread count sent as a local
 * broadcast.
 */
package com.sydania.news.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.sydania.news.model.config.PushConfig;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.util.Prefs;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    /**
     * sports has no defaultEnabled, so it starts disabled, as the saved list shows.
     */
    static final String UA_CONFIG = "{themeConfig:{}, pushConfig:{providerName:'urbanAirship', providers:[{name:'urbanAirship',"
            + " params:{appKey:'key1', appSecret:'secret1', gcmSender:'42'}}],"
            + " segmentTags:[{name:'weather', defaultEnabled:true}, {name:'sports'}]}}";

    private Context app;
    private PushManager pushManager;

    @Before
    public void setUp() {
        // Urban Airship and PushManager outlive a test; each test takes off afresh.
        ConfigFixture.set(UAirship.class, "instance", null);
        ConfigFixture.set(PushManager.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        // getInstance builds a fresh PushManager because its static instance was just cleared.
        pushManager = PushManager.getInstance(app);
    }

    private static Set<String> set(String... tags) {
        return new HashSet<>(Arrays.asList(tags));
    }

    private String savedTags() {
        StringBuilder sb = new StringBuilder();
        // Prefs holds the tag list as a JSON array. Each tag prints as name=enabled, giving for
        // example "weather=true sports=false".
        for (PushConfig.SegmentTag tag : new Gson().fromJson(Prefs.getPref("push_segmentation_tag_list", ""), PushConfig.SegmentTag[].class)) {
            sb.append(tag.name).append('=').append(tag.enabled).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void configuresUrbanAirshipFromThePushBlockAndSavesTheTags() {
        pushManager.configure(ConfigFixture.use(UA_CONFIG).pushConfig);

        assertEquals("key1", UAirship.shared().getAirshipConfigOptions().productionAppKey);
        assertEquals("urbanAirship", pushManager.getDefaultProviderName());
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        // Two fixed app tags plus each enabled segment tag; sports is left out because it is
        // disabled.
        assertEquals(set("frankly", "frankly-3.14.0-android", "weather"), UAirship.shared().getPushManager().getTags());
        assertEquals("weather=true sports=false", savedTags());
    }

    @Test
    public void savedTagsKeepTheirFlagsAndCheckedOrganizationsAreAdded() {
        // Saved flags win over the defaults, so sports is on and weather off. gone is not in the
        // config, so it is dropped from both the device tags and the saved list.
        Prefs.setPref("push_segmentation_tag_list", "[{name:'sports', enabled:true}, {name:'weather'}, {name:'gone', enabled:true}]");
        // Comma-separated organization ids, each of which becomes a device tag of its own.
        Prefs.setPref("checked_organization", "org1,org2");
        pushManager.configure(ConfigFixture.use(UA_CONFIG).pushConfig);

        assertEquals(set("frankly", "frankly-3.14.0-android", "sports", "org1", "org2"), UAirship.shared().getPushManager().getTags());
        // The saved list follows the config's tag order, not the order that was saved.
        assertEquals("weather=false sports=true", savedTags());

        // With closing pushes turned off, registering again drops the organization tags and keeps
        // the rest.
        Prefs.setPref("closing_push_notification_enabled", false);
        pushManager.registerPushSegmentationTags(pushManager.getDefaultProvider());
        assertEquals(set("frankly", "frankly-3.14.0-android", "sports"), UAirship.shared().getPushManager().getTags());
    }

    @Test
    public void appliesTheNotificationPreference() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so the value is in place before configure reads it.
        prefs.edit().putBoolean(PushManager.ENABLE_NOTIFICATION_KEY, false).commit();
        pushManager.configure(ConfigFixture.use(UA_CONFIG).pushConfig);
        assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());

        prefs.edit().putBoolean(PushManager.ENABLE_NOTIFICATION_KEY, true).commit();
        // No configure call in between: PushManager follows the preference change by itself.
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
    }

    @Test
    public void broadcastsTheInboxUnreadCount() {
        pushManager.configure(ConfigFixture.use(UA_CONFIG).pushConfig);
        // An array holder lets the anonymous receiver write the count; -1 means nothing arrived.
        int[] received = {-1};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent.getIntExtra("unread_count", -1);
            }
        }, new IntentFilter("push.UPDATE_UNREAD_COUNT"));

        UAirship.shared().getInbox().addMessage(new RichPushMessage("m1", "Storm warning", 0, new Bundle()));
        // Runs the main looper so the local broadcast is delivered before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received[0]);
        assertEquals(1, pushManager.getUnreadCount());
    }
}
