/*
 * Declares a Retrofit endpoint that fetches a list of Location records matching a search query.
 */
package com.sydania.news.network.api;

import java.util.List;

import com.sydania.news.weather.network.model.Location;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface LocationApi {

    /**
     * The query fills the path segment, and affiliateId is sent as a query parameter.
     */
    @GET("cities/{query}")
    retrofit.Call<List<Location>> getLocations(@Path("query") String query,
                                     @Query("affiliate-id") String affiliateId);
}
