/*
 * Opens a subsection under its parent's heading. Both sections come in as parcelable extras. The
 * subsection decides banner suppression and the ad target. The parent's title becomes the action
 * bar title and the subsection's title its subtitle, and a SectionFragment for the subsection
 * fills the content area.
 */
package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydania.news.R;
import com.sydania.news.fragment.SectionFragment;
import com.sydania.news.model.config.Section;

/**
 * Shows a subsection under its parent section's title; a section picked in it opens in
 * SectionActivity.
 */
public class SubSectionsActivity extends BaseActivity
{
    public static Intent newIntent(Context context, Section parent, Section sub)
    {
        // The keys "parent" and "sub" must match what onCreate reads back.
        return new Intent(context, SubSectionsActivity.class).putExtra("parent", parent).putExtra("sub", sub);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Section parent = getIntent().getParcelableExtra("parent");
        Section sub = getIntent().getParcelableExtra("sub");
        // Ads follow the subsection, not the parent.
        setBannerSuppressed(!sub.showAds());
        setBannerAdTarget(sub.getAdTarget());
        setContentView(R.layout.frn_activity_screen);
        setupActionBar();
        setTitleText(parent.title);
        getSupportActionBar().setSubtitle(sub.title);

        SectionFragment fragment = SectionFragment.newInstance(sub);
        // Picks open in SectionActivity, not in another subsections screen, so the parent heading
        // is not carried further.
        fragment.setOnSectionClickListener(picked -> startActivity(SectionActivity.newIntent(this, picked)));
        getSupportFragmentManager().beginTransaction().replace(R.id.frn_screen_content, fragment).commit();
    }
}
