package app.http;

import android.content.Context;

import h.v;

/**
 * Provides a shared client
 *
 */
public class HttpClientHolder {

    /**
     * One client is shared by all callers and created lazily on the first call.
     */
    private static v client;

    public static v getClient(final Context context){
        // With a null context before any client exists, null is returned.
        if(null == client){
            if(context != null) {
                final v.b_2 builder = new v.b_2();
                // The application context is kept rather than the caller's context, so an activity
                // is not held for the client's lifetime.
                builder.a(new AppContextInterceptor(context.getApplicationContext()));
                client = builder.b();
            }
        }
        return client;
    }
}
