/*
 * Fetches a raw site-config response body from a URL passed on each call rather than a fixed path.
 */
package com.sydania.news.network.api;

import com.squareup.okhttp.ResponseBody;

import retrofit.http.GET;
import retrofit.http.Url;

public interface SiteConfigApi {

    @GET
    retrofit.Call<ResponseBody> getSiteConfig(@Url String siteUrl);
}
