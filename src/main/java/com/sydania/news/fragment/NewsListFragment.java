/*
 * Builds one block per section inside the list. showSection adds a title row, then adds a
 * carousel, weather rows or feed headlines, or a tap action, depending on the section type. Blocks
 * of type contentPageInlineAd are only recorded; onResume fills them with a native ad's headline.
 * Any list fills them on its first resume after its view is built. The shared pending flag, set
 * from outside, makes the home list refill them on its next resume.
 */
package com.sydania.news.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.sydania.news.NavigationMenuView;
import com.sydania.news.R;
import com.sydania.news.activity.ClosingActivity;
import com.sydania.news.analytics.nativead.NativeAdManager;
import com.sydania.news.model.config.Section;
import com.sydania.news.weather.WeatherLoader;
import com.sydania.news.widget.NewsItemHeroCarouselView;

import java.util.ArrayList;
import java.util.List;

/**
 * A news list made of several sections (the home page, or a section's subsections), one block per
 * section: its title, then what the section shows (its feed's headlines, the hero carousel, the
 * weather, a native ad). The home page's inline content ads are reloaded when the app comes back
 * from the background.
 */
public class NewsListFragment extends Fragment
{
    /**
     * Shared by all instances; only a home list clears it, so a non-home list leaves it set for
     * the home one.
     */
    private static boolean reloadContentInlineAdPending = false;

    /**
     * Ad blocks of the current view; cleared in each onCreateView so blocks of an old view are not
     * refilled.
     */
    private final List<ViewGroup> adBlocks = new ArrayList<>();
    /**
     * False until the first resume after onCreateView has filled the ad blocks.
     */
    private boolean adsShown;

    public static void setReloadContentInlineAdPending(boolean pending)
    {
        reloadContentInlineAdPending = pending;
    }

    /**
     * @param home true for the home page's list, the one whose inline ads take a pending reload
     */
    public static Fragment newInstance(ArrayList<Section> sections, boolean home)
    {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("sections", sections);
        args.putBoolean("home", home);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lists made here ignore the pending reload flag.
     */
    public static Fragment newInstance(ArrayList<Section> sections)
    {
        return newInstance(sections, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frn_fragment_list, container, false);
        ViewGroup list = view.findViewById(R.id.frn_list);
        // Resets per view, so a rebuilt view fills its ad blocks again on its next resume.
        adBlocks.clear();
        adsShown = false;
        ArrayList<Section> sections = getArguments().getParcelableArrayList("sections");
        for (Section section : sections) {
            LinearLayout block = new LinearLayout(list.getContext());
            block.setOrientation(LinearLayout.VERTICAL);
            list.addView(block);
            showSection(block, section);
        }
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        boolean home = getArguments().getBoolean("home");
        // With ads already shown, a home list refills and clears the flag when it is set; a
        // non-home list does nothing even with the flag set.
        if ((home && reloadContentInlineAdPending) || !adsShown) {
            if (home) {
                reloadContentInlineAdPending = false;
            }
            adsShown = true;
            for (ViewGroup block : adBlocks) {
                showNativeAd(block);
            }
        }
    }

    private void showSection(ViewGroup block, Section section)
    {
        if (section.sectionType.equalsIgnoreCase("contentPageInlineAd")) {
            // its ad is asked for on resume
            adBlocks.add(block);
            return;
        }
        // A carousel needs a feed URL; a carousel section without one falls through to a
        // tap-to-open title row with no content.
        boolean carousel = section.sectionType.equalsIgnoreCase("categoryCarousel") && section.hasFeedUrl();
        boolean dailyForecast = section.sectionType.equalsIgnoreCase("WeatherDailyForecast");
        // Unlike the other types, severeWeatherAlert and closingsAlert are matched
        // case-sensitively.
        boolean alerts = section.sectionType.equals("severeWeatherAlert");
        View.OnClickListener open = null;
        if (section.sectionType.equals("closingsAlert")) {
            open = v -> startActivity(ClosingActivity.newIntent(getActivity(), section));
        } else if (!carousel && !dailyForecast && !alerts && !section.isWeather() && !section.hasFeedUrl()) {
            // Only sections with no content of their own get this action, which hands the section
            // to the drawer's navigation view.
            open = v -> ((NavigationMenuView) getActivity().findViewById(R.id.frn_nav_view)).handleSection(section, getActivity());
        }
        // The title row is always the block's first child, which the weather callback relies on.
        SectionFragment.addRow(block, section.title, open);

        if (carousel) {
            NewsItemHeroCarouselView carouselView = new NewsItemHeroCarouselView(block.getContext());
            block.addView(carouselView);
            carouselView.setNewItems(section);
        } else if (dailyForecast || alerts || section.isWeather()) {
            // Each delivery redraws from scratch by keeping only child 0, the title. For example,
            // 4 children means removeViews(1, 3), so repeated results do not pile up rows.
            WeatherLoader.getInstance().load(getActivity(), false, weatherData -> {
                // below the title; the alerts may come after the conditions
                block.removeViews(1, block.getChildCount() - 1);
                if (dailyForecast) {
                    WeatherFragment.addDailyRows(block, weatherData);
                } else if (alerts) {
                    WeatherFragment.addAlertRows(block, weatherData);
                } else {
                    WeatherFragment.addConditionRows(block, weatherData);
                }
            });
        } else if (section.hasFeedUrl()) {
            // Runs on the thread pool, so feeds of several blocks load side by side instead of
            // queueing on the serial executor.
            new SectionFragment.FeedTask(this, section, block).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** The headline of the native ad served now; no row when none is. */
    private static void showNativeAd(ViewGroup block)
    {
        // Clears the previous ad's row first, so a refill replaces it rather than appending.
        block.removeAllViews();
        Object ad = NativeAdManager.getInstance().getNativeAd();
        // Handles the two ad kinds the manager may return; any other object, or null, gives no
        // headline.
        CharSequence headline = ad instanceof UnifiedNativeAd ? ((UnifiedNativeAd) ad).getHeadline()
                : ad instanceof NativeCustomTemplateAd ? ((NativeCustomTemplateAd) ad).getText("Headline") : null;
        if (headline != null) {
            // A null listener leaves the ad row without a tap action.
            SectionFragment.addRow(block, headline, null);
        }
    }
}
