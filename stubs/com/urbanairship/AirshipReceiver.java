// Stand-in for the Urban Airship SDK's AirshipReceiver: hands a broadcast push (channel, received, opened) to its hooks.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.push.PushMessage;

public abstract class AirshipReceiver extends BroadcastReceiver {

    /** NotificationInfo */
    public static class c_2 {
        private final PushMessage message;
        public c_2(PushMessage message) { this.message = message; }
        public PushMessage a() { return message; }
    }

    /** onNotificationPosted */
    protected void h(Context context, c_2 info) { }
    /** onNotificationOpened: true when the receiver handled the open. */
    protected boolean i(Context context, c_2 info) { return false; }
    /** onChannelCreated */
    protected void e(Context context, String channelId) { }
    /** onChannelRegistrationFailed */
    protected void f(Context context) { }
    /** onPushReceived */
    protected void l(Context context, PushMessage message, boolean notificationPosted) { }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.urbanairship.push.CHANNEL_UPDATED".equals(action)) {
            String channelId = intent.getStringExtra("com.urbanairship.push.EXTRA_CHANNEL_ID");
            if (intent.getBooleanExtra("com.urbanairship.push.EXTRA_ERROR", false) || channelId == null) f(context);
            else e(context, channelId);
            return;
        }
        Bundle push = intent.getBundleExtra("com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE");
        PushMessage message = new PushMessage(push != null ? push : new Bundle());
        boolean posted = intent.getIntExtra("com.urbanairship.push.NOTIFICATION_ID", -1) > 0;
        if ("com.urbanairship.push.RECEIVED".equals(action)) {
            l(context, message, posted);
            if (posted) h(context, new c_2(message));
        } else if ("com.urbanairship.push.OPENED".equals(action)) {
            i(context, new c_2(message));
        }
    }
}
