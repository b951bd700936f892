package com.sydania.news.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydania.news.R;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;
import com.sydania.news.util.ContentCache;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The inbox: messages newest first under a header per local day, stories fetched and cached, a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {

    private static final long DAY = 86_400_000L, HOUR = 3_600_000L, D = 19_000 * DAY;
    private static final String STORY = "https://feeds.example.com/story/";
    private final TimeZone zone = TimeZone.getDefault();
    private RichPushInbox inbox;

    @Before
    public void setUp() {
        ConfigFixture.set(UAirship.class, "instance", null);
        UAirship.takeOff(RuntimeEnvironment.getApplication(), null, null);
        inbox = UAirship.shared().getInbox();
        ConfigFixture.use("{themeConfig:{}, sections:[{title:'Weather', color:-16776961}, {title:'Sports', color:1, accentColor:-65536}]}");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TestServers.reset();
    }

    private void add(String id, long sent, String category, boolean story) {
        Bundle extras = new Bundle();
        if (story) extras.putString("story_url", STORY + id);
        extras.putString("category", category);
        inbox.addMessage(new RichPushMessage(id, "Push " + id, sent, extras));
    }

    /** Each row: a header's date, "-" for a divider, or a story's category and headline. */
    private static List<String> rows(InboxActivity activity) {
        RecyclerView list = activity.findViewById(R.id.frn_inbox_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView headline = row.findViewById(R.id.frn_text_story_headline);
            if (row instanceof TextView) rows.add(((TextView) row).getText().toString());
            else if (headline == null) rows.add("-");
            else rows.add((headline.isShown() ? "" : "hidden ") + ((TextView) row.findViewById(R.id.frn_category)).getText() + ": " + headline.getText());
        }
        return rows;
    }

    private static int categoryColor(InboxActivity activity, int row) {
        Spanned category = (Spanned) ((TextView) ((RecyclerView) activity.findViewById(R.id.frn_inbox_list))
                .getChildAt(row).findViewById(R.id.frn_category)).getText();
        return category.getSpans(0, category.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    private static String date(long time) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(time);
    }

    @Test
    public void listsMessagesNewestFirstFetchesStoriesAndOpensOne() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        TestServers.serve("feeds.example.com/story/b", 200, "{type:'article', title:'Story b'}");
        TestServers.serve("feeds.example.com/story/a", 200, "{type:'article', title:'Story a'}");
        TestServers.serve("feeds.example.com/story/c", 404, "");
        add("c", D - 12 * HOUR, "Other", true);
        add("a", D + 9 * HOUR, "Weather", true);
        add("b", D + 15 * HOUR, "sports", true);
        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class).setup().get();

        ConfigFixture.await(() -> rows(activity).contains("Weather: Story a") && rows(activity).contains("sports: Story b"));
        assertEquals(List.of(date(D), "sports: Story b", "-", "Weather: Story a", date(D - DAY), "Other: Push c"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.frn_text_empty).getVisibility());
        assertEquals("Story b", ContentCache.getInstance().lookup(STORY + "b").getTitle());
        // category colours: the accent colour, else the colour, else the default
        assertEquals(-65536, categoryColor(activity, 1));
        assertEquals(-16776961, categoryColor(activity, 3));
        assertEquals(activity.getResources().getColor(R.color.frn_inbox_category_text_default_color), categoryColor(activity, 5));
        ViewGroup sticky = activity.findViewById(R.id.frn_inbox_sticky_holder);
        assertEquals(date(D), ((TextView) sticky.getChildAt(0)).getText().toString());

        ((RecyclerView) activity.findViewById(R.id.frn_inbox_list)).getChildAt(1).performClick();
        assertEquals(STORY + "b", shadowOf(activity).getNextStartedActivity().getStringExtra("story_url"));
        assertEquals(2, inbox.getUnreadCount());
    }

    @Test
    public void aHeaderStartsEachLocalDay() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        add("m1", D + 21 * HOUR + HOUR / 2, "Weather", false); // 23:30 local, day D
        add("m2", D + 22 * HOUR + HOUR / 2, "Weather", false); // 00:30 local, day D + 1
        add("m3", D + 23 * HOUR + HOUR / 2, "Weather", false); // 01:30 local, day D + 1
        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class).setup().get();
        ConfigFixture.await(() -> rows(activity).size() == 6);
        assertEquals(List.of(date(D + DAY), "Weather: Push m3", "-", "Weather: Push m2", date(D), "Weather: Push m1"), rows(activity));
    }

    @Test
    public void showsTheEmptyViewUntilAMessageArrives() throws Exception {
        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class).setup().get();
        assertEquals("Inbox", ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.frn_toolbar)).getTitle());
        View empty = activity.findViewById(R.id.frn_text_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        add("n", D, "Weather", false);
        ConfigFixture.await(() -> empty.getVisibility() == View.GONE && rows(activity).size() == 2);

        ConfigFixture.set(UAirship.class, "instance", null);
        InboxActivity withoutAirship = Robolectric.buildActivity(InboxActivity.class).setup().get();
        assertEquals(View.VISIBLE, withoutAirship.findViewById(R.id.frn_text_empty).getVisibility());
    }
}
