package com.sydania.news.network.client;

import java.util.HashMap;

import k.i_2;
import k.t;

public class PlatformClients {

    private static HashMap<String, t> clients = new HashMap<>();
    private static HashMap<String, String> baseUrls = new HashMap<>();

    static {
        baseUrls.put("dynamic", "https://www.example.com/");
        baseUrls.put("frankly_platform", "https://platform.newsapp.example/");
    }

    /**
     * Defaults to using the Gson converter.
     */
    public synchronized static t getClient(String baseUrlType) {
        return getClient(baseUrlType, true);
    }

    public synchronized static t getClient(String baseUrlType, boolean useGsonConverter) {
        // Clients are cached per type only, so the converter flag only matters on the first call
        // for a type. Later calls return that cached client regardless of the flag.
        t client = clients.get(baseUrlType);

        if (client == null) {
            // An unknown type gives a null base URL here.
            String baseUrl = baseUrls.get(baseUrlType);
            t.b_2 builder = new t.b_2();
            builder.c(baseUrl);

            if (useGsonConverter) {
                builder.a(i_2.c());
            }

            client = builder.e();
            clients.put(baseUrlType, client);
        }

        return client;
    }
}
