// Stand-in for the OneSignal SDK's OSNotification: only its payload.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
