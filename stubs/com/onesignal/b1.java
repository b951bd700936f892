// Stand-in for the OneSignal SDK's OSNotificationOpenResult: a holds the opened notification.
package com.onesignal;

public class b1 {
    public x0 a = new x0();
}
