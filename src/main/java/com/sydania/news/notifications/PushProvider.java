/*
 * Contract each push service adapter fulfills so PushManager can drive it without knowing the
 * service. It covers enabling, subscription, category filters, inbox unread counts and
 * asynchronous initialization.
 */
package com.sydania.news.notifications;

import android.content.Context;

import java.util.Map;
import java.util.Set;

public interface PushProvider {
    void addCategoryFilter(String filter);

    Set<String> getCategoryFilter();

    String getId();

    int getInboxUnreadCount();

    String getPushRegistrationId();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void removeCategoryFilter(String filter);

    void setCategoryFilter(Set<String> filter);

    boolean supportsCategoryFilter();

    boolean supportsInbox();

    boolean supportsQuietTime();

    void setSubscription(boolean enabled);

    /**
     * The listener is expected to fire when the provider is ready; PushManager finishes its setup
     * only at that point.
     */
    void init(Context context, Map<String, String> params, String providerName, InitializedListener listener);

    void addInboxListener(UnreadCountListener listener);

    void removeInboxListener(UnreadCountListener listener);

    /**
     * Callback invoked once initialization completes.
     */
    interface InitializedListener {
        void onInitialized();
    }
}
