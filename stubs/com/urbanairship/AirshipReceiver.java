// Stand-in for the Urban Airship SDK's AirshipReceiver: hands a broadcast push (channel, received, opened, dismissed) to its hooks.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.push.PushMessage;

public abstract class AirshipReceiver extends BroadcastReceiver {

    public static class NotificationInfo {
        private final PushMessage message;
        public NotificationInfo(PushMessage message) { this.message = message; }
        public PushMessage getMessage() { return message; }
    }

    protected void onNotificationDismissed(Context context, NotificationInfo info) { }
    /** True when the receiver handled the open. */
    protected boolean onNotificationOpened(Context context, NotificationInfo info) { return false; }
    protected void onChannelCreated(Context context, String channelId) { }
    protected void onChannelRegistrationFailed(Context context) { }
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) { }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.urbanairship.push.CHANNEL_UPDATED".equals(action)) {
            String channelId = intent.getStringExtra("com.urbanairship.push.EXTRA_CHANNEL_ID");
            if (intent.getBooleanExtra("com.urbanairship.push.EXTRA_ERROR", false) || channelId == null) onChannelRegistrationFailed(context);
            else onChannelCreated(context, channelId);
            return;
        }
        Bundle push = intent.getBundleExtra("com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE");
        PushMessage message = new PushMessage(push != null ? push : new Bundle());
        boolean posted = intent.getIntExtra("com.urbanairship.push.NOTIFICATION_ID", -1) > 0;
        if ("com.urbanairship.push.RECEIVED".equals(action)) {
            onPushReceived(context, message, posted);
        } else if ("com.urbanairship.push.OPENED".equals(action)) {
            // The return value is ignored here; in the Airship SDK a false return lets the
            // receiver start the app's launcher activity, which this stub never does.
            onNotificationOpened(context, new NotificationInfo(message));
        } else if ("com.urbanairship.push.DISMISSED".equals(action)) {
            onNotificationDismissed(context, new NotificationInfo(message));
        }
    }
}
