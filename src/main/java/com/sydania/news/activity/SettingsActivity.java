/*
 * Builds the settings screen by inflating the settings view into the shared content area. Its
 * notifications switch shows the preference stored under PushManager's key and writes every change
 * back at once. Segment tag switches are then appended to the settings layout.
 */
package com.sydania.news.activity;

import android.os.Bundle;
import android.widget.Switch;

import com.sydania.news.R;
import com.sydania.news.notifications.PushManager;
import com.sydania.news.util.Prefs;
import com.sydania.news.widget.SegmentTagSwitches;

/**
 * The settings screen of the drawer: the switch PushManager turns push on and off by, and the push
 * segment tags.
 */
public class SettingsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_screen);
        setupActionBar();
        setTitleText(getString(R.string.frn_settings));
        getLayoutInflater().inflate(R.layout.frn_view_settings, findViewById(R.id.frn_screen_content));
        Switch notifications = findViewById(R.id.frn_switch_notifications);
        // With nothing stored yet, notifications count as enabled.
        notifications.setChecked(Prefs.getPref(PushManager.ENABLE_NOTIFICATION_KEY, true));
        // The switch only writes the preference; nothing else is triggered from this screen.
        notifications.setOnCheckedChangeListener((view, checked) -> Prefs.setPref(PushManager.ENABLE_NOTIFICATION_KEY, checked));
        SegmentTagSwitches.addTo(findViewById(R.id.frn_layout_settings));
    }
}
