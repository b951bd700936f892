/*
 * Puts the Urban Airship SDK behind the app's PushProvider interface. init must run first. It
 * takes off with either the supplied config or fixed literal options. The ready callback then
 * stores the UAirship instance, installs notification styling, applies the enabled flag recorded
 * so far, attaches an inbox listener and registers the deep-link action. The tag, token and
 * channel calls check UAirship.isFlying(); the category changes are also mirrored into
 * CategoryFilterPrefs. Deep links and inbox updates go back out as LauncherActivity intents and
 * UnreadCountListener callbacks.
 */
package com.sydania.news.push.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.sydania.news.App;
import com.sydania.news.activity.LauncherActivity;
import com.sydania.news.notifications.CategoryFilterPrefs;
import com.sydania.news.notifications.PushProvider;
import com.sydania.news.notifications.UnreadCountListener;
import com.sydania.news.util.AppInfo;
import com.sydania.news.util.ColorUtils;
import com.urbanairship.actions.ActionResult;
import com.urbanairship.UAirship;
import com.urbanairship.util.UriUtils;

import com.sydania.news.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrbanAirshipPushProvider implements PushProvider {

    public static final String ID = "urbanAirship";
    /**
     * The wanted notification state, which is kept even before takeoff so that onAirshipReady can
     * apply it. It is false until setEnabled is called.
     */
    private boolean enabled;
    /**
     * Assigned only in the ready callback. Null means takeoff has not completed, and isEnabled and
     * setEnabled both test for that.
     */
    private UAirship airship;
    /**
     * Duplicates are allowed, so a listener added twice is called twice per update, and each
     * remove call takes out one occurrence.
     */
    private List<UnreadCountListener> inboxListeners = new ArrayList<>();

    public UrbanAirshipPushProvider() {
        airship = null;
        enabled = false;
    }

    private int getNotificationIcon() {
        // Lollipop and later get the dedicated notification drawable; older versions use the
        // launcher icon.
        return AppInfo.hasLollipopApi() ? R.drawable.ic_notification : R.drawable.client_ic_launcher;
    }

    private void registerDeepLinkActions() {
        DeepLinkAction deepLinkAction = new DeepLinkAction();
        com.urbanairship.actions.ActionRegistry actionRegistry = UAirship.shared().getActionRegistry();

        // One DeepLinkAction instance is the default action for both the long name and the short
        // "^d" name, so either form in a push reaches perform.
        actionRegistry.getEntry("deep_link_action").setDefaultAction(deepLinkAction);
        actionRegistry.getEntry("^d").setDefaultAction(deepLinkAction);
    }

    public static String getStoryUrl(com.urbanairship.richpush.RichPushMessage message) {
        if (message == null) {
            return null;
        }

        Bundle extras = message.getExtras();

        // The story_url extra is preferred, and the listing field is used only when that extra is
        // null or empty.
        String url = extras.getString("story_url");

        if (TextUtils.isEmpty(url)) {
            url = extras.getString("com.urbanairship.listing.field2");
        }

        try {
            // The URL object is built only to validate the string and is then discarded. A string
            // with no protocol, such as "story/123", throws, so the method returns null.
            new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }

        return url;
    }

    public static String uriFromIntent(Intent intent) {
        if(UAirship.isFlying() && "com.urbanairship.VIEW_RICH_PUSH_MESSAGE".equals(intent.getAction())) {
            // The view intent carries the message id as the scheme-specific part of its data URI.
            // The result is null when Airship is not flying, when the action differs, or when the
            // inbox has no such message.
            final String messageId = intent.getData().getSchemeSpecificPart();
            com.urbanairship.richpush.RichPushInbox pushMessageInbox = UAirship.shared().getInbox();

            com.urbanairship.richpush.RichPushMessage richPushMessage = pushMessageInbox.getMessage(messageId);
            return getStoryUrl(richPushMessage);
        }

        return null;
    }

    @Override
    public void addCategoryFilter(String category) {
        if (UAirship.isFlying()) {
            // The current tags plus the new category are written back with setTags, and the
            // category is then marked enabled in CategoryFilterPrefs. Before takeoff nothing
            // happens, including the prefs update.
            Set<String> newCategories = getCategoryFilter();
            newCategories.add(category);
            UAirship.shared().getPushManager().setTags(newCategories);

            CategoryFilterPrefs.updateCategoryFilterStatusInSharedPreference(category, true);
        }
    }

    public void addInboxListener(UnreadCountListener listener) {
        inboxListeners.add(listener);
    }

    @Override
    public Set<String> getCategoryFilter() {
        return UAirship.shared().getPushManager().getTags();
    }

    public String getDevicePushToken() {
        // Returns an empty string rather than null before takeoff; getPushRegistrationId does the
        // same for the channel id.
        return UAirship.isFlying() ? UAirship.shared().getPushManager().getRegistrationToken() : "";
    }

    @Override
    public int getInboxUnreadCount() {
        return UAirship.shared().getInbox().getUnreadCount();
    }

    @Override
    public String getPushRegistrationId() {
        return UAirship.isFlying() ? UAirship.shared().getPushManager().getChannelId() : "";
    }

    @Override
    public String getId() {
        return ID;
    }

    public void init(final Context context, Map<String, String> config, String providerName, final InitializedListener listener) {
        com.urbanairship.AirshipConfigOptions airshipConfig;

        final Application application = (Application) context.getApplicationContext();

        // The supplied keys are used only when a config map is given and providerName equals ID.
        // StringUtils.equals gives false for a null name. In every other case the options are
        // built from fixed literal values with no GCM sender.
        if (config != null && org.apache.commons.lang3.StringUtils.equals(providerName, ID)) {
            com.urbanairship.AirshipConfigOptions.Builder configBuilder = new com.urbanairship.AirshipConfigOptions.Builder();
            configBuilder.setProductionAppKey(config.get("appKey"));
            configBuilder.setProductionAppSecret(config.get("appSecret"));
            configBuilder.setGcmSender(config.get("gcmSender"));
            configBuilder.setInProduction(true);
            airshipConfig = configBuilder.build();
        } else {
            com.urbanairship.AirshipConfigOptions.Builder configBuilder = new com.urbanairship.AirshipConfigOptions.Builder();
            configBuilder.setProductionAppKey("1234");
            configBuilder.setProductionAppSecret("1234");
            configBuilder.setInProduction(true);
            airshipConfig = configBuilder.build();
        }

        // UAirship.isTakingOff() runs before UAirship.takeOff, which passes the config and a ready callback.
        UAirship.isTakingOff();
        UAirship.takeOff(application, airshipConfig, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                // Because the instance is stored here, airship stays null and isEnabled stays
                // false until Airship reports it is ready.
                UrbanAirshipPushProvider.this.airship = airship;

                com.urbanairship.push.notifications.NotificationFactory options = new com.urbanairship.push.notifications.DefaultNotificationFactory(application);
                options.setSmallIconId(getNotificationIcon());

                // Lollipop and later use the theme's primary colour; earlier versions get the
                // default colour.
                if (AppInfo.hasLollipopApi()) {
                    options.setColor(ColorUtils.getPrimaryColor());
                } else {
                    options.setColor(NotificationCompat.COLOR_DEFAULT);
                }

                airship.getPushManager().setNotificationFactory(options);
                // Applies whatever setEnabled recorded before takeoff. Without this, a
                // setEnabled(true) made while airship was null would have no effect.
                airship.getPushManager().setUserNotificationsEnabled(enabled);
                // From here on, inbox changes are relayed to inboxListeners.
                airship.getInbox().addListener(new InboxUpdateListener());

                registerDeepLinkActions();

                // The listener may be null. It fires only after all of the setup above, so the
                // provider is fully configured by the time the caller hears back.
                if (listener != null) {
                    listener.onInitialized();
                }
            }
        });
    }

    @Override
    public boolean isEnabled() {
        // False both before takeoff and when Airship has user notifications off, whatever the
        // local enabled flag says.
        return this.airship != null && this.airship.getPushManager().getUserNotificationsEnabled();
    }

    @Override
    public void removeCategoryFilter(String category) {
        if (UAirship.isFlying()) {
            Set<String> newCategories = getCategoryFilter();
            // Mirrors addCategoryFilter: removing a category that is absent still rewrites the
            // tags and marks it disabled in prefs.
            newCategories.remove(category);
            UAirship.shared().getPushManager().setTags(newCategories);

            CategoryFilterPrefs.updateCategoryFilterStatusInSharedPreference(category, false);
        }
    }

    public void removeInboxListener(UnreadCountListener listener) {
        inboxListeners.remove(listener);
    }

    @Override
    public void setCategoryFilter(Set<String> categories) {
        if (UAirship.isFlying()) {
            // Replaces all tags at once but, unlike add and remove, does not update
            // CategoryFilterPrefs.
            UAirship.shared().getPushManager().setTags(categories);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Recorded even while airship is null, so that onAirshipReady can apply it later.
        this.enabled = enabled;

        if (this.airship != null) {
            this.airship.getPushManager().setUserNotificationsEnabled(enabled);
        }

    }

    @Override
    public void setSubscription(boolean value) {
        // A subscription is treated as the same switch as user notifications.
        setEnabled(value);
    }

    @Override
    public boolean supportsCategoryFilter() {
        return UAirship.isFlying();
    }

    @Override
    public boolean supportsInbox() {
        return true;
    }

    @Override
    public boolean supportsQuietTime() {
        return true;
    }


    /**
     * Turns a deep-link action value into a LauncherActivity launch.
     */
    private class DeepLinkAction extends com.urbanairship.actions.Action {
        @Override
        public boolean acceptsArguments(com.urbanairship.actions.ActionArguments arguments) {
            // Only these argument situations are accepted, and only with a value that UriUtils.parse turns
            // into a URI.
            switch(arguments.getSituation()) {
                case 0:
                case 6:
                case 2:
                case 3:
                case 4: {
                    return UriUtils.parse(arguments.getValue().getString()) != null;
                }
            }

            return false;
        }

        @Override
        public ActionResult perform(com.urbanairship.actions.ActionArguments arguments) {
            Uri data = UriUtils.parse(arguments.getValue().getString());
            if (data != null) {
                final String urlString = data.toString();
                // Takes the path of everything before the last slash and appends the last segment.
                // For a URL with scheme, host and path /news/world/story-1, the prefix parses to
                // path /news/world and pathUrlPart becomes /news/world/story-1, which drops the
                // scheme and host. A value with no slash is passed through whole.
                final int lastSlashIndex = urlString.lastIndexOf("/");
                final String pathUrlPart = lastSlashIndex < 0 ? urlString : Uri.parse(urlString.substring(0, lastSlashIndex)).getPath() + urlString.substring(lastSlashIndex);

                Context context = App.getContext();
                // Launched as a regular push, with both the derived path and the full URL string.
                Intent intent = LauncherActivity.newIntent(context, true, 3,
                        "push_type_regular", pathUrlPart, urlString)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                context.startActivity(intent);
            }

            // An empty result is returned whether or not the value parsed.
            return ActionResult.newEmptyResult();
        }
    }

    private class InboxUpdateListener implements com.urbanairship.richpush.RichPushInbox.Listener {
        @Override
        public void onInboxUpdated() {
            // The count is read once per update, and the same value goes to every registered
            // listener in the order they were added.
            final int unreadCount = getInboxUnreadCount();

            for (UnreadCountListener listener : inboxListeners) {
                listener.onUpdateUnreadCount(unreadCount);
            }
        }
    }
}
