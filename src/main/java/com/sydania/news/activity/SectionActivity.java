/*
 * Opens one section on its own screen. The section comes in as a parcelable extra and sets the
 * banner's suppression and ad target. A SectionFragment for it fills the content area. A section
 * picked there starts another instance of this activity, so the screens stack.
 */
package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydania.news.R;
import com.sydania.news.fragment.SectionFragment;
import com.sydania.news.model.config.Section;

/**
 * Shows one section on its own screen; a section picked in it opens in another such screen.
 */
public class SectionActivity extends BaseActivity
{
    public static Intent newIntent(Context context, Section section)
    {
        // The key "section" must match the one onCreate reads back.
        return new Intent(context, SectionActivity.class).putExtra("section", section);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Section section = getIntent().getParcelableExtra("section");
        // A section whose showAds is false gets no banner on this screen.
        setBannerSuppressed(!section.showAds());
        setBannerAdTarget(section.getAdTarget());
        setContentView(R.layout.frn_activity_screen);
        setupActionBar();
        setTitleText(section.title);

        SectionFragment fragment = SectionFragment.newInstance(section);
        // Each pick opens a new SectionActivity rather than swapping this fragment, so Back
        // returns here.
        fragment.setOnSectionClickListener(picked -> startActivity(newIntent(this, picked)));
        getSupportFragmentManager().beginTransaction().replace(R.id.frn_screen_content, fragment).commit();
    }
}
