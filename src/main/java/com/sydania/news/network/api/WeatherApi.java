/*
 * Declares two Retrofit weather calls, one for current conditions and one for watches and warnings
 * alerts, both located by latitude and longitude query parameters.
 */
package com.sydania.news.network.api;

import com.sydania.news.weather.wdt.WdtWeatherParser;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

public interface WeatherApi {

    /**
     * Conditions requests carry the app id and key as headers and also set the format and units.
     */
    @GET("feeds/api/mega.php")
    retrofit.Call<WdtWeatherParser.ConditionsResponse> getWeatherData(
            @Header("app_id") String applicationId,
            @Header("app_key") String applicationKey,
            @Query("LAT") String latitude,
            @Query("LON") String longitude,
            @Query("FORMAT") String format,
            @Query("UNITS") String units);

    /**
     * Alerts send no credential headers and no format or units parameters.
     */
    @GET("feeds/frankly/watchesWarnings2Xml.php")
    retrofit.Call<WdtWeatherParser.AlertsDocument> getWeatherAlert(
            @Query("LAT") String latitude,
            @Query("LON") String longitude);

}
