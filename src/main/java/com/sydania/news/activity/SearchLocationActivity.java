package com.sydania.news.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sydania.news.R;
import com.sydania.news.fragment.SearchLocationFragment;

/**
 * City search: each change of the query is handed to SearchLocationFragment, which closes this
 * screen when a city is picked.
 */
public class SearchLocationActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_search_location);
        setupActionBar();
        // the query field takes the title's place
        setTitleText(null);

        // The fragment comes from the layout, so it can only be looked up once setContentView has
        // run. A null here fails on the first search.
        SearchLocationFragment fragment = (SearchLocationFragment) getSupportFragmentManager()
            .findFragmentById(R.id.frn_fragment_search_location);
        EditText query = findViewById(R.id.frn_edit_search);
        query.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every edit searches again with the whole current text, clearing the field
                // included.
                fragment.searchLocation(s.toString());
            }
        });
        // the empty query shows the prompt
        fragment.searchLocation("");
    }
}
