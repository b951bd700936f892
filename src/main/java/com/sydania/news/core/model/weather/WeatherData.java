/*
 * Groups one location's city, current observation and three lists behind plain accessors, with no
 * logic of its own.
 */
package com.sydania.news.core.model.weather;

import java.util.List;

/**
 * Everything known about one location's weather: city, current observation, hourly and daily
 * forecasts and the active alerts.
 */
public class WeatherData {

    private City city;
    private CurrentObservation currentObservation;
    /**
     * Each list is null until set, so an unset list reads differently from an empty one.
     */
    private List<HourForecast> hourForecasts;
    private List<DailyForecast> dailyForecasts;
    private List<WeatherAlert> weatherAlerts;

    /**
     * Setters keep the passed objects and lists themselves; later changes to a list show through
     * the getter.
     */
    public City getCity() { return city; }
    public void setCity(City city) { this.city = city; }
    public CurrentObservation getCurrentObservation() { return currentObservation; }
    public void setCurrentObservation(CurrentObservation currentObservation) { this.currentObservation = currentObservation; }
    public List<HourForecast> getHourForecasts() { return hourForecasts; }
    public void setHourForecasts(List<HourForecast> hourForecasts) { this.hourForecasts = hourForecasts; }
    public List<DailyForecast> getDailyForecasts() { return dailyForecasts; }
    public void setDailyForecasts(List<DailyForecast> dailyForecasts) { this.dailyForecasts = dailyForecasts; }
    public List<WeatherAlert> getWeatherAlerts() { return weatherAlerts; }
    public void setWeatherAlerts(List<WeatherAlert> weatherAlerts) { this.weatherAlerts = weatherAlerts; }
}
