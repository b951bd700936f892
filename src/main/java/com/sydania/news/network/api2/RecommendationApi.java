/*
 * Retrofit interface for a GET on v2/ that sends publisher, widget, sponsored paging and client
 * details as query parameters and parses the reply into a RecommendationContentResponse.
 */
package com.sydania.news.network.api2;

import com.sydania.news.network.response.RecommendationContentResponse;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RecommendationApi {
    /**
     * The referer value is marked encoded, so Retrofit inserts it without percent-encoding and the
     * caller must pass an already-encoded string. The int offsets are sent as decimal text.
     */
    @GET("v2/")
    Call<RecommendationContentResponse> getRecommendation(@Query("api_key") String apiKey,
                                                               @Query("pub_id") String pubID,
                                                               @Query("widget_id") String widgetID,
                                                               @Query("domain") String domain,
                                                               @Query("sponsored_offset") int sponsoredOffset,
                                                               @Query("sponsored_count") int sponsoredCount,
                                                               @Query(value = "referer", encoded = true) String referer,
                                                               @Query("user_agent") String userAgent);
}
