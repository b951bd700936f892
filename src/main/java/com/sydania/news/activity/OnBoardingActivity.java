package com.sydania.news.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sydania.news.R;
import com.sydania.news.util.Prefs;

/**
 * First-run screen. Continuing marks the user as no longer new and starts the app.
 */
public class OnBoardingActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_onboarding);
        findViewById(R.id.frn_button_continue).setOnClickListener(view -> {
            Prefs.setPref("new_user", false);
            startActivity(LauncherActivity.newIntent(this, false, 1));
            finish();
        });
    }
}
