/*
 * Builds a Retrofit client for a named base-URL type on first request and caches it per type, so
 * later calls with the same name get the same instance; both maps are static and are read only
 * inside the synchronized getClient methods.
 */
package com.sydania.news.network.client;

import java.util.HashMap;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class PlatformClients {

    /**
     * Holds one client per type name, and entries are never removed.
     */
    private static HashMap<String, Retrofit> clients = new HashMap<>();
    private static HashMap<String, String> baseUrls = new HashMap<>();

    static {
        baseUrls.put("dynamic", "https://www.example.com/");
        baseUrls.put("frankly_platform", "https://platform.newsapp.example/");
    }

    public synchronized static Retrofit getClient(String baseUrlType) {
        return getClient(baseUrlType, true);
    }

    /**
     * The cache is keyed only by type, so whatever converter choice the first call for a type made
     * stays with that cached client.
     */
    public synchronized static Retrofit getClient(String baseUrlType, boolean useGsonConverter) {
        Retrofit client = clients.get(baseUrlType);

        if (client == null) {
            String baseUrl = baseUrls.get(baseUrlType);
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);

            if (useGsonConverter) {
                builder.addConverterFactory(GsonConverterFactory.create());
            }

            client = builder.build();
            clients.put(baseUrlType, client);
        }

        return client;
    }
}
