package com.sydania.news.activity;

import android.os.Bundle;

import com.sydania.news.R;

/**
 * The rain radar map screen of the drawer (providers without an SDK key).
 */
public class RainRadarMapActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_screen);
        setupActionBar();
        setTitleText(getString(R.string.frn_radar));
    }
}
