/*
 * Opens settings the way a user does, from the last row of the main screen's navigation drawer. It
 * then checks that turning the notification switch off clears both the enable_notification pref
 * and Airship's user-notifications flag. The h2000dp qualifier makes the screen tall enough for
 * the RecyclerView to lay out every drawer row, so the last child is the last item.
 */
package com.sydania.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.sydania.news.App;
import com.sydania.news.R;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.notifications.PushManager;
import com.sydania.news.testing.AppLaunch;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;
import com.sydania.news.util.Prefs;
import com.urbanairship.UAirship;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings screen as the main screen's drawer opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingsActivityTest {

    @After
    public void reset() {
        TestServers.reset();
    }

    @Test
    public void theNotificationSwitchTurnsPushOff() throws Exception {
        // PushManager outlives a test with the first test's context: configured afresh as App.onCreate does.
        ConfigFixture.set(PushManager.class, "instance", null);
        PushManager.getInstance(App.getContext()).configure(AppConfigManager.getInstance().getAppConfig().pushConfig);
        FranklyNewsActivity main = AppLaunch.mainScreen().get();
        ViewGroup menu = main.findViewById(R.id.frn_nav_view);
        // The drawer list is the navigation view's last child, and its last row opens settings.
        RecyclerView drawer = (RecyclerView) menu.getChildAt(menu.getChildCount() - 1);
        drawer.getChildAt(drawer.getChildCount() - 1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        CompoundButton notifications = settings.findViewById(R.id.frn_switch_notifications);
        // The switch starts on, in step with Airship's user-notifications flag.
        assertTrue(notifications.isChecked());
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());

        notifications.performClick();
        // Idling the main looper runs whatever the click posted there, before the pref and Airship
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Prefs.getPref("enable_notification", true));
        assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());
    }
}
