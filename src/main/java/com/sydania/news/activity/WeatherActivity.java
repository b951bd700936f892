/*
 * Opens the weather screen: the shared screen layout titled with the weather string, with a
 * WeatherFragment in its content area.
 */
package com.sydania.news.activity;

import android.os.Bundle;

import com.sydania.news.R;
import com.sydania.news.fragment.WeatherFragment;

/**
 * The weather screen of the drawer.
 */
public class WeatherActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_screen);
        setupActionBar();
        setTitleText(getString(R.string.frn_weather));
        // Only on a fresh start. After recreation the fragment manager restores the fragment, and
        // adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frn_screen_content, new WeatherFragment()).commit();
        }
    }
}
