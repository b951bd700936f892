// Stand-in for the OneSignal SDK's OSNotification: a holds the payload.
package com.onesignal;

public class x0 {
    public OSNotificationPayload a = new OSNotificationPayload();
}
