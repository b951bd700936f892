package com.sydania.news.user2;

import com.sydania.news.user.model.IdentityData;
import com.squareup.okhttp.Response;

import java.io.IOException;

import k.i_2;
import k.s;
import k.t;

public class IdentityClient {

    private static IdentityClient instance;
    private final IdentityService api;

    /**
     * Builds the HTTP client against the identity host; paths in IdentityService are resolved
     * relative to it.
     */
    public IdentityClient() {
        t.b_2 retrofitBuilder = new t.b_2();
        retrofitBuilder.c("https://id.newsidentity.example");
        retrofitBuilder.a(i_2.c());

        api = retrofitBuilder.e().d(IdentityService.class);
    }

    public static synchronized IdentityClient getInstance() {
        if (instance == null) {
            instance = new IdentityClient();
        }

        return instance;
    }

    /**
     * Get user identity data by local data.
     * 
     * @return identity data from the server
     * @throws IOException
     */
    public IdentityData getUserData(IdentityData body) throws IOException {
        // Blocks the calling thread until the request completes.
        final s<IdentityData> response = api.getUserData(body).g();


        // Only status 200 counts as success; any other code, including other 2xx, becomes an
        // IOException.
        if(response.b() == 200) {
            return response.a();
        } else {
            Response r = response.f();
            throw new IOException("Unexpected server response: " + r);
        }
    }
}
