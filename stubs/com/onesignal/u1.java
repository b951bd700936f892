// Stand-in for the OneSignal SDK's handler interfaces: b0 = NotificationOpenedHandler, c0 = NotificationReceivedHandler.
package com.onesignal;

public interface u1 {
    interface b0 { void notificationOpened(b1 result); }
    interface c0 { void notificationReceived(x0 notification); }
}
