package com.sydania.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sydania.news.R;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.model.config.Region;
import com.sydania.news.util.Prefs;
import com.sydania.news.widget.SegmentTagSwitches;

import java.util.List;

/**
 * First-run screen: the regions to choose from and the push segment tags to turn on or off.
 * Continuing marks the user as no longer new and starts the app.
 */
public class OnBoardingActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_onboarding);
        AppConfigManager manager = AppConfigManager.getInstance();
        List<Region> regions = manager.getRegions();
        // Without regions the chooser stays empty, but segment tags and continuing still work.
        if (regions != null)
        {
            RadioGroup regionsView = findViewById(R.id.frn_group_regions);
            for (Region region : regions)
            {
                RadioButton button = new RadioButton(this);
                button.setText(region.name);
                regionsView.addView(button);
                // Only the button of the currently selected region starts checked.
                button.setChecked(region.equals(manager.getSelectedRegion()));
                // As the drawer's region chooser does: the region is selected and made the default.
                button.setOnClickListener(view -> {
                    // Selecting and making default happen together, so the chosen region also
                    // becomes the default.
                    manager.selectRegion(region);
                    manager.makeSelectedRegionDefault();
                });
            }
        }
        SegmentTagSwitches.addTo(findViewById(R.id.frn_layout_segment_tags));
        findViewById(R.id.frn_button_continue).setOnClickListener(view -> {
            // Stored before leaving, so later launches see the user as no longer new.
            Prefs.setPref("new_user", false);
            startActivity(LauncherActivity.newIntent(this, false, 1));
            // Finished, so Back from the app does not return to onboarding.
            finish();
        });
    }
}
