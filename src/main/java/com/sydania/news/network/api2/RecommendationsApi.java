/*
 * Retrofit interface for a single GET that fetches recommendations for a publisher and parses the
 * reply into a RecommendationsResponse.
 */
package com.sydania.news.network.api2;

import com.sydania.news.network.response.RecommendationsResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface RecommendationsApi {
    /**
     * publisherId fills the path segment. The dotted query names are sent as written. The int
     * count is sent as decimal text and visible as "true" or "false", so recCount 4 appears as
     * placement.rec-count=4.
     */
    @GET("json/{publisherId}/recommendations.get")
    Call<RecommendationsResponse> getRecommendations(@Path("publisherId") String publisherId,
                                                          @Query("app.type") String appType,
                                                          @Query("app.apikey") String appApiKey,
                                                          @Query("placement.rec-count") int recCount,
                                                          @Query("placement.organic-type") String organicType,
                                                          @Query("placement.visible") boolean visible,
                                                          @Query("source.type") String sourceType,
                                                          @Query("source.id") String sourceId,
                                                          @Query("source.url") String sourceUrl,
                                                          @Query("user.session") String userSession,
                                                          @Query("device.id") String deviceId);
}
