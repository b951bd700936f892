/*
 * Keeps the single app-wide push setup. configure picks Urban Airship or OneSignal from the push
 * config and starts it. When the provider signals it is ready, ProviderInitListener applies the
 * saved notification toggle, listens for later toggle changes, and pushes segmentation tags.
 * registerPushSegmentationTags merges config defaults with saved tag choices and internal
 * categories, applies them as the provider's category filter, and saves the merged list. Unread
 * inbox counts from the provider are rebroadcast locally.
 */
package com.sydania.news.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sydania.news.App;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.model.config.PushConfig;
import com.sydania.news.push.impl.OneSignalPushProvider;
import com.sydania.news.push.impl.UrbanAirshipPushProvider;
import com.sydania.news.util.AppInfo;
import com.sydania.news.util.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.sydania.news.R;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushManager implements UnreadCountListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Read from a string resource when the class loads, so App must already hold a context before
     * PushManager is first touched.
     */
    public static final String ENABLE_NOTIFICATION_KEY = App.getContext().getString(R.string.setting_key_enable_notification);
    private static PushManager instance = null;
    private final Context context;
    /**
     * Null until configure recognizes a provider name. getUnreadCount, setSubscription and
     * supportsInbox check for null. getDefaultProviderName and setEnabled call through directly,
     * so configure must have set a provider first.
     */
    private PushProvider defaultProvider;

    private PushManager(Context context) {
        this.context = context;
    }

    /**
     * Only parses the text; nothing is fetched. A string with no protocol, such as article/1,
     * throws MalformedURLException and yields false.
     */
    private static boolean isValidUrl(String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException ex) {
            return false;
        }
    }

    /**
     * The first caller's application context is stored. Contexts passed on later calls are
     * ignored.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns null when the provider's URI does not parse as a URL, so callers only receive usable
     * links.
     */
    public static String uriFromIntent(Intent intent) {
        String url = UrbanAirshipPushProvider.uriFromIntent(intent);
        return isValidUrl(url) ? url : null;
    }

    /**
     * Empty names or missing provider config leave the current provider unchanged. Names match
     * case-insensitively, and an unknown name throws. The provider is enabled before init, and
     * init gets a ProviderInitListener that finishes setup. Only Urban Airship is given the inbox
     * listener, so unread-count broadcasts come only from it.
     */
    public void configure(PushConfig pushConfig) {
        String providerName = pushConfig.providerName;
        PushConfig.PushProviderConfig providerConfig = pushConfig.getDefaultProvider();

        if (!TextUtils.isEmpty(providerName) && providerConfig != null) {
            if (providerName.equalsIgnoreCase("urbanAirship")) {
                UrbanAirshipPushProvider urbanAirshipProvider = new UrbanAirshipPushProvider();
                defaultProvider = urbanAirshipProvider;
                defaultProvider.setEnabled(true);
                urbanAirshipProvider.init(context, providerConfig.getParams(), providerName, new ProviderInitListener());
                urbanAirshipProvider.addInboxListener(this);
            } else if (providerName.equalsIgnoreCase("oneSignal")) {
                OneSignalPushProvider oneSignalProvider = new OneSignalPushProvider();
                defaultProvider = oneSignalProvider;
                defaultProvider.setEnabled(true);
                oneSignalProvider.init(context, providerConfig.getParams(), providerName, new ProviderInitListener());
            } else {
                throw new IllegalArgumentException("Invalid default push service provider : " + providerName);
            }
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app get the action and the
     * unread_count extra.
     */
    private void broadcastUnreadCount(int unreadCount) {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("push.UPDATE_UNREAD_COUNT").putExtra("unread_count", unreadCount));
    }

    public PushProvider getDefaultProvider() {
        return defaultProvider;
    }

    public String getDefaultProviderName() {
        return defaultProvider.getId();
    }

    /**
     * Reports 0 when no provider is configured.
     */
    public int getUnreadCount() {
        if (defaultProvider != null) {
            return defaultProvider.getInboxUnreadCount();
        }

        return 0;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (instance != null && key.equals(ENABLE_NOTIFICATION_KEY)) {
            boolean enabled = sharedPreferences.getBoolean(ENABLE_NOTIFICATION_KEY, true);
            setSubscription(enabled);
        }

    }

    @Override
    public void onUpdateUnreadCount(int unreadCount) {
        broadcastUnreadCount(unreadCount);
    }

    /**
     * For each config default tag, a saved tag equal by SegmentTag.equals is kept with its stored
     * enabled state. An unsaved default takes its defaultEnabled value. Saved tags with no
     * matching default are dropped. For defaults weather and sports, with weather saved as
     * disabled and traffic also saved, the result is weather disabled and sports at its default,
     * and traffic is gone.
     */
    public void registerPushSegmentationTags(PushProvider provider) {
        List<PushConfig.SegmentTag> existingTags;

        // Read existing tags from preference
        if (Prefs.exists("push_segmentation_tag_list")) {
            String preferenceTagList = Prefs.getPref("push_segmentation_tag_list", "");
            Type tagsType = new TypeToken<List<PushConfig.SegmentTag>>() {
            }.getType();
            existingTags = new Gson().fromJson(preferenceTagList, tagsType);
        } else {
            existingTags = new ArrayList<>(0);
        }

        // Merge default tags with preference tags
        List<PushConfig.SegmentTag> tags = new ArrayList<>();
        for (PushConfig.SegmentTag defaultTag : AppConfigManager.getInstance().getPushSegmentationTags()) {
            boolean alreadySaved = false;
            for (PushConfig.SegmentTag existing : existingTags) {
                if (defaultTag.equals(existing)) {
                    alreadySaved = true;
                    tags.add(existing);
                    break;
                }
            }
            if (!alreadySaved) {
                defaultTag.enabled = defaultTag.defaultEnabled;
                tags.add(defaultTag);
            }
        }

        // Merge merged tags with internal tags

        Set<String> categories = new HashSet<>(tags.size() + 2);
        categories.add("frankly");
        categories.add("frankly-" + AppInfo.getFrameworkVersion() + "-android");
        // Saved organization ids are comma-separated, so "12,34" adds 12 and 34. Spaces around
        // commas are kept, and the set drops duplicates.
        boolean checkedOrganizationPushEnabled = Prefs.getPref("closing_push_notification_enabled", true);
        if (checkedOrganizationPushEnabled) {
            String checkedOrganization = Prefs.getPref("checked_organization", "");
            if (!TextUtils.isEmpty(checkedOrganization)) {
                Collections.addAll(categories, checkedOrganization.split(","));
            }
        }

        // Only enabled tags with non-empty names become categories.
        for (PushConfig.SegmentTag segmentTag : tags) {
            if (segmentTag.enabled) {
                String tag = segmentTag.name;
                if (!TextUtils.isEmpty(tag)) {
                    categories.add(tag);
                }
            }
        }

        // Apply the tag values
        if (provider != null) {
            // A null provider skips applying the filter, but the merged tags are still saved
            // below.
            provider.setCategoryFilter(categories);
        }

        // Persist tag changes to preference
        Type tagsType = new TypeToken<List<PushConfig.SegmentTag>>() {
        }.getType();
        // Saving the merged list keeps user choices for the next merge and discards tags no longer
        // in the config.
        Prefs.setPref("push_segmentation_tag_list", new Gson().toJson(tags, tagsType));

    }

    public void setEnabled(boolean enabled) {
        defaultProvider.setEnabled(enabled);
    }

    /**
     * Changes the subscription state, which is separate from setEnabled; does nothing before a
     * provider exists.
     */
    public void setSubscription(boolean subscribe) {
        if (defaultProvider != null) {
            defaultProvider.setSubscription(subscribe);
        }

    }

    public boolean supportsInbox() {
        return defaultProvider != null && defaultProvider.supportsInbox();
    }

    /**
     * Runs once the provider reports it is ready. It reads the toggle with a default of true,
     * registers for later toggle changes, enables or disables the provider, then sends the current
     * segmentation tags.
     */
    private final class ProviderInitListener implements PushProvider.InitializedListener {
        @Override
        public void onInitialized() {
            PushProvider pushProvider = getDefaultProvider();
            if (pushProvider != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                boolean notificationsEnabled = prefs.getBoolean(ENABLE_NOTIFICATION_KEY, true);
                prefs.registerOnSharedPreferenceChangeListener(PushManager.this);
                pushProvider.setEnabled(notificationsEnabled);
                registerPushSegmentationTags(pushProvider);
            }
        }
    }
}
