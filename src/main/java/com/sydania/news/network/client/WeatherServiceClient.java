package com.sydania.news.network.client;

import k.i_2;
import k.t;

public class WeatherServiceClient {

    /**
     * Built lazily once and shared; synchronized so that concurrent first calls build only one
     * instance.
     */
    private static t client;

    private static final String BASE_URL = "https://weatherapi.newsapp.example/v1.0/";

    /**
     * Create a Retrofit client configured with BASE_URL
     * and a converter factory
     *
     * @return Retrofit client instance
     */
    public synchronized static t getClient() {
        if (client == null) {
            t.b_2 builder = new t.b_2();
            builder.c(BASE_URL);

            builder.a(i_2.c());

            client = builder.e();
        }

        return client;
    }
}
