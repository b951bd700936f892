// Stand-in for the Urban Airship SDK's PushManager (no network): keeps tags, the enabled flag, a channel id and the notification options.
package com.urbanairship.push;

import com.urbanairship.push.r.f_2;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private final String channelId = UUID.randomUUID().toString();
    private Set<String> tags = new HashSet<>();
    private boolean userNotificationsEnabled;
    private f_2 notificationFactory;

    /** setTags */
    public synchronized void a0(Set<String> tags) { this.tags = new HashSet<>(tags); }
    /** getTags: a copy the caller may change. */
    public synchronized Set<String> G() { return new HashSet<>(tags); }
    /** getRegistrationToken: none, no push service is reached. */
    public String E() { return null; }
    /** getChannelId */
    public String u() { return channelId; }
    /** setNotificationFactory */
    public void W(f_2 factory) { notificationFactory = factory; }
    /** setUserNotificationsEnabled */
    public void b0(boolean enabled) { userNotificationsEnabled = enabled; }
    /** getUserNotificationsEnabled */
    public boolean H() { return userNotificationsEnabled; }
}
