/*
 * Receives Urban Airship push broadcasts, but passes them to the Airship base receiver only when
 * PushManager names this provider as the default. On an open it marks the matching rich-push inbox
 * message as read and tracks the open. It then starts LauncherActivity with the push bundle as
 * extras, unless the push carries Airship actions. Dismissed and received pushes go to the base
 * class, and the channel callbacks do nothing.
 */
package com.sydania.news.push.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydania.news.App;
import com.sydania.news.activity.LauncherActivity;
import com.sydania.news.analytics2.AnalyticsTracker;
import com.sydania.news.notifications.PushManager;
import com.sydania.news.util.AppInfo;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;
import com.urbanairship.push.PushMessage;

import java.util.Collections;
import java.util.Set;

public class UAirshipPushIntentReceiver extends AirshipReceiver {

    @Override
    protected void onNotificationDismissed(Context context, AirshipReceiver.NotificationInfo message) {
        super.onNotificationDismissed(context, message);
    }

    @Override
    protected boolean onNotificationOpened(Context context, AirshipReceiver.NotificationInfo message) {
        PushMessage msg = message.getMessage();

        // All of the work, including the analytics event and the launch, is skipped until Airship
        // has finished taking off, yet the open is still reported as handled.
        if(UAirship.isFlying()) {
            com.urbanairship.richpush.RichPushInbox pushMessageInbox = UAirship.shared().getInbox();

            RichPushMessage richPushMessage = pushMessageInbox.getMessage(msg.getRichPushMessageId());

            // mark as read
            if (richPushMessage != null) {
                // The inbox marks messages as read by a set of ids, so the one id is wrapped in a
                // single-element set.
                final Set<String> ids = Collections.singleton(richPushMessage.getMessageId());
                pushMessageInbox.markMessagesRead(ids);
            }

            AnalyticsTracker.instance.trackPushNotificationsOpen(AppInfo.isAppForegrounded());

            // When the bundle holds an Airship actions string, no activity is started here and
            // navigation is left to the actions; UrbanAirshipPushProvider registers a deep-link
            // handler for them.
            if(TextUtils.isEmpty(msg.getPushBundle().getString("com.urbanairship.actions"))) {
                context.startActivity(LauncherActivity.newIntent(App.getContext(), true, 3, "push_type_rich", null, null).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtras(msg.getPushBundle()));
            }
        }

        // Returning true tells AirshipReceiver that the open was handled, so it does not launch
        // its own default activity.
        return true;
    }

    @Override
    protected void onChannelCreated(Context context, String channelId) {
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
    }

    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean serverNotificationSuccess) {
        super.onPushReceived(context, message, serverNotificationSuccess);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are dropped entirely unless PushManager names this provider as the default,
        // so none of the callbacks above run under another provider's setup.
        if (UrbanAirshipPushProvider.ID.equals(PushManager.getInstance(context).getDefaultProviderName())) {
            super.onReceive(context, intent);
        }
    }
}
