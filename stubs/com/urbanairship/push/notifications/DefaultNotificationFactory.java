// Stand-in for the Urban Airship SDK's DefaultNotificationFactory.
package com.urbanairship.push.notifications;

import android.content.Context;

public class DefaultNotificationFactory extends NotificationFactory {
    /**
     * Ignores the context, unlike the SDK's.
     */
    public DefaultNotificationFactory(Context context) { }
}
