/*
 * Callback that receives each new inbox unread count from a provider.
 */
package com.sydania.news.notifications;

public interface UnreadCountListener {
    void onUpdateUnreadCount(int unreadCount);
}
