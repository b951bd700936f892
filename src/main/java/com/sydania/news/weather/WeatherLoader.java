package com.sydania.news.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.ImageView;

import com.sydania.news.core.model.weather.CurrentObservation;
import com.sydania.news.core.model.weather.LatLng;
import com.sydania.news.core.model.weather.WeatherData;
import com.sydania.news.location.LocationPermissions;
import com.sydania.news.weather.wdt.WdtWeatherParser;
import com.sydania.news.widget.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current weather at the device's location in a pair of views: the temperature as text
 * ("72°") and the icon code as the image level of the icon view. The last weather is kept for 15
 * minutes and shown again without a request unless a reload is forced. A listener gets the whole
 * WeatherData.
 */
public class WeatherLoader
{
    /**
     * 15 minutes = 900,000 ms, measured on elapsedRealtime, which keeps counting through sleep and
     * ignores wall-clock changes.
     */
    private static final long MAX_AGE_MS = 15 * 60 * 1000;

    private static WeatherLoader instance;

    private WeatherData weatherData;
    private long loadedAt;
    private WdtWeatherParser parser;
    /** The listeners of the load under way; null when none is. */
    private List<Listener> waiting;

    public interface Listener
    {
        /** May run twice for one load: when the conditions come, and again when the alerts do. */
        void onWeather(WeatherData weatherData);
    }

    /**
     * One loader per process, so the cached weather and the load under way are shared by every
     * screen.
     */
    public static synchronized WeatherLoader getInstance()
    {
        if (instance == null) {
            instance = new WeatherLoader();
        }
        return instance;
    }

    public void load(Activity activity, ImageView icon, CustomTextView temperature)
    {
        load(activity, icon, temperature, false);
    }

    public void load(Activity activity, ImageView icon, CustomTextView temperature, boolean force)
    {
        // Each call's views are captured in its own listener, so callers that join one load still
        // each get their own views filled.
        load(activity, force, weatherData -> show(weatherData, icon, temperature));
    }

    /**
     * Without a known location (no permission or no fix yet) nothing is handed on. Unless forced, a
     * load already under way is joined rather than started again.
     */
    public void load(Activity activity, boolean force, Listener listener)
    {
        // Fresh cached weather is handed on at once, on the caller's thread, with no request.
        if (!force && weatherData != null && SystemClock.elapsedRealtime() - loadedAt < MAX_AGE_MS) {
            listener.onWeather(weatherData);
            return;
        }
        // A forced load does not join; it starts a new request below.
        if (!force && waiting != null) {
            waiting.add(listener);
            return;
        }
        LatLng location = lastKnownLocation(activity);
        if (location == null) {
            return;
        }
        // Only one request runs at a time; a new one replaces the one under way.
        if (parser != null) {
            parser.cancel();
        }
        List<Listener> listeners = new ArrayList<>();
        listeners.add(listener);
        waiting = listeners;
        parser = new WdtWeatherParser(activity, location, null, null);
        parser.parse(new WdtWeatherParser.ParseListener()
        {
            @Override
            public void onParsed(WeatherData conditions)
            {
                // A result is cached whichever load it came from.
                weatherData = conditions;
                loadedAt = SystemClock.elapsedRealtime();
                // Cleared only while it is still this load's list, so a superseded load's late
                // answer does not drop the newer load's listeners.
                if (waiting == listeners) {
                    waiting = null;
                }
                // This list stays referenced after waiting is cleared, so a second call for the
                // alerts reaches the same listeners, and no new listener joins it.
                for (Listener each : listeners) {
                    each.onWeather(conditions);
                }
            }

            @Override
            public void onError()
            {
                // On error nothing is cached or handed on, and the next call starts a new request.
                if (waiting == listeners) {
                    waiting = null;
                }
            }
        });
    }

    public void clear(ImageView icon, CustomTextView temperature)
    {
        // With weatherData null the cache check fails, so the next load requests again whatever
        // loadedAt holds.
        weatherData = null;
        icon.setImageLevel(0);
        temperature.setText(null);
    }

    private static void show(WeatherData weatherData, ImageView icon, CustomTextView temperature)
    {
        CurrentObservation observation = weatherData.getCurrentObservation();
        // A temperature of 72 shows as "72°".
        temperature.setText(observation.getTemperatureF() + "\u00b0");
        icon.setImageLevel(observation.getIconCode());
    }

    @SuppressLint("MissingPermission")
    private static LatLng lastKnownLocation(Context context)
    {
        // This check is what the MissingPermission suppression relies on.
        if (!LocationPermissions.locationPermissionGranted()) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The first enabled provider with a cached fix wins, however old that fix is; no new fix
        // is requested.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        return null;
    }
}
