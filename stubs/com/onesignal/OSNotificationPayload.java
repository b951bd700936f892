// Stand-in for the OneSignal SDK's OSNotificationPayload: only its additionalData.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
