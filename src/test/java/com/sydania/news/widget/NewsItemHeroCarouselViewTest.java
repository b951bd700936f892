package com.sydania.news.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.sydania.news.R;
import com.sydania.news.activity.SectionActivity;
import com.sydania.news.activity.WeatherActivity;
import com.sydania.news.model.config.Section;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

/** The hero carousel: a section's feed (TestServers, feeds.example.com) paged with its marks. */
@RunWith(RobolectricTestRunner.class)
public class NewsItemHeroCarouselViewTest {

    private static final String FEED = "https://feeds.example.com/carousel/";
    private static final String CLIP = "{'type':'videoclip','media:group':{'media:content':[{'url':'https://feeds.example.com/v.mp4',"
            + "'type':'video/mp4','bitrate':1200}]},'media:thumbnail':[{'url':'https://feeds.example.com/img/clip.jpg'}]}";

    private Activity activity;
    private NewsItemHeroCarouselView carousel;

    @Before
    public void setUp() {
        ConfigFixture.use("{videoEnabled:true, themeConfig:{barColor:-16776961}}");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        carousel = new NewsItemHeroCarouselView(activity);
        activity.setContentView(carousel);
    }

    @After
    public void reset() {
        TestServers.reset();
    }

    private static String item(String type, String title, String members) {
        return "{'type':'" + type + "','title':'" + title + "','link':'https://feeds.example.com/story/" + title + "'" + members + "}";
    }

    private static Section section(String json) {
        return new Gson().fromJson(json, Section.class);
    }

    private void load(Section section, String... items) throws InterruptedException {
        TestServers.serve("feeds.example.com/carousel/", 200, ("{'items':[" + String.join(",", items) + "]}").replace('\'', '"'));
        carousel.setNewItems(section);
        ConfigFixture.await(() -> pager().getVisibility() == View.VISIBLE);
    }

    private ViewPager pager() {
        return (ViewPager) carousel.getChildAt(0);
    }

