/*
 * Retrofit interface for the platform and config endpoints. It covers conditional app-config and
 * asset downloads, live stream and config lookups by absolute URL, closings data, and PATCH calls
 * that set a user's closing or weather push preferences. Calls typed ResponseBody hand back the
 * raw bytes without Gson conversion. Other return types go through whatever converter the Retrofit
 * instance was built with. Most platform calls carry the affiliate host header that
 * AffiliateHelper builds.
 */
package com.sydania.news.network.api2;

import com.sydania.news.model.config.SecondaryAppConfig;
import com.sydania.news.network.request.ClosingSubscriptionRequest;
import com.sydania.news.network.request.WeatherSubscriptionRequest;
import com.sydania.news.network.response.ClosingsResponse;
import com.sydania.news.network.response.OrganizationsResponse;
import com.sydania.news.user.LiveStream;
import com.squareup.okhttp.ResponseBody;

import retrofit.http.PATCH;
import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.Url;

public interface ParseApi {
    /**
     * The etag goes into If-None-Match, so under standard HTTP the server can answer 304 Not
     * Modified instead of resending an unchanged config.
     */
    @GET("classes/AppConfig/{appId}")
    Call<ResponseBody> getAppConfig(@Header("If-None-Match") String etag,
                                         @Header("X-Parse-Application-Id") String applicationId,
                                         @Header("Content-Type") String contentType,
                                         @Path("appId") String appId,
                                         @Query("frameworkVersion") String frameworkVersion);

    /**
     * Same path and headers as the overload above, plus a cachebuster query value, so each
     * distinct value yields a distinct request URL.
     */
    @GET("classes/AppConfig/{appId}")
    Call<ResponseBody> getAppConfig(@Header("If-None-Match") String etag,
                                         @Header("X-Parse-Application-Id") String applicationId,
                                         @Header("Content-Type") String contentType,
                                         @Path("appId") String appId,
                                         @Query("frameworkVersion") String frameworkVersion,
                                         @Query("cachebuster") String timeStamp);

    @GET
    Call<ResponseBody> getAsset(@Header("If-None-Match") String etag, @Url String url);

    @GET
    Call<LiveStream> getLiveStream(@Header("x-frankly-affiliate-host") String host,
                                        @Header("Content-Type") String contentType,
                                        @Url String url);

    /**
     * Typed Void, so no body is converted and only the response status matters to the caller.
     */
    @GET
    Call<Void> getVideoStreamUrlState(@Url String url);

    @GET
    Call<SecondaryAppConfig> getSecondaryAppConfig(@Url String url);

    /**
     * The affiliate host header selects which affiliate's organization list is returned.
     */
    @GET("api/closings/organizations")
    Call<OrganizationsResponse> getOrganizations(@Header("x-frankly-affiliate-host") String affiliateHost);

    @GET("api/closings/status")
    Call<ClosingsResponse> getClosings(@Header("x-frankly-affiliate-host") String affiliateHost);

    /**
     * Sends the organization list as a JSON body. ClosingPushHelper sends an empty list to
     * unsubscribe the user.
     */
    @PATCH("api/users/{userId}/preferences/closings")
    Call<Object> subscribeClosingsPushNotification(@Header("x-frankly-affiliate-host") String affiliateHost,
                                                        @Path("userId") String userId,
                                                        @Body ClosingSubscriptionRequest request);

    /**
     * Same shape as the closings PATCH, but the body holds weather category names.
     */
    @PATCH("api/users/{userId}/preferences/weather")
    Call<Object> subscribeSevereWeatherPushNotification(@Header("x-frankly-affiliate-host") String affiliateHost,
                                                             @Path("userId") String userId,
                                                             @Body WeatherSubscriptionRequest request);
}
