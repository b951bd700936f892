/*
 * Reads the active network from the system connectivity service and answers whether it is
 * connected, and whether that connection is Wi-Fi or Ethernet.
 */
package com.sydania.news.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydania.news.App;

/**
 * The state of the device's network connection.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo network = activeNetwork();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // not connected.
        return network != null && network.isConnected();
    }

    /** Connected over Wi-Fi or Ethernet rather than a mobile network. */
    public static boolean isBroadband() {
        NetworkInfo network = activeNetwork();
        // A connected mobile network gives false, as does no active network.
        return network != null && network.isConnected() && (network.getType() == ConnectivityManager.TYPE_WIFI
                || network.getType() == ConnectivityManager.TYPE_ETHERNET);
    }
}
