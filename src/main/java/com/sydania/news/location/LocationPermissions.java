package com.sydania.news.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sydania.news.App;

/**
 * Asks for the location permission while a screen is connected, once per app run, and tells the
 * screens to reload the weather when it is granted.
 */
public class LocationPermissions
{
    /**
     * Results with any other request code are not this class's.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1201;

    private static LocationPermissions instance;

    /**
     * Held by the single instance, so it lasts for the process: once asked, a denial is not asked
     * again on the next connect.
     */
    private boolean requested = false;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized LocationPermissions getInstance()
    {
        if (instance == null) {
            instance = new LocationPermissions();
        }
        return instance;
    }

    public static boolean locationPermissionGranted()
    {
        // Either fine or coarse location counts as granted.
        return ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void connect(Activity activity)
    {
        if (!requested && !locationPermissionGranted()) {
            requested = true;
            // Both are asked in one request; granting only coarse still counts as granted.
            ActivityCompat.requestPermissions(activity, new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION_PERMISSION);
        }
    }

    /**
     * Nothing is held for a connected screen, so there is nothing to release.
     */
    public void disconnect(Activity activity)
    {
    }

    /**
     * Returns true when the result answers this class's request.
     */
    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return false;
        }
        // Checks the actual permission state rather than grantResults. A denial sends nothing but
        // still returns true, since the result was this class's.
        if (locationPermissionGranted()) {
            // Only receivers registered with LocalBroadcastManager in this process get this
            // broadcast.
            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent("broadcast_update_weather"));
        }
        return true;
    }

    /**
     * This class starts no activity for a result, so no result is its own.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }
}
