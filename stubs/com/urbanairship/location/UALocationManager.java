// Stand-in for the Urban Airship SDK's UALocationManager (no location updates): keeps its enabled flag.
package com.urbanairship.location;

public class UALocationManager {
    private boolean locationUpdatesEnabled;

    /** setLocationUpdatesEnabled */
    public void B(boolean enabled) { locationUpdatesEnabled = enabled; }
}
