/*
 * Fetches current conditions, hourly and daily forecasts, and active alerts for one location from
 * two web endpoints, then maps the JSON and XML replies into the app's weather model. parse()
 * sends both requests asynchronously and joins their results through the parsedWeather field and a
 * static alert cache keyed by location, reporting to a ParseListener. parseWeatherAlerts() and
 * parseWeatherConditions() make the same requests synchronously on the calling thread. The static
 * getWeatherAlerts() reads whatever the most recent alert fetch for a location stored in that
 * cache.
 */
package com.sydania.news.weather.wdt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sydania.news.core.model.weather.CurrentObservation;
import com.sydania.news.core.model.weather.DailyForecast;
import com.sydania.news.core.model.weather.LatLng;
import com.sydania.news.core.model.weather.WeatherAlert;
import com.sydania.news.core.model.weather.WeatherData;
import com.sydania.news.network.api.WeatherApi;
import com.sydania.news.network.client.WdtClients;
import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class WdtWeatherParser {

    private static final String TAG = "WdtWeatherParser";

    /**
     * Static, so every parser instance shares one cache of alert lists per location. Lookups
     * depend on LatLng's equals and hashCode. Entries are written by onAlertsReady and
     * parseWeatherAlerts, and removed at the start of parse.
     */
    private static Map<LatLng, List<WeatherAlert>> alertCache = new HashMap<>(1);

    private Context context;
    private LatLng location;
    private String appId = "";
    private String appKey = "";

    /**
     * Filled by the conditions callback and read by the alerts callback, so both callbacks of one
     * parse() run can attach alerts to the same WeatherData object.
     */
    private WeatherData parsedWeather = null;
    private ParseListener listener;

    /**
     * Both calls are kept so cancel() can reach them. Each parse or synchronous fetch replaces the
     * stored call.
     */
    private Call<ConditionsResponse> conditionsCall;
    private Call<AlertsDocument> alertsCall;

    /**
     * Returns null if no fetch has stored alerts for this key. After a completed fetch with no
     * alerts, it returns an empty list.
     */
    public static List<WeatherAlert> getWeatherAlerts(LatLng key) {
        return alertCache.get(key);
    }

    /**
     * A null response, a null body or a null entry list gives an empty list, not null. Each XML
     * entry becomes one WeatherAlert with no start time and the fixed FIPS "0".
     */
    private List<WeatherAlert> toWeatherAlerts(Response<AlertsDocument> response) {
        List<WeatherAlert> weatherAlerts = new ArrayList<>();
        if (response != null) {
            AlertsDocument document = response.body();
            if (document != null) {
                List<AlertsDocument.AlertEntry> entries = document.alerts;
                if (entries != null) {
                    for (AlertsDocument.AlertEntry entry : entries) {
                        WeatherAlert weatherAlert = new WeatherAlert();
                        String type = WdtCodes.getAlertType(entry.code);
                        String phenomenon = WdtCodes.getAlertPrefix(entry.code);
                        if (TextUtils.isEmpty(phenomenon)) phenomenon = "";
                        // When WdtCodes has no prefix for the code, the headline starts with a
                        // space, e.g. "" and "Warning" give " Warning". The same text is then used
                        // as the alert type.
                        weatherAlert.setHeadline(phenomenon + " " + type);
                        weatherAlert.setType(weatherAlert.getHeadline());
                        try {
                            // An unparsable expiry is only logged, so the alert is still added,
                            // with no end time set.
                            weatherAlert.setEndTime(parseAlertDate(entry.expires));
                        } catch (ParseException e) {
                            Log.e(TAG, "Error parsing wdt alert date");
                        }
                        weatherAlert.setStartTime(null);
                        // Only the first comma-separated county name is kept, e.g. "A,B" becomes
                        // "A".
                        String[] names = entry.county.split(",");
                        if (names.length > 0) {
                            weatherAlert.setCountyName(names[0]);
                        } else {
                            weatherAlert.setCountyName(entry.county);
                        }
                        weatherAlert.setCountyFips("0");
                        // Passes the Android context so the alert can build its county suffix. The
                        // parser must therefore have been built with a usable context.
                        weatherAlert.setCountySuffix(context);
                        weatherAlert.setDescription(entry.description);
                        weatherAlerts.add(weatherAlert);
                    }
                }
            }
        }
        return weatherAlerts;
    }

    /**
     * Returns null only when the response or its body is null, after logging. Otherwise it expects
     * the payload, its observation, and both summary lists to be present, because they are
     * dereferenced without checks.
     */
    private WeatherData toWeatherData(Response<ConditionsResponse> response) {
        if (response != null) {
            ConditionsResponse body = response.body();
            if (body != null) {
                WeatherData weatherData = new WeatherData();

                com.sydania.news.core.model.weather.City city = new com.sydania.news.core.model.weather.City();
                city.setName(body.payload.attributes.cityName);

                weatherData.setCity(city);

                List<com.sydania.news.core.model.weather.HourForecast> hourly = new ArrayList<>();
                List<ConditionsResponse.HourlySection.HourlyEntry> hourlySrcList = body.payload.hourlySummaries.hourlyForecasts;
                // Hour entries keep the order of the reply. A time that fails to parse leaves that
                // hour's valid date unset, but the hour is still added.
                for (ConditionsResponse.HourlySection.HourlyEntry src : hourlySrcList) {
                    com.sydania.news.core.model.weather.HourForecast hour = new com.sydania.news.core.model.weather.HourForecast();
                    hour.setDayOfWeek(src.dayOfWeek);
                    hour.setTemperatureF(src.temperatureF);
                    hour.setIconCode(WdtCodes.getIconCode(src.weatherCode, src.dayNight));
                    hour.setPrecipitationChance(src.precipitationChance);
                    hour.setWindSpeedMph(String.valueOf(src.windSpeedMph));
                    try {
                        hour.setValidDateLocal(parseUtcDate(src.time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    hourly.add(hour);
                }

                weatherData.setHourForecasts(hourly);

                List<DailyForecast> daily = new ArrayList<>();
                List<ConditionsResponse.DailySection.DailyEntry> dailySrcList = body.payload.dailySummaries.dailyForecasts;
                for (ConditionsResponse.DailySection.DailyEntry src : dailySrcList) {
                    DailyForecast day = new DailyForecast();
                    day.setDayOfWeek(src.dayOfWeek);
                    day.setHighTemperatureF(src.highTemperatureF);
                    day.setLowTemperatureF(src.lowTemperatureF);
                    // Daily entries have no day/night field, so every daily icon is resolved as a
                    // daytime icon.
                    day.setIconCode(WdtCodes.getIconCode(src.weatherCode, "day"));
                    day.setWindSpeedMph(String.valueOf(src.windSpeedMph));
                    day.setPrecipitationChance(src.precipitationChance);
                    day.setMoonPhaseText("N/A");
                    // All four sun and moon times share one try block. If sunrise fails to parse,
                    // sunset, moonrise and moonset are also left unset for that day.
                    try {
                        day.setSunrise(parseUtcDate(src.sunrise));
                        day.setSunset(parseUtcDate(src.sunset));
                        day.setMoonrise(parseUtcDate(src.moonrise));
                        day.setMoonset(parseUtcDate(src.moonset));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    daily.add(day);
                }
                // Every day starts with "N/A" for moon phase. Only the first day is given the
                // observed moon phase, since the reply carries one value for the current
                // observation.
                if (daily.size() > 0) {
                    daily.get(0).setMoonPhaseText(body.payload.observation.moonPhase);
                }
                weatherData.setDailyForecasts(daily);

                CurrentObservation currentObservation = new CurrentObservation();
                ConditionsResponse.Observation observation = body.payload.observation;
                currentObservation.setTemperatureF(observation.temperatureF);
                currentObservation.setDewPointF(observation.getDewPointF());
                currentObservation.setHumidity(observation.getHumidity());
                currentObservation.setWindSpeedMph(String.valueOf(observation.getWindSpeedMph()));
                currentObservation.setWindDirectionDegree(observation.getWindDirectionDegree());
                currentObservation.setWindDirectionCardinal(observation.getWindDirectionCardinal());
                List<ConditionsResponse.DailySection.DailyEntry> dailyForecasts = body.payload.dailySummaries.dailyForecasts;
                // The gust value comes from the first daily entry's wind speed, or 0 when there
                // are no daily entries.
                currentObservation.setWindGustSpeedMph(String.valueOf(dailyForecasts.size() > 0 ? dailyForecasts.get(0).windSpeedMph : 0));
                currentObservation.setPressure(observation.getPressure());
                currentObservation.setVisibility(observation.visibility);
                // One feels-like value feeds three fields. At 85 the heat index is 85 and the wind
                // chill is 0. At 30 the heat index is 0 and the wind chill is 30. At 50 both are
                // 0. At -150 the wind chill is also 0.
                int feelsLike = observation.getFeelsLikeF();
                currentObservation.setHeatIndexF(feelsLike > 80 ? feelsLike : 0);
                currentObservation.setWindChillF((feelsLike < -148 || feelsLike >= 50) ? 0 : feelsLike);
                currentObservation.setFeelsLikeF(feelsLike);
                // Hourly entries 2, 5 and 23 stand for the 3-, 6- and 24-hour precipitation; missing ones fall back to 0
                List<ConditionsResponse.HourlySection.HourlyEntry> hourlyForecasts = body.payload.hourlySummaries.hourlyForecasts;
                int size = hourlyForecasts.size();
                // Index 23 needs at least 24 entries, index 5 needs at least 6, and index 2 needs
                // at least 3. With 10 entries, for example, the 3- and 6-hour values come from
                // entries 2 and 5, and the 24-hour value is 0.
                if (size >= 24) {
                    currentObservation.setThreeHoursPrecipitation(hourlyForecasts.get(2).precipitationChance);
                    currentObservation.setSixHoursPrecipitation(hourlyForecasts.get(5).precipitationChance);
                    currentObservation.setTwentyFourHoursPrecipitation(hourlyForecasts.get(23).precipitationChance);
                } else if (size >= 6) {
                    currentObservation.setThreeHoursPrecipitation(hourlyForecasts.get(2).precipitationChance);
                    currentObservation.setSixHoursPrecipitation(hourlyForecasts.get(5).precipitationChance);
                    currentObservation.setTwentyFourHoursPrecipitation(0);
                } else if (size >= 3) {
                    currentObservation.setThreeHoursPrecipitation(hourlyForecasts.get(2).precipitationChance);
                    currentObservation.setSixHoursPrecipitation(0);
                    currentObservation.setTwentyFourHoursPrecipitation(0);
                } else {
                    currentObservation.setThreeHoursPrecipitation(0);
                    currentObservation.setSixHoursPrecipitation(0);
                    currentObservation.setTwentyFourHoursPrecipitation(0);
                }
                currentObservation.setIconCode(WdtCodes.getIconCode(observation.weatherCode, observation.dayNight));
                currentObservation.setSky(observation.sky);
                weatherData.setCurrentObservation(currentObservation);
                return weatherData;
            }
            Log.e(TAG, "WDT weather data is empty");
        } else {
            Log.e(TAG, "WDT weather data is empty");
        }
        return null;
    }

    /**
     * No time zone is set, so alert expiry strings are read in the device's default zone. A string
     * that does not match the pattern throws ParseException.
     */
    private static Date parseAlertDate(String input) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.parse(input);
    }

    @SuppressLint("SimpleDateFormat")
    private static Date parseUtcDate(String inputDate) throws ParseException {
        final String UTC = "UTC";
        final String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(UTC));
        return sdf.parse(inputDate);
    }

    private void notifyError() {
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Alerts are cached before the null check, so they are available even if conditions have not
     * arrived. If conditions are already parsed, the alerts are attached and the listener is told
     * again with the full data.
     */
    private void onAlertsReady(List<WeatherAlert> weatherAlerts) {
        alertCache.put(location, weatherAlerts);
        if (parsedWeather != null) {
            parsedWeather.setWeatherAlerts(weatherAlerts);
            if (listener != null) {
                listener.onParsed(parsedWeather);
            }
        }
    }

    /**
     * When conditions arrive first, the cache entry for this location was cleared by parse(), so
     * alerts are usually null at this point. onAlertsReady later calls onParsed a second time.
     * When alerts arrive first, this is the only onParsed call. A null conditions result reports
     * an error instead.
     */
    private void onConditionsReady(WeatherData conditions) {
        parsedWeather = conditions;
        if (parsedWeather != null) {
            if (alertCache != null) {
                List<WeatherAlert> weatherAlerts = alertCache.get(location);
                parsedWeather.setWeatherAlerts(weatherAlerts);
                if (listener != null) {
                    listener.onParsed(parsedWeather);
                }
            }
        } else {
            notifyError();
        }
    }

    /**
     * The cancellations run on a separate thread, and this method returns without waiting for
     * them. A call that has not been created yet is skipped.
     */
    public void cancel() {
        Thread cancelThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (conditionsCall != null) {
                    conditionsCall.cancel();
                }
                if (alertsCall != null) {
                    alertsCall.cancel();
                }
            }
        });
        cancelThread.start();
    }

    /**
     * Resets the state from any earlier run, then enqueues the alerts request before the
     * conditions request. Their callbacks may complete in either order. The location must be
     * non-null because its coordinates are read here.
     */
    public void parse(ParseListener listener) {
        this.listener = listener;
        parsedWeather = null;
        // Clearing this location's cached alerts keeps a list from an earlier run from being
        // attached to the new conditions before the new alerts arrive.
        alertCache.remove(location);

        alertsCall = WdtClients
                .getClient("alerts")
                .create(WeatherApi.class)
                .getWeatherAlert(
                        String.valueOf(location.latitude),
                        String.valueOf(location.longitude)
                );
        alertsCall.enqueue(new Callback<AlertsDocument>() {
            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "Error in fetching WDT weather alerts", t);
                List<WeatherAlert> ret = Collections.emptyList();
                onAlertsReady(ret);
            }

            @Override
            public void onResponse(Response<AlertsDocument> response, Retrofit retrofit) {
                List<WeatherAlert> alerts = toWeatherAlerts(response);
                onAlertsReady(alerts);
            }
        });

        conditionsCall = WdtClients
                .getClient("conditions")
                .create(WeatherApi.class)
                .getWeatherData(appId, appKey,
                        String.valueOf(location.latitude),
                        String.valueOf(location.longitude),
                        "json",
                        "us"
                );
        conditionsCall.enqueue(new Callback<ConditionsResponse>() {
            @Override
            public void onFailure(Throwable t) {
                // Only a failed or empty conditions fetch reaches onError. This callback does not
                // wait for the alerts outcome.
                Log.e(TAG, "Error in fetching WDT weather", t);
                notifyError();
            }

            @Override
            public void onResponse(Response<ConditionsResponse> response, Retrofit retrofit) {
                WeatherData conditions = toWeatherData(response);
                onConditionsReady(conditions);
            }
        });
    }

    /**
     * Blocks on the network, so it must not run on a thread that cannot wait. Returns null on an
     * IOException and leaves the cache unchanged. Otherwise it caches and returns the converted
     * list, which may be empty.
     */
    public List<WeatherAlert> parseWeatherAlerts() {
        try {
            alertsCall = WdtClients
                    .getClient("alerts")
                    .create(WeatherApi.class)
                    .getWeatherAlert(
                            String.valueOf(location.latitude),
                            String.valueOf(location.longitude)
                    );
            Response<AlertsDocument> response = alertsCall.execute();
            List<WeatherAlert> alerts = toWeatherAlerts(response);
            alertCache.put(location, alerts);
            return alerts;
        } catch (IOException e) {
            Log.e(TAG, "Error getting weather alerts", e);
        }
        return null;
    }

    /**
     * Blocks like parseWeatherAlerts, but touches neither the cache nor the listener. Returns null
     * on an IOException or an empty response.
     */
    public WeatherData parseWeatherConditions() {
        try {
            conditionsCall = WdtClients
                    .getClient("conditions")
                    .create(WeatherApi.class)
                    .getWeatherData(appId, appKey,
                            String.valueOf(location.latitude),
                            String.valueOf(location.longitude),
                            "json",
                            "us"
                    );
            Response<ConditionsResponse> response = conditionsCall.execute();
            return toWeatherData(response);
        } catch (IOException e) {
            Log.e(TAG, "Error getting weather condition", e);
        }
        return null;
    }

    /**
     * The location is used both for the request coordinates and as the alert cache key. appId and
     * appKey are sent only with the conditions request.
     */
    public WdtWeatherParser(Context context, LatLng location, String appId, String appKey) {
        this.context = context;
        this.location = location;
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Per parse() run, onParsed can fire once or twice, depending on which reply arrives first.
     * onError fires for conditions failures and for empty conditions replies.
     */
    public interface ParseListener {
        void onParsed(WeatherData conditions);
        void onError();
    }

    /**
     * XML reply of the alerts endpoint: a root "document" element holding active_wwa entries
     * directly, with no wrapping list element, as set by inline = true.
     */
    @Root(name = "document")
    public static class AlertsDocument {

        @ElementList(inline = true)
        List<AlertEntry> alerts;

        @Root(name = "active_wwa")
        private static class AlertEntry {

            @Element
            String county;

            @Element
            String code;

            @Element
            String expires;

            @Element
            String description;
        }
    }

    /**
     * JSON reply of the conditions endpoint, read by Gson through the SerializedName keys. The
     * unit suffixes in the keys, such as _F, _mph and _ft, are passed through unchanged to the
     * model.
     */
    public static class ConditionsResponse {

        @SerializedName("location")
        public WeatherPayload payload;

        public static class WeatherPayload {
            @SerializedName("@attributes")
            public LocationAttributes attributes;
            @SerializedName("sfc_ob")
            Observation observation;
            @SerializedName("daily_summaries")
            DailySection dailySummaries;
            @SerializedName("hourly_summaries")
            HourlySection hourlySummaries;
        }

        public static class LocationAttributes {
            @SerializedName("city")
            public String cityName;
        }

        static class Observation {
            @SerializedName("temp_F")
            int temperatureF;
            @SerializedName("wx_code")
            int weatherCode;
            @SerializedName("moon_phase")
            String moonPhase;
            @SerializedName("day_night")
            String dayNight;
            @SerializedName("wx")
            String sky;
            @SerializedName("visibility_ft")
            float visibility;
            @SerializedName("dewp_F")
            int dewPointF;
            @SerializedName("feels_like_F")
            int feelsLikeF;
            @SerializedName("rh_pct")
            int humidity;
            @SerializedName("press_in")
            float pressure;
            @SerializedName("wnd_dir_degs")
            int windDirectionDegree;
            @SerializedName("wnd_dir")
            String windDirectionCardinal;
            @SerializedName("wnd_spd_mph")
            int windSpeedMph;
            /**
             * These getters only return the raw field values, with no conversion.
             */
            int getDewPointF() { return dewPointF; }
            int getFeelsLikeF() { return feelsLikeF; }
            int getHumidity() { return humidity; }
            float getPressure() { return pressure; }
            int getWindDirectionDegree() { return windDirectionDegree; }
            String getWindDirectionCardinal() { return windDirectionCardinal; }
            int getWindSpeedMph() { return windSpeedMph; }
        }

        static class DailySection {

            /**
             * Iterated without a null check, so a reply without daily_summary makes toWeatherData
             * throw.
             */
            @SerializedName("daily_summary")
            List<DailyEntry> dailyForecasts;

            static class DailyEntry {
                @SerializedName("day_of_week")
                String dayOfWeek;
                @SerializedName("max_temp_F")
                int highTemperatureF;
                @SerializedName("min_temp_F")
                int lowTemperatureF;
                @SerializedName("wx_code")
                int weatherCode;
                @SerializedName("wnd_spd_mph")
                int windSpeedMph;
                @SerializedName("pop")
                int precipitationChance;
                /**
                 * UTC strings in the yyyy-MM-dd HH:mm:ss form that parseUtcDate expects.
                 */
                @SerializedName("solunar_sunrise_utc")
                String sunrise;
                @SerializedName("solunar_sunset_utc")
                String sunset;
                @SerializedName("solunar_moonrise_utc")
                String moonrise;
                @SerializedName("solunar_moonset_utc")
                String moonset;
            }
        }

        static class HourlySection {

            @SerializedName("hourly_summary")
            List<HourlyEntry> hourlyForecasts;

            static class HourlyEntry {
                /**
                 * The weekday comes from the UTC key, so near midnight it can differ from the
                 * local weekday.
                 */
                @SerializedName("day_of_week_utc")
                String dayOfWeek;
                @SerializedName("wnd_spd_mph")
                int windSpeedMph;
                @SerializedName("wx_code")
                int weatherCode;
                @SerializedName("temp_F")
                int temperatureF;
                @SerializedName("pop")
                int precipitationChance;
                /**
                 * Parsed as UTC into each hour's valid date. Its day_night value picks a day or
                 * night icon.
                 */
                @SerializedName("time_utc")
                String time;
                @SerializedName("day_night")
                String dayNight;
            }
        }
    }
}
