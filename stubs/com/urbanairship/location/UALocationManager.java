// Stand-in for the Urban Airship SDK's UALocationManager (no location updates): keeps its enabled flag.
package com.urbanairship.location;

public class UALocationManager {
    private boolean locationUpdatesEnabled;

    public void setLocationUpdatesEnabled(boolean enabled) { locationUpdatesEnabled = enabled; }
}
