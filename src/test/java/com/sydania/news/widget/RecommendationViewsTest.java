package com.sydania.news.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.url.WidgetRequest;
import com.sydania.news.R;
import com.sydania.news.activity.StoryActivity;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recommendation widgets: RevContent's API (trends.revcontent.com) in a grid and the
 * recommendations SDK's server (odb.outbrain.com) in a list, both served by TestServers, alone and below a story.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationViewsTest {

    private static final String PAGE = "https://news.example.com/story/1";
    private static final String PROVIDERS = "providerSettings:{defaultProviderName:'outbrain', providers:[{name:'outbrain', key:'K', widgetId:'%s'},"
            + " {name:'revContent', accountId:'acc', widgetId:'w1', apiKey:'key', siteId:'news.example.com'}]}";

    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void reset() {
        TestServers.reset();
    }

    private static String json(String text) {
        return text.replace('\'', '"');
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 320, view.getMeasuredHeight());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private RevContentRecommendationView revContent(String body) throws InterruptedException {
        TestServers.serve("trends.revcontent.com/api/v2/", 200, json(body));
        RevContentRecommendationView view = new RevContentRecommendationView(activity);
        activity.setContentView(view);
        view.setRecommendationClickListener(clicks::add);
        int before = TestServers.requests().size();
        view.loadRecommendations(PAGE);
        ConfigFixture.await(() -> TestServers.requests().size() > before);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void revContentShowsItsRecommendationsInAGridAndHandsAClickOn() throws Exception {
        ConfigFixture.use("{" + String.format(PROVIDERS, "SDK_6") + "}");
        RevContentRecommendationView view = revContent("{'content':[{'url':'//ads.example/a','headline':'A','brand':'Brand A',"
                + "'image':'https://trends.revcontent.com/img/a.jpg'}, {'url':'ads.example/b','headline':'B','brand':'Brand B'},"
                + " {'url':'https://ads.example/c','headline':'C','brand':'Brand C'}]}");
        ConfigFixture.await(() -> view.getVisibility() == View.VISIBLE);

        HttpUrl url = TestServers.requests().get(0).getRequestUrl();
        assertEquals("/api/v2/", url.encodedPath());
        assertEquals("key", url.queryParameter("api_key"));
        assertEquals("acc", url.queryParameter("pub_id"));
        assertEquals("w1", url.queryParameter("widget_id"));
        assertEquals("news.example.com", url.queryParameter("domain"));
        assertEquals("0", url.queryParameter("sponsored_offset"));
        assertEquals("5", url.queryParameter("sponsored_count"));
        assertEquals("https://news.example.com/story/1", url.queryParameter("referer"));

        RecyclerView grid = (RecyclerView) view.getChildAt(1);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        layOut(view);
        assertEquals(3, grid.getChildCount());
        assertEquals("A", text(grid.getChildAt(0), R.id.frn_text_title));
        assertEquals("Brand A", text(grid.getChildAt(0), R.id.frn_text_branding));
        // Title and brand fit their column, as wide as its image.
        int column = grid.getChildAt(0).findViewById(R.id.frn_image_thumbnail).getLayoutParams().width;
        assertEquals(column, ((TextView) grid.getChildAt(0).findViewById(R.id.frn_text_title)).getMaxWidth());
        assertEquals(column, ((TextView) grid.getChildAt(0).findViewById(R.id.frn_text_branding)).getMaxWidth());
        // A URL without a scheme is opened over http.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).performClick();
        }
        view.getChildAt(0).findViewById(R.id.frn_text_sponsored_by_taboola).performClick();
        assertEquals(List.of("http://ads.example/a", "http://ads.example/b", "https://ads.example/c",
                activity.getString(R.string.frn_recommendation_rev_content_url)), clicks);
    }

    @Test
    public void revContentStaysHiddenWhenEmptyFailedOrNotConfigured() throws Exception {
        ConfigFixture.use("{" + String.format(PROVIDERS, "SDK_6") + "}");
        assertEquals(View.GONE, revContent("{'content':[]}").getVisibility());
        assertEquals(View.GONE, revContent("{broken").getVisibility());

        ConfigFixture.use("{providerSettings:{providers:[]}}");
        RevContentRecommendationView view = new RevContentRecommendationView(activity);
        view.loadRecommendations(PAGE);
        Thread.sleep(200);
        assertEquals(2, TestServers.requests().size());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String doc(int n, boolean paid) {
        return "{'url':'https://ads.example/o" + n + "','content':'Title " + n + "','source_name':'Src " + n + "','paid':" + paid
                + ",'thumbnail':{'url':'https://odb.outbrain.com/img/" + n + ".jpg'}}";
    }

    private static void serveOutbrain(int code, String documents) {
        TestServers.serve("odb.outbrain.com/utils/get", code, json("{'response':{'content':{'text':'tok'},'settings':{'apv':false},'documents':[" + documents + "]}}"));
    }

    private OutbrainRecommendationsView outbrain(int code, String documents) throws InterruptedException {
        serveOutbrain(code, documents);
        OutbrainRecommendationsView view = new OutbrainRecommendationsView(activity);
        activity.setContentView(view);
        view.setRecommendationClickListener(clicks::add);
        load(view);
        return view;
    }

    private static void load(OutbrainRecommendationsView view) throws InterruptedException {
        int before = TestServers.requests().size();
        view.loadRecommendations(PAGE);
        ConfigFixture.await(() -> TestServers.requests().size() > before);
        settle();
    }

    @Test
    public void outbrainShowsFetchedRecommendationsAndHandsAClickOn() throws Exception {
        ConfigFixture.use("{recommendationEnabled:true, " + String.format(PROVIDERS, "SDK_6") + "}");
        OutbrainRecommendationsView view = outbrain(200, doc(1, true) + "," + doc(2, false));
        ConfigFixture.await(() -> view.getVisibility() == View.VISIBLE);

        HttpUrl url = TestServers.requests().get(0).getRequestUrl();
        assertEquals("SDK_6", url.queryParameter("widgetJSId"));
        assertEquals(PAGE, url.queryParameter("url"));
        WidgetRequest header = (WidgetRequest) view.findViewById(R.id.frn_recommendation_header).getTag();
        assertEquals(PAGE, header.getUrl());
        assertEquals("SDK_6", header.getWidgetId());

        RecyclerView list = (RecyclerView) view.getChildAt(1);
        layOut(view);
        assertEquals("Title 1", text(list.getChildAt(0), R.id.frn_text_title));
        assertEquals("Sponsored by Src 1", text(list.getChildAt(0), R.id.frn_text_source_name));
        assertEquals("Src 2", text(list.getChildAt(1), R.id.frn_text_source_name));
        list.getChildAt(1).performClick();
        view.findViewById(R.id.text_recommended).performClick();
        view.getChildAt(2).performClick();
        String about = activity.getString(R.string.frn_recommendation_outbrain_url);
        assertEquals(List.of("https://ads.example/o2", about, about), clicks);
        ConfigFixture.await(() -> TestServers.requests().stream().anyMatch(r -> r.getPath().equals("/img/1.jpg")));

        // Loaded once: a later call fetches nothing.
        int requests = TestServers.requests().size();
        view.loadRecommendations(PAGE);
        settle();
        assertEquals(requests, TestServers.requests().size());
    }

    @Test
    public void outbrainRetriesAfterAFailureOnlyAndFetchesNothingWhenDisabledOrWithoutAProvider() throws Exception {
        ConfigFixture.use("{recommendationEnabled:true, " + String.format(PROVIDERS, "") + "}");
        OutbrainRecommendationsView failed = outbrain(500, "");
        assertNull(failed.findViewById(R.id.text_recommended)); // not SDK_6: the plain layouts
        load(failed);
        assertEquals(2, TestServers.requests().size());
        assertEquals(View.GONE, failed.getVisibility());

        // An empty answer counts as loaded.
        OutbrainRecommendationsView empty = outbrain(200, "");
        int requests = TestServers.requests().size();
        empty.loadRecommendations(PAGE);
        settle();
        assertEquals(requests, TestServers.requests().size());
        assertEquals(View.GONE, empty.getVisibility());

        ConfigFixture.use("{recommendationEnabled:false, " + String.format(PROVIDERS, "SDK_6") + "}");
        new OutbrainRecommendationsView(activity).loadRecommendations(PAGE);
        // No default provider: the plain layouts, and nothing to fetch from.
        ConfigFixture.use("{recommendationEnabled:true, providerSettings:{providers:[]}}");
        OutbrainRecommendationsView none = new OutbrainRecommendationsView(activity);
        assertNull(none.findViewById(R.id.text_recommended));
        none.loadRecommendations(PAGE);
        settle();
        assertEquals(requests, TestServers.requests().size());
        assertTrue(clicks.isEmpty());
    }

    /** The widget shows below the story, and a click on its first recommendation opens that as the next story. */
    private static void clickOpensTheNextStory(StoryActivity story, int widget, String expected) throws InterruptedException {
        View view = story.findViewById(widget);
        ConfigFixture.await(() -> view.getVisibility() == View.VISIBLE);
        ViewGroup below = (ViewGroup) view.getParent();
        assertTrue(below.indexOfChild(view) > below.indexOfChild(story.findViewById(R.id.frn_web_view)));
        RecyclerView list = (RecyclerView) ((ViewGroup) view).getChildAt(1);
        ConfigFixture.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(story).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(expected, next.getStringExtra("story_url"));
    }

    /** The story screen as the app opens it. */
    private static StoryActivity story() {
        return Robolectric.buildActivity(StoryActivity.class, StoryActivity.newIntent(RuntimeEnvironment.getApplication(), PAGE)).setup().get();
    }

    @Test
    public void storyShowsTheConfiguredProvidersRecommendationsBelowItAndOpensAClickedOne() throws Exception {
        ConfigFixture.use("{recommendationEnabled:true, providerSettings:{defaultProviderName:'outbrain', providers:[{name:'outbrain', key:'K', widgetId:'SDK_6'}]}}");
        serveOutbrain(200, doc(1, false));
        StoryActivity story = story();
        clickOpensTheNextStory(story, R.id.frn_outbrain_recommendations, "https://ads.example/o1");
        assertNull(story.findViewById(R.id.frn_rev_content_recommendations));

        ConfigFixture.use("{recommendationEnabled:true, providerSettings:{defaultProviderName:'revContent', providers:["
                + "{name:'revContent', accountId:'acc', widgetId:'w1', apiKey:'key', siteId:'news.example.com'}]}}");
        TestServers.serve("trends.revcontent.com/api/v2/", 200, json("{'content':[{'url':'https://ads.example/r1','headline':'R1','brand':'B'}]}"));
        story = story();
        clickOpensTheNextStory(story, R.id.frn_rev_content_recommendations, "https://ads.example/r1");
        settle();
        assertEquals(View.GONE, story.findViewById(R.id.frn_outbrain_recommendations).getVisibility());
    }

    @Test
    public void storyOpensWithoutRecommendationsWhenTheConfigHasNoProvidersOrTurnsThemOff() throws Exception {
        ConfigFixture.use("{recommendationEnabled:false}");
        StoryActivity story = story();
        assertEquals(PAGE, shadowOf((WebView) story.findViewById(R.id.frn_web_view)).getLastLoadedUrl());
        assertNull(story.findViewById(R.id.frn_outbrain_recommendations));
        assertNull(story.findViewById(R.id.frn_rev_content_recommendations));
        settle();
        // Only the recommendation requests count: a thumbnail of an earlier test may still arrive.
        assertTrue(TestServers.requests().stream().noneMatch(r -> (r.getHeader("Host") + r.getPath())
                .matches("(odb.outbrain.com(:\\d+)?/utils/get|trends.revcontent.com(:\\d+)?/api/).*")));
    }
}
