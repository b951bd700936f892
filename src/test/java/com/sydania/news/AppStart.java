/*
 * Serves sample feeds, drives the real launch until FranklyNewsActivity is up, and waits until its
 * shown page contains the first story title of every served feed. It then walks the view tree to
 * print the visible text of the toolbar, the tabs, the drawer and that page.
 */
package com.sydania.news;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.sydania.news.activity.FranklyNewsActivity;
import com.sydania.news.testing.AppLaunch;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.widget.FixedViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does: the real App and LauncherActivity with the bundled config,
 * until the main screen shows, then prints what that screen shows. Run by the README's start
 * command (not part of the test suite: its name has no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Each entry of the returned object is a feed with an "items" array, and the first item's
        // title serves as the sign that the feed has loaded.
        JsonObject feeds = AppLaunch.serveSampleFeeds();
        FranklyNewsActivity activity = AppLaunch.mainScreen().get();
        System.out.println("Launcher opened " + activity.getClass().getName());
        Fragment firstPage = shownPage(activity);
        // the home page's stories come from the served feeds in the background
        StringBuilder shown = new StringBuilder();
        ConfigFixture.await(() -> {
            // await runs this check repeatedly, so the buffer is cleared on each pass to keep text
            // from an earlier pass from satisfying it.
            shown.setLength(0);
            texts(firstPage.getView(), shown);
            return feeds.entrySet().stream().allMatch(feed -> shown.indexOf(feed.getValue().getAsJsonObject()
                    .getAsJsonArray("items").get(0).getAsJsonObject().get("title").getAsString()) >= 0);
        });

        StringBuilder out = new StringBuilder("\n=== Main screen ===\n");
        out.append("Toolbar: ");
        texts(activity.findViewById(R.id.frn_toolbar), out);
        TabLayout tabs = activity.findViewById(R.id.frn_tabs);
        out.append("\nTabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab is wrapped in brackets; with three tabs and the second selected the
            // line reads " A [B] C".
            out.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        out.append("\nDrawer:");
        View drawer = activity.findViewById(R.id.frn_nav_view);
        // Made visible because texts() skips hidden views, and without this the drawer's rows
        // would print nothing.
        drawer.setVisibility(View.VISIBLE);
        texts(drawer, out);
        out.append("\nFirst page: ").append(firstPage.getClass().getSimpleName()).append(':');
        texts(firstPage.getView(), out);
        System.out.println(out.append("\n===================\n"));
    }

    /**
     * Picks the visible fragment whose view has the same parent as the pager's child at the
     * current item index, or null if no fragment matches.
     */
    private static Fragment shownPage(FranklyNewsActivity activity) {
        FixedViewPager pager = activity.findViewById(R.id.frn_container);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().getParent() == pager.getChildAt(pager.getCurrentItem()).getParent()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Depth-first walk that drops a hidden view together with its whole subtree. It appends each
     * non-empty TextView's text after a " | " separator.
     */
    private static void texts(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
