/*
 * Retrofit interface with a single GET on geocode/json that sends latlng and sensor as query
 * parameters and parses the reply into a GeocodeResponse.
 */
package com.sydania.news.network.api2;

import com.sydania.news.network.response.GeocodeResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GeocodeApi {
    @GET("geocode/json")
    Call<GeocodeResponse> getAddress(@Query("latlng") String latlng,
                                           @Query("sensor") String sensor);
}
