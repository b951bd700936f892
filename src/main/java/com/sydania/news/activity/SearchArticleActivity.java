/*
 * Opens the article search screen: the shared screen layout with its action bar, titled with the
 * search string; no content is added here.
 */
package com.sydania.news.activity;

import android.os.Bundle;

import com.sydania.news.R;

/**
 * The article search screen of the drawer.
 */
public class SearchArticleActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_screen);
        setupActionBar();
        setTitleText(getString(R.string.frn_search));
    }
}
