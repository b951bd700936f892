/*
 * Lazily builds a single shared Retrofit instance for the Taboola API base URL with a Gson
 * converter, and returns that same instance on each later call.
 */
package com.sydania.news.network.client2;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class TaboolaClient {
    private static Retrofit client;

    /**
     * Synchronized, so concurrent first calls build just one instance.
     */
    public synchronized static Retrofit getClient() {
        if (client == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("http://api.taboola.com/1.2/");
            builder.addConverterFactory(GsonConverterFactory.create());
            client = builder.build();
            return client;
        }
        return client;
    }
}
