package com.sydania.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sydania.news.R;
import com.sydania.news.model.config.Advertising;
import com.sydania.news.model.config.Section;
import com.sydania.news.testing.AppLaunch;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The closings screen, opened from the shortcut the main screen adds, or for a closings section. */
@RunWith(RobolectricTestRunner.class)
public class ClosingActivityTest {

    @After
    public void reset() {
        TestServers.reset();
    }

    @Test
    public void closingsShortcutOfTheMainScreenOpensTheClosingsOfTheAffiliate() throws Exception {
        TestServers.serve("platform.newsvendor.example/api/closings/status", 200,
                "{\"closings\": [{\"organization\": {\"name\": \"Oak School\"}, \"status\": \"Closed\"}]}");
        FranklyNewsActivity main = AppLaunch.mainScreen().get();

        ClosingActivity closings = Robolectric.buildActivity(ClosingActivity.class,
                main.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0).getIntent()).setup().get();

        assertEquals("Closings", ((TextView) closings.findViewById(R.id.frn_text_title)).getText().toString());
        assertNull(((Toolbar) closings.findViewById(R.id.frn_toolbar)).getTitle());
        ViewGroup list = closings.findViewById(R.id.frn_list);
        ConfigFixture.await(() -> list.getChildCount() > 0);
        assertEquals("Oak School: Closed", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, closings.findViewById(R.id.frn_text_empty).getVisibility());
        assertEquals("news4.platform.newsvendor.example", TestServers.requests().stream()
                .filter(r -> r.getPath().equals("/api/closings/status")).findFirst().get().getHeader("x-frankly-affiliate-host"));
        assertEquals("/0000000/news", ((PublisherAdView) ((ViewGroup) closings.getBannerAdView()).getChildAt(0)).getAdUnitId());
        assertEquals(View.GONE, closings.getBannerAdView().getVisibility());
    }

    @Test
    public void aClosingsSectionGivesTheTitleAndTheBannerItsTargetOrNoBanner() throws Exception {
        TestServers.serve("platform.newsvendor.example/api/closings/status", 200, "{\"closings\": []}");
        Section section = new Section("School Closings");
        section.contentType = "closings";
        Advertising.AdTarget target = new Advertising.AdTarget();
        target.target = "schools";
        ConfigFixture.set(section, "adTarget", target);
        ClosingActivity closings = Robolectric.buildActivity(ClosingActivity.class,
                ClosingActivity.newIntent(RuntimeEnvironment.getApplication(), section)).setup().get();
        assertEquals("School Closings", ((TextView) closings.findViewById(R.id.frn_text_title)).getText().toString());
        assertEquals("/0000000/news/schools", ((PublisherAdView) ((ViewGroup) closings.getBannerAdView()).getChildAt(0)).getAdUnitId());
        View empty = closings.findViewById(R.id.frn_text_empty);
        ConfigFixture.await(() -> empty.getVisibility() == View.VISIBLE);

        ConfigFixture.set(section, "showAds", false);
        closings = Robolectric.buildActivity(ClosingActivity.class,
                ClosingActivity.newIntent(RuntimeEnvironment.getApplication(), section)).setup().get();
        assertNull(closings.getBannerAdView());
    }
}
