/*
 * Shows the current weather and the cities the user picked, and rebuilds both each time the screen
 * resumes. onCreateView keeps the icon, temperature, row list and city list views, which onResume
 * then fills, so onResume relies on onCreateView having run first. WeatherLoader fills the icon
 * and temperature itself. It hands the weather data to a callback that clears the rows and
 * appends, in order, a conditions row, the hourly header and hours, the daily header and days,
 * then any alerts. Every row is a plain text row from SectionFragment.addRow with no click action.
 */
package com.sydania.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sydania.news.R;
import com.sydania.news.activity.SearchLocationActivity;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.core.model.weather.CurrentObservation;
import com.sydania.news.core.model.weather.DailyForecast;
import com.sydania.news.core.model.weather.HourForecast;
import com.sydania.news.core.model.weather.WeatherAlert;
import com.sydania.news.core.model.weather.WeatherData;
import com.sydania.news.model.config.conditions.ConditionsLocation;
import com.sydania.news.weather.WeatherLoader;
import com.sydania.news.widget.CustomTextView;

import org.apache.commons.lang3.StringUtils;

/**
 * The current weather: its icon and temperature, then the conditions, the hourly and daily
 * forecasts and the active alerts as rows; below them the cities picked in the city search, and
 * the control that opens it.
 */
public class WeatherFragment extends Fragment
{
    private ImageView icon;
    private CustomTextView temperature;
    private ViewGroup rows;
    private ViewGroup cities;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frn_fragment_weather, container, false);
        icon = view.findViewById(R.id.frn_weather_icon);
        temperature = view.findViewById(R.id.frn_weather_temperature);
        rows = view.findViewById(R.id.frn_list);
        cities = view.findViewById(R.id.frn_list_cities);
        // The city search is opened here; a city picked there shows in the list only on the next
        // onResume, which rebuilds the list.
        view.findViewById(R.id.frn_button_add_city).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), SearchLocationActivity.class)));
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        WeatherLoader.getInstance().load(getActivity(), icon, temperature);
        WeatherLoader.getInstance().load(getActivity(), false, weatherData -> {
            // Cleared first because every resume starts a fresh load whose callback appends rows
            // again; without this, the rows would repeat on each return to the screen.
            rows.removeAllViews();
            addConditionRows(rows, weatherData);
            addHourlyRows(rows, weatherData);
            // The daily header is added here because addDailyRows adds only the day rows, while
            // addHourlyRows adds its own header.
            SectionFragment.addRow(rows, getString(R.string.frn_weather_daily), null);
            addDailyRows(rows, weatherData);
            addAlertRows(rows, weatherData);
        });
        // Cleared before the rebuild for the same reason as the weather rows, so the cities don't
        // repeat on each resume.
        cities.removeAllViews();
        for (ConditionsLocation location : AppConfigManager.getInstance().getAppConfig().conditionsLocations) {
            // Only entries the user added are listed; the device's own location, which
            // addMyLocation adds with userAdded false, is left out.
            if (location.userAdded) {
                SectionFragment.addRow(cities, location.name, null);
            }
        }
    }

    static void addConditionRows(ViewGroup list, WeatherData weatherData)
    {
        CurrentObservation now = weatherData.getCurrentObservation();
        // defaultString turns a null sky or wind direction into an empty string, so the row never
        // shows "null"; the numbers are passed as they come.
        SectionFragment.addRow(list, list.getContext().getString(R.string.frn_weather_now, StringUtils.defaultString(now.getSky()),
                now.getFeelsLikeF(), now.getHumidity(), StringUtils.defaultString(now.getWindDirectionCardinal()), now.getWindSpeedMph()), null);
    }

    private static void addHourlyRows(ViewGroup list, WeatherData weatherData)
    {
        Context context = list.getContext();
        SectionFragment.addRow(list, context.getString(R.string.frn_weather_hourly), null);
        for (HourForecast hour : weatherData.getHourForecasts()) {
            // An hour with no local date shows its day name; otherwise the time follows the
            // device's 12- or 24-hour setting, e.g. "3:00 PM" or "15:00".
            String time = hour.getValidDateLocal() == null ? hour.getDayOfWeek()
                    : DateFormat.getTimeFormat(context).format(hour.getValidDateLocal());
            SectionFragment.addRow(list, context.getString(R.string.frn_weather_hour, time, hour.getTemperatureF(),
                    hour.getPrecipitationChance()), null);
        }
    }

    static void addDailyRows(ViewGroup list, WeatherData weatherData)
    {
        Context context = list.getContext();
        for (DailyForecast day : weatherData.getDailyForecasts()) {
            SectionFragment.addRow(list, context.getString(R.string.frn_weather_day, day.getDayOfWeek(), day.getHighTemperatureF(),
                    day.getLowTemperatureF(), day.getPrecipitationChance()), null);
        }
    }

    /** No row when there is no alert. */
    static void addAlertRows(ViewGroup list, WeatherData weatherData)
    {
        // A null alert list adds no row here, and an empty list adds none through the loop, so
        // neither case adds a header.
        if (weatherData.getWeatherAlerts() == null) {
            return;
        }
        for (WeatherAlert alert : weatherData.getWeatherAlerts()) {
            SectionFragment.addRow(list, list.getContext().getString(R.string.frn_weather_alert, alert.getHeadline(),
                    alert.getCountyName(), alert.getCountySuffix()), null);
        }
    }
}
