// Stand-in for the Urban Airship SDK's PushManager (no network): keeps tags, the enabled flag, a channel id and the notification options.
package com.urbanairship.push;

import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private final String channelId = UUID.randomUUID().toString();
    private Set<String> tags = new HashSet<>();
    private boolean userNotificationsEnabled;
    private NotificationFactory notificationFactory;

    public synchronized void setTags(Set<String> tags) { this.tags = new HashSet<>(tags); }
    /** A copy the caller may change. */
    public synchronized Set<String> getTags() { return new HashSet<>(tags); }
    /** None, no push service is reached. */
    public String getRegistrationToken() { return null; }
    public String getChannelId() { return channelId; }
    public void setNotificationFactory(NotificationFactory factory) { notificationFactory = factory; }
    public void setUserNotificationsEnabled(boolean enabled) { userNotificationsEnabled = enabled; }
    public boolean getUserNotificationsEnabled() { return userNotificationsEnabled; }
}