    /** The page at position (its headline is title), laid out. */
    private View page(int position, String title) {
        pager().setCurrentItem(position, false);
        carousel.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY));
        carousel.layout(0, 0, 320, 440);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager().getChildCount(); i++) {
            View child = pager().getChildAt(i);
            if (title.equals(text(child, R.id.frn_text_headline))) {
                return child;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String text(View page, int id) {
        CharSequence text = ((TextView) page.findViewById(id)).getText();
        return text == null ? null : text.toString();
    }

    private static int visibility(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void pagesTheSectionsFeedWithItsMarksAndOpensAnItem() throws Exception {
        String published = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date(ShadowSystem.currentTimeMillis() - 300000));
        load(section("{title:'Local News', color:-65536, itemCount:25, feedSource:'FRANKLY', feeds:[{url:'" + FEED + "local'}]}"),
                item("article", "a", ",'pubDate':'" + published + "','enclosure':{'url':'https://feeds.example.com/img/a.jpg'},"
                        + "'wn:images':[{'wn:url':'x'},{'wn:url':'y'}],'wn:surfaceable':{'wn:videoclip':" + CLIP + "}"),
                item("article", "b", ",'wn:surfaceable':{'wn:videoclip':" + CLIP + "}"),
                item("videoclip", "c", ",'media:thumbnail':[{'url':'https://feeds.example.com/img/c.jpg'}]"));

        RecordedRequest request = TestServers.requests().get(0);
        assertEquals("/carousel/local?limit=10&offset=0", request.getPath());
        assertEquals(View.VISIBLE, pager().getVisibility());
        assertEquals(View.VISIBLE, carousel.getChildAt(1).getVisibility()); // indicator, 3 pages
        assertEquals(View.GONE, carousel.getChildAt(2).getVisibility()); // spinner
        assertEquals(3, pager().getAdapter().getCount());

        // Enclosure image, 2 gallery images plus the surfaced clip.
        View a = page(0, "a");
        assertEquals("LOCAL NEWS", text(a, R.id.frn_text_category_pill));
        assertEquals(-65536, ((ColorDrawable) a.findViewById(R.id.frn_text_category_pill).getBackground()).getColor());
        assertEquals("a", text(a, R.id.frn_text_headline));
        assertEquals("5 minutes ago", text(a, R.id.frn_text_published_time));
        assertEquals(View.VISIBLE, visibility(a, R.id.frn_play_indicator_image));
        assertEquals("3", text(a, R.id.frn_text_image_number));
        assertEquals(View.VISIBLE, visibility(a, R.id.frn_text_image_number));

        // No enclosure: the clip's thumbnail, the play mark and no count.
        View b = page(1, "b");
        assertEquals(View.GONE, visibility(b, R.id.frn_text_published_time));
        assertEquals(View.VISIBLE, visibility(b, R.id.frn_play_indicator_image));
        assertEquals(View.INVISIBLE, visibility(b, R.id.frn_text_image_number));

        // Any other type: its thumbnail only.
        View c = page(2, "c");
        assertEquals(View.GONE, visibility(c, R.id.frn_play_indicator_image));
        assertEquals(View.INVISIBLE, visibility(c, R.id.frn_text_image_number));
        ConfigFixture.await(() -> TestServers.requests().stream().map(RecordedRequest::getPath).filter(p -> p.startsWith("/img/")).count() == 3);

        c.performClick();
        assertEquals("https://feeds.example.com/story/c", shadowOf(activity).getNextStartedActivity().getStringExtra("story_url"));
        c.findViewById(R.id.frn_text_category_pill).performClick();
        assertEquals(SectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerSectionsItemsAreNotReplacedByAnOlderLoadFinishingLater() throws Exception {
        TestServers.serve("feeds.example.com/carousel/old", r -> new MockResponse().setBodyDelay(500, TimeUnit.MILLISECONDS)
                .setBody(("{'items':[" + item("article", "old", "") + "]}").replace('\'', '"')));
        carousel.setNewItems(section("{title:'Old', itemCount:4, feeds:[{url:'" + FEED + "old'}]}"));
        load(section("{title:'New', itemCount:4, feeds:[{url:'" + FEED + "new'}]}"), item("article", "new", ""));
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new", text(page(0, "new"), R.id.frn_text_headline));
    }

    @Test
    public void slideshowFeedShowsTheSlideshowMarkAndAFailedFeedKeepsTheSpinner() throws Exception {
        load(section("{title:'Photos', contentType:'slideshow', route:'/weather', itemCount:4, feeds:[{url:'" + FEED + "photos'}]}"),
                item("article", "s", ",'wn:images':[{'wn:url':'https%3A%2F%2Ffeeds.example.com%2Fimg%2Fs.jpg'}]"));

        assertEquals("/carousel/photos?limit=4&offset=0", TestServers.requests().get(0).getPath());
        assertEquals(View.GONE, carousel.getChildAt(1).getVisibility()); // one page, no indicator
        View s = page(0, "s");
        assertEquals(activity.getString(R.string.frn_slideshow), text(s, R.id.frn_text_image_number));
        assertEquals(View.VISIBLE, visibility(s, R.id.frn_play_indicator_image));
        ConfigFixture.await(() -> TestServers.requests().stream().anyMatch(r -> r.getPath().equals("/img/s.jpg")));
        s.findViewById(R.id.frn_text_category_pill).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestServers.reset();
        TestServers.serve("feeds.example.com/carousel/", 500, "down");
        carousel.setNewItems(section("{title:'Down', itemCount:4, feeds:[{url:'" + FEED + "down'}]}"));
        ConfigFixture.await(() -> TestServers.requests().size() > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, pager().getVisibility());
        assertEquals(View.VISIBLE, carousel.getChildAt(2).getVisibility());
    }
}
