package com.sydania.news.network.client2;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Caches one Retrofit client per endpoint key for the life of the process.
 */
public class ApiClients {

    private static HashMap<String, Retrofit> clientCache = new HashMap<>();

    private static String resolveBaseUrl(String endpointKey) {
        String url;

        String platformUrl = "https://platform.newsvendor.example/";
        String prodUrl = "https://parse.newsvendor.example/";
        String dsysUrl = "https://parse-dsys1.newsvendor.example/";
        String duaUrl = "https://parse-dua1.newsvendor.example/";
        String dynamicOverrideUrl = "https://www.example.com/";

        switch (endpointKey) {
            case "frankly_platform":
                url = platformUrl;
                break;
            case "ams_prod":
                url = prodUrl;
                break;
            case "ams_dsys":
                url = dsysUrl;
                break;
            case "amd_dua":
                url = duaUrl;
                break;
            case "dynamic":
                url = dynamicOverrideUrl;
                break;
            default:
                url = dynamicOverrideUrl;
        }

        return url;
    }

    /**
     * Uses a single attempt, so a failed request is not repeated.
     */
    public synchronized static Retrofit getClient(String endpointKey) {
        return getClient(endpointKey, 1);
    }

    /**
     * Later calls with the same key return the cached client, so that client keeps the timeouts
     * and attempt count of the first call for the key.
     */
    public synchronized static Retrofit getClient(String endpointKey, final int maxAttempts) {
        Retrofit client = clientCache.get(endpointKey);
        OkHttpClient okClient = new OkHttpClient();
        okClient.setConnectTimeout(15, TimeUnit.SECONDS);
        okClient.setReadTimeout(30, TimeUnit.SECONDS);
        // Repeats the request until it succeeds or the attempt count is used up
        okClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = null;
                Exception failure = null;
                boolean responseOK = false;
                int tryCount = 0;

                // With maxAttempts of 3, the request is sent at most three times. A non-2xx status
                // uses up an attempt just as an exception does; the response it replaces is closed.
                while (!responseOK && tryCount < maxAttempts) {
                    try {
                        Response next = chain.proceed(request);
                        if (response != null) {
                            response.body().close();
                        }
                        response = next;
                        responseOK = response.isSuccessful();
                    } catch (Exception e) {
                        failure = e;
                        Log.d("intercept", "Request is not successful - " + tryCount);
                    } finally {
                        tryCount++;
                    }
                }
                // Returns the last response, or throws the last error if every attempt threw.
                if (response == null) {
                    throw failure instanceof IOException ? (IOException) failure : new IOException(failure);
                }
                return response;
            }
        });

        if (client == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            String baseUrl = resolveBaseUrl(endpointKey);
            builder.baseUrl(baseUrl);
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.client(okClient);

            client = builder.build();
            clientCache.put(endpointKey, client);
        }
        return client;
    }
}
