/*
 * Drives SearchLocationActivity under Robolectric with a paused main looper. Text is typed into
 * the search field, and the looper's clock is advanced with idle, so the search delay can be
 * checked against the requests TestServers records. setUp installs a config whose affiliate id
 * shows up in the request query, and clears the static saved-locations list. listed reads the rows
 * the RecyclerView has laid out, and searches keeps only the city-search paths from the recorded
 * requests.
 */
package com.sydania.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydania.news.R;
import com.sydania.news.activity.SearchLocationActivity;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.conditions.ConditionsLocation;
import com.sydania.news.testing.ConfigFixture;
import com.sydania.news.testing.TestServers;
import com.sydania.news.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** City search: the last query after 500 ms, results listed, a pick saved; the prompt and the empty message. */
@RunWith(RobolectricTestRunner.class)
public class SearchLocationFragmentTest {

    /**
     * Host and path prefix handed to TestServers.serve. searches matches only the path part, which
     * the server sees without the host.
     */
    private static final String CITIES = "weatherapi.newsapp.example/v1.0/cities/";
    private SearchLocationActivity activity;
    private TextView empty;

    @Before
    public void setUp() {
        ConfigFixture.use("{themeConfig:{}, customer:{affiliateId:'kxyz'}}");
        // This static list outlives a test, so it is cleared here; otherwise get(0) below could
        // read an earlier test's pick.
        AppConfig.savedConditionsLocations.clear();
        // setup() runs create, start and resume, so the fragment and its views exist before
        // findViewById.
        activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        empty = activity.findViewById(R.id.frn_text_empty);
    }

    @After
    public void tearDown() {
        TestServers.reset();
    }

    /**
     * Moves the paused main looper's clock forward by ms, running any delayed posts that fall due
     * in that span, such as the search delay.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<String> listed() {
        RecyclerView list = activity.findViewById(R.id.frn_recycler_view_locations);
        List<String> names = new ArrayList<>();
        // Only children the RecyclerView has attached are counted, so a list that is not yet laid
        // out reads as empty.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.frn_text_location)).getText().toString());
        }
        return names;
    }

    private List<String> searches() {
        return TestServers.requests().stream().map(r -> r.getPath())
                .filter(p -> p.startsWith("/v1.0/cities/")).collect(Collectors.toList());
    }

    private void type(String query) {
        ((EditText) activity.findViewById(R.id.frn_edit_search)).setText(query);
    }

    @Test
    public void searchesTheLastQueryAndSavesThePick() throws Exception {
        TestServers.serve(CITIES, 200, "[{\"name\":\"Springfield, IL\",\"postalCode\":\"62701\"},{\"name\":\"Springfield, MO\"}]");
        // With nothing typed, half a second passes and the prompt is shown, not the empty message.
        idle(500);
        assertEquals("Search by city or ZIP code", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());

        type("Spr");
        // The second text arrives 300 ms after the first, before that delay ends, so "Spr" must
        // never be searched. At 499 ms after "Springfield" the spinner shows but no request has
        // left yet.
        idle(300);
        type("Springfield");
        idle(499);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frn_progress_bar_loading).getVisibility());
        assertTrue(searches().isEmpty());
        // The last millisecond completes the 500 ms. The response is bound later, so await keeps
        // idling the looper until both rows exist.
        idle(1);
        ConfigFixture.await(() -> listed().size() == 2);
        // Exactly one request, for the last query only, carrying the config's affiliate id as a
        // query parameter.
        assertEquals(List.of("/v1.0/cities/Springfield?affiliate-id=kxyz"), searches());
        assertEquals(List.of("Springfield, IL", "Springfield, MO"), listed());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frn_progress_bar_loading).getVisibility());

        ((RecyclerView) activity.findViewById(R.id.frn_recycler_view_locations)).getChildAt(0).performClick();
        // Clicking the first row (Springfield, IL) closes the activity. The pick, with its postal
        // code and userAdded set, is stored in three places: the static list, the current config's
        // locations and the user_saved_locations preference as JSON.
        assertTrue(activity.isFinishing());
        ConditionsLocation saved = AppConfig.savedConditionsLocations.get(0);
        assertEquals("62701", saved.postalCode);
        assertTrue(saved.userAdded);
        assertTrue(AppConfigManager.getInstance().getAppConfig().conditionsLocations.contains(saved));
        assertTrue(Prefs.getPref("user_saved_locations", "").contains("\"Springfield, IL\""));
    }

    @Test
    public void aFailedSearchShowsTheEmptyMessageAndAnEmptyQueryThePrompt() throws Exception {
        // A 500 with an empty body ends with the empty message and the spinner hidden, the same as
        // finding no cities.
        TestServers.serve(CITIES, 500, "");
        type("Nowhere");
        idle(500);
        ConfigFixture.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No locations found", empty.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.frn_progress_bar_loading).getVisibility());

        // Clearing the field brings the prompt text back once the delay has passed.
        type("");
        idle(500);
        assertEquals("Search by city or ZIP code", empty.getText().toString());
    }
}
