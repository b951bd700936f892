package com.sydania.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydania.news.R;
import com.sydania.news.model.config.Section;

import java.util.ArrayList;

/**
 * A news list made of several sections (the home page, or a section's subsections), one row per
 * section. Its inline content ads are reloaded when the app comes back from the background.
 */
public class FragmentAdState extends Fragment
{
    private static boolean reloadContentInlineAdPending = false;

    private ViewGroup list;

    public static void setReloadContentInlineAdPending(boolean pending)
    {
        reloadContentInlineAdPending = pending;
    }

    /**
     * @param home true for the home page's list, which is shown like any other
     */
    public static Fragment newInstance(ArrayList<Section> sections, boolean home)
    {
        FragmentAdState fragment = new FragmentAdState();
        Bundle args = new Bundle();
        args.putParcelableArrayList("sections", sections);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstance(ArrayList<Section> sections)
    {
        return newInstance(sections, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frn_fragment_list, container, false);
        list = view.findViewById(R.id.frn_list);
        showSections();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (reloadContentInlineAdPending) {
            reloadContentInlineAdPending = false;
            showSections();
        }
    }

    private void showSections()
    {
        list.removeAllViews();
        ArrayList<Section> sections = getArguments().getParcelableArrayList("sections");
        for (Section section : sections) {
            TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.frn_list_item_text, list, false);
            row.setText(section.title);
            list.addView(row);
        }
    }
}
