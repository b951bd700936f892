package com.sydania.news.weather.wdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sydania.news.core.model.weather.CurrentObservation;
import com.sydania.news.core.model.weather.LatLng;
import com.sydania.news.core.model.weather.WeatherAlert;
import com.sydania.news.core.model.weather.WeatherData;
import com.sydania.news.testing.TestServers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * WDT conditions (JSON) and alerts (XML) served by TestServers on the code's own hosts,
 * skywisefeeds.wdtinc.com (https) and weather.wdtinc.com (http). A location's latitude is the
 * feed's feels-like value and its longitude the number of hourly entries; alerts name the county
 * "C" + latitude.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WdtWeatherParserTest {

    @Before
    public void serve() {
        TestServers.serve("skywisefeeds.wdtinc.com/feeds/api/mega.php", r -> new MockResponse()
                .setBodyDelay(300, TimeUnit.MILLISECONDS).setBody(conditionsJson(query(r, "LAT"), query(r, "LON"))));
        TestServers.serve("weather.wdtinc.com/feeds/frankly/watchesWarnings2Xml.php", r -> new MockResponse().setBody(
                "<document>" + alertXml("C" + query(r, "LAT") + ",Other", "TO.W") + alertXml("Nowhere", "ZZ.Q") + "</document>"));
    }

    @After
    public void reset() {
        TestServers.reset();
    }

    private static int query(RecordedRequest request, String name) {
        return (int) Double.parseDouble(request.getRequestUrl().queryParameter(name));
    }

    @Test
    public void parseJoinsConditionsWithTheAlertsCachedForTheSameLocation() throws Exception {
        // Alerts of another place, cached first, must not reach this one.
        assertEquals("C30", new WdtWeatherParser(RuntimeEnvironment.getApplication(), new LatLng(30, 6), "", "")
                .parseWeatherAlerts().get(0).getCountyName());
        assertEquals("C30", WdtWeatherParser.getWeatherAlerts(new LatLng(30, 6)).get(0).getCountyName());

        List<WeatherData> parsed = new ArrayList<>();
        new WdtWeatherParser(RuntimeEnvironment.getApplication(), new LatLng(85, 24), "app-id", "app-key")
                .parse(new WdtWeatherParser.ParseListener() {
                    @Override
                    public void onParsed(WeatherData data) {
                        parsed.add(data);
                    }

                    @Override
                    public void onError() {
                        throw new AssertionError("no weather");
                    }
                });
        // Conditions come last (delayed), so they pick up the alerts cached for this location.
        for (int i = 0; i < 250 && parsed.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, parsed.size());
        WeatherData weather = parsed.get(0);
        assertEquals("Testville", weather.getCity().getName());

        WeatherAlert alert = weather.getWeatherAlerts().get(0);
        assertEquals("Tornado Warning", alert.getHeadline());
        assertEquals("Tornado Warning", alert.getType());
        assertEquals("C85", alert.getCountyName());
        assertEquals("County", alert.getCountySuffix());
        assertEquals("0", alert.getCountyFips());
        assertNotNull(alert.getEndTime());
        assertEquals(" Alert", weather.getWeatherAlerts().get(1).getHeadline());

        CurrentObservation now = weather.getCurrentObservation();
        assertEquals(72, now.getTemperatureF());
        assertEquals(50, now.getDewPointF());
        assertEquals(40, now.getHumidity());
        assertEquals(30.1f, now.getPressure(), 0.001f);
        assertEquals("7", now.getWindSpeedMph());
        assertEquals("S", now.getWindDirectionCardinal());
        assertEquals("12", now.getWindGustSpeedMph());
        assertEquals(31, now.getIconCode()); // clear, at night
        assertEquals(24, weather.getHourForecasts().size());
        assertEquals(12, weather.getHourForecasts().get(0).getIconCode()); // rain
        assertNotNull(weather.getHourForecasts().get(0).getValidDateLocal());
        assertEquals("Waxing Crescent", weather.getDailyForecasts().get(0).getMoonPhaseText());
        assertEquals("N/A", weather.getDailyForecasts().get(1).getMoonPhaseText());
        assertEquals(32, weather.getDailyForecasts().get(1).getIconCode()); // daily icons are day icons
    }

    @Test
    public void feelsLikeSplitsIntoHeatIndexOrWindChillAndHoursFillPrecipitationSlots() {
        // {feels like, hourly entries, heat index, wind chill, 3 h, 6 h, 24 h}; entry i has pop 10 + i.
        int[][] cases = {
                {85, 24, 85, 0, 12, 15, 33},
                {30, 6, 0, 30, 12, 15, 0},
                {60, 3, 0, 0, 12, 0, 0},
                {50, 2, 0, 0, 0, 0, 0},
                {-148, 0, 0, -148, 0, 0, 0},
                {-149, 0, 0, 0, 0, 0, 0},
        };
        for (int[] c : cases) {
            CurrentObservation now = new WdtWeatherParser(RuntimeEnvironment.getApplication(), new LatLng(c[0], c[1]), "", "")
                    .parseWeatherConditions().getCurrentObservation();
            assertEquals(c[0], now.getFeelsLikeF());
            assertEquals(c[2], now.getHeatIndexF());
            assertEquals(c[3], now.getWindChillF());
            assertEquals(c[4], now.getThreeHoursPrecipitation());
            assertEquals(c[5], now.getSixHoursPrecipitation());
            assertEquals(c[6], now.getTwentyFourHoursPrecipitation());
        }
    }

    private static String alertXml(String county, String code) {
        return "<active_wwa><county>" + county + "</county><code>" + code + "</code>"
                + "<expires>2030-01-01 12:00:00</expires><description>Take cover</description></active_wwa>";
    }

    private static String conditionsJson(int feelsLike, int hours) {
        StringBuilder hourly = new StringBuilder();
        for (int i = 0; i < hours; i++) {
            hourly.append(i == 0 ? "" : ",").append("{\"day_of_week_utc\":\"Mon\",\"wnd_spd_mph\":5,\"wx_code\":61,"
                    + "\"temp_F\":70,\"day_night\":\"day\",\"time_utc\":\"2020-06-01 10:00:00\",\"pop\":").append(10 + i).append('}');
        }
        String day = "{\"day_of_week\":\"Mon\",\"max_temp_F\":80,\"min_temp_F\":60,\"wx_code\":0,\"wnd_spd_mph\":12,\"pop\":20,"
                + "\"solunar_sunrise_utc\":\"2020-06-01 10:30:00\",\"solunar_sunset_utc\":\"2020-06-02 00:20:00\","
                + "\"solunar_moonrise_utc\":\"2020-06-01 16:00:00\",\"solunar_moonset_utc\":\"2020-06-02 03:00:00\"}";
        return "{\"location\":{\"@attributes\":{\"city\":\"Testville\"},"
                + "\"sfc_ob\":{\"temp_F\":72,\"wx_code\":0,\"moon_phase\":\"Waxing Crescent\",\"day_night\":\"night\",\"wx\":\"Clear\","
                + "\"visibility_ft\":52800,\"dewp_F\":50,\"feels_like_F\":" + feelsLike + ",\"rh_pct\":40,\"press_in\":30.1,"
                + "\"wnd_dir_degs\":180,\"wnd_dir\":\"S\",\"wnd_spd_mph\":7},"
                + "\"daily_summaries\":{\"daily_summary\":[" + day + "," + day + "]},"
                + "\"hourly_summaries\":{\"hourly_summary\":[" + hourly + "]}}}";
    }
}
