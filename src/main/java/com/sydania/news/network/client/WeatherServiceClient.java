package com.sydania.news.network.client;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class WeatherServiceClient {

    /**
     * Built lazily once and shared; synchronized so that concurrent first calls build only one
     * instance.
     */
    private static Retrofit client;

    private static final String BASE_URL = "https://weatherapi.newsapp.example/v1.0/";

    /**
     * Create a Retrofit client configured with BASE_URL
     * and a converter factory
     *
     * @return Retrofit client instance
     */
    public synchronized static Retrofit getClient() {
        if (client == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(BASE_URL);

            builder.addConverterFactory(GsonConverterFactory.create());

            client = builder.build();
        }

        return client;
    }
}
