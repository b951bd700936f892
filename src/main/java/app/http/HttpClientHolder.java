/*
 * Lazily builds one OkHttpClient with an interceptor bound to the application context, and returns
 * that same client on every later call.
 */
package app.http;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Provides a shared client
 *
 */
public class HttpClientHolder {

    private static OkHttpClient client;

    public static OkHttpClient getClient(final Context context){
        if(null == client){
            // With a null context before the first build, null is returned and nothing is stored,
            // so a later call can still build the client.
            if(context != null) {
                final OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.addInterceptor(new AppContextInterceptor(context.getApplicationContext()));
                client = builder.build();
            }
        }
        return client;
    }
}
