package com.sydania.news.network.api;

import com.sydania.news.weather.wdt.WdtWeatherParser;

import k.y.e_2;
import k.y.h_2;
import k.y.p;

public interface WeatherApi {

    /**
     * The app credentials are sent as headers, while location, format and units go as query
     * parameters.
     */
    @e_2("feeds/api/mega.php")
    k.c_2<WdtWeatherParser.ConditionsResponse> getWeatherData(
            @h_2("app_id") String applicationId,
            @h_2("app_key") String applicationKey,
            @p("LAT") String latitude,
            @p("LON") String longitude,
            @p("FORMAT") String format,
            @p("UNITS") String units);

    /**
     * The alerts endpoint takes only coordinates and is served by the "alerts" client.
     */
    @e_2("feeds/frankly/watchesWarnings2Xml.php")
    k.c_2<WdtWeatherParser.AlertsDocument> getWeatherAlert(
            @p("LAT") String latitude,
            @p("LON") String longitude);

}
