/*
 * Lazily builds a single shared Retrofit instance for the RevContent API base URL with a Gson
 * converter, and hands that same instance back on every later call.
 */
package com.sydania.news.network.client2;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class RevContentClient {
    private static Retrofit client;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public synchronized static Retrofit getClient() {
        if (client == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl("http://trends.revcontent.com/api/");
            builder.addConverterFactory(GsonConverterFactory.create());
            client = builder.build();
            return client;
        }
        return client;
    }

}
