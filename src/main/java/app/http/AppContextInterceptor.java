/*
 * Adds a User-Agent header to every outgoing OkHttp request. The header names the SDK version from
 * SdkManager, the Android release and the app's package name.
 */
package app.http;

import android.content.Context;
import android.os.Build;

import app.sdk.SdkManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 *
 * Names the SDK, the OS and the app in the User-Agent of every request
 *
 */
public class AppContextInterceptor implements Interceptor {

    private final Context appContext;

    public AppContextInterceptor(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String userAgent = "OBSDK/" + SdkManager.getVersion() + " (Android " + Build.VERSION.RELEASE + "; "
                + appContext.getPackageName() + ")";
        // header() replaces any User-Agent the request already carried rather than adding a second
        // one, and the rebuilt copy is what continues down the chain.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
