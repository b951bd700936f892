package com.sydania.news.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.sydania.news.model.config.Section;
import com.sydania.news.testing.ConfigFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTargetingTest {

    @Test
    public void sectionTargetThenConfigTargetThenEmpty() {
        Section sports = new Gson().fromJson("{title:'Sports', adTarget:{target:'sports'}}", Section.class);
        ConfigFixture.use("{advertising:{adTarget:{target:'news'}}}");
        assertEquals("sports", AdTargeting.getAdTarget(sports));
        assertEquals("news", AdTargeting.getAdTarget(new Section("Home")));

        ConfigFixture.use("{advertising:{}}");
        assertEquals("", AdTargeting.getAdTarget(new Section("Home")));
        assertEquals("newslocalweather", AdTargeting.getAdornAdTarget("News/Local Weather?"));
    }
}
