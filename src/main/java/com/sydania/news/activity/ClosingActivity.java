/*
 * Shows a closings section. It reads the Section from the intent, sets banner suppression and ad
 * target before inflating the layout, and sets up the toolbar with its own title view. It reloads
 * weather into the toolbar on each resume and reports a closings screen view on each start.
 */
package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.sydania.news.model.config.Section;
import com.sydania.news.weather.WeatherLoader;
import com.sydania.news.widget.CustomTextView;

import com.sydania.news.R;
import com.sydania.news.analytics2.AnalyticsTracker;

public class ClosingActivity extends BaseActivity
{
  private ImageView weatherIcon;
  private CustomTextView weatherTemperature;

  public static Intent newIntent(Context context, Section closings)
  {
    Intent intent = new Intent(context, ClosingActivity.class);

    // onCreate reads the Section back as a parcelable under the same "section" key.
    intent.putExtra("section", closings);

    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    Section section = intent.getParcelableExtra("section");

    // Ads are suppressed when the section disables them. Without a section the banner is allowed
    // and no ad target is set.
    if (section != null) {
      setBannerSuppressed(!section.showAds());
      setBannerAdTarget(section.getAdTarget());
    } else {
      setBannerSuppressed(false);
    }

    // Must follow the banner settings above, since BaseActivity.setContentView reads them.
    setContentView(R.layout.frn_activity_closing);

    Toolbar toolbar = findViewById(R.id.frn_toolbar);
    setSupportActionBar(toolbar);

    // Runs after setSupportActionBar because it needs both the toolbar and the action bar.
    tintToolbarIcons();

    weatherIcon = toolbar.findViewById(R.id.frn_weather_icon);
    weatherTemperature = toolbar.findViewById(R.id.frn_weather_temperature);

    CustomTextView title = toolbar.findViewById(R.id.frn_text_title);
    // Falls back to the closings shortcut label when no section was passed.
    String titleText = section != null ? section.title : getString(R.string.frn_shortcut_closings_label);
    title.setText(titleText);
    // The title view takes the action bar title's place.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    WeatherLoader weatherLoader = WeatherLoader.getInstance();

    // Reloaded on every resume, so returning to the screen refreshes the weather shown in the
    // toolbar.
    weatherLoader.load(this, weatherIcon, weatherTemperature);
  }

  @Override
  protected void onStart()
  {
    super.onStart();

    // Reported on every start, including returns from background.
    AnalyticsTracker.instance
        .trackScreenViewClosings();
  }
}
