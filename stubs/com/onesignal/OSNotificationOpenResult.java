// Stand-in for the OneSignal SDK's OSNotificationOpenResult: only the opened notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();
}
