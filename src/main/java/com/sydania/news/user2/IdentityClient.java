/*
 * Singleton Retrofit client for the identity service. The constructor builds an IdentityService
 * backed by Gson, and getUserData posts an IdentityData body synchronously, returning the parsed
 * body only for HTTP 200.
 */
package com.sydania.news.user2;

import com.sydania.news.user.model.IdentityData;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class IdentityClient {

    private static IdentityClient instance;
    private final IdentityService api;

    public IdentityClient() {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl("https://id.newsidentity.example");
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        api = retrofitBuilder.build().create(IdentityService.class);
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
        // execute() blocks the calling thread, so this must not run on the Android main thread.
        // Network failures surface as IOException.
        final retrofit.Response<IdentityData> response = api.getUserData(body).execute();


        // Every other status, including other 2xx codes such as 201, becomes an IOException that
        // carries the raw response description.
        if(response.code() == HttpURLConnection.HTTP_OK) {
            return response.body();
        } else {
            Response rawResponse = response.raw();
            throw new IOException("Unexpected server response: " + rawResponse);
        }
    }
}
