// Stand-in for the OneSignal SDK's OSNotificationPayload: e holds the additional data.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject e;
}
