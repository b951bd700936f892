package com.sydania.news;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.sydania.news.activity.FranklyNewsActivity;
import com.sydania.news.activity.LauncherActivity;
import com.sydania.news.testing.TestServers;
import com.sydania.news.widget.FixedViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as its launcher does: the real App and LauncherActivity with the bundled config,
 * until the main screen shows, then prints what that screen shows. Run by the README's start
 * command (not part of the test suite: its name has no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The config server's secondary config has nothing for this app (the bundled config is complete).
        TestServers.serve("news-feeds.example/", 404, "");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent main = null;
        long deadline = System.currentTimeMillis() + 30_000;
        while (main == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (main == null) {
            throw new AssertionError("the launcher opened no screen within 30 s");
        }
        System.out.println("Launcher opened " + main.getComponent().getClassName());
        FranklyNewsActivity activity = Robolectric.buildActivity(FranklyNewsActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder out = new StringBuilder("\n=== Main screen ===\n");
        out.append("Toolbar: ");
        texts(activity.findViewById(R.id.frn_toolbar), out);
        TabLayout tabs = activity.findViewById(R.id.frn_tabs);
        out.append("\nTabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        out.append("\nDrawer:");
        View drawer = activity.findViewById(R.id.frn_nav_view);
        drawer.setVisibility(View.VISIBLE);
        texts(drawer, out);
        FixedViewPager pager = activity.findViewById(R.id.frn_container);
        out.append("\nFirst page: ");
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().getParent() == pager.getChildAt(pager.getCurrentItem()).getParent()) {
                out.append(f.getClass().getSimpleName()).append(':');
                texts(f.getView(), out);
                break;
            }
        }
        System.out.println(out.append("\n===================\n"));
    }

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
