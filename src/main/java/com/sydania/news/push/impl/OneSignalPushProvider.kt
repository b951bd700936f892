/*
 * Implements the app's push provider interface on top of the OneSignal SDK. init configures and
 * starts the SDK, and OneSignal later fills in the player id and push token through a callback.
 * Category filters become OneSignal tags and are also recorded through CategoryFilterPrefs, while
 * getCategoryFilter reads its answer from a JSON list stored in Prefs. The enabled flag is kept
 * locally and pushed to OneSignal as the subscription state, so init must run before the other
 * calls.
 */
package com.sydania.news.push.impl

import android.content.Context
import com.sydania.news.model.config.PushConfig
import com.sydania.news.notifications.CategoryFilterPrefs
import com.sydania.news.notifications.PushProvider
import com.sydania.news.notifications.UnreadCountListener
import com.sydania.news.util.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.onesignal.OneSignal
import org.json.JSONException
import org.json.JSONObject

class OneSignalPushProvider : com.sydania.news.notifications.PushProvider {

    /**
     * Holds the OneSignal player id from the idsAvailable callback; as a lateinit, reading it
     * before that callback has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mUserId: String
    private lateinit var mPushToken: String
    /**
     * Mirrors the last value given to setEnabled; it starts false and init does not change it.
     */
    private var enabled: Boolean = false

    override fun init(
        context: Context,
        params: Map<String, String>,
        providerName: String,
        listener: PushProvider.InitializedListener
    ) {
        // One handler object receives both the received and the opened events.
        val handler = OneSignalOpenHandler()
        OneSignal.provideUserConsent(true)
        // A key missing from params is passed to the SDK as null.
        OneSignal.init(context, params["gcmSender"], params["appId"])
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.WARN)
        val builder = OneSignal.getCurrentOrNewInitBuilder()
        builder.setNotificationReceivedHandler(handler)
        builder.setNotificationOpenedHandler(handler)
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
        builder.unsubscribeWhenNotificationsAreDisabled(true)
        builder.init()

        // The ids arrive asynchronously, and onInitialized below fires without waiting for them,
        // so both ids may still be unset when listeners react.
        OneSignal.idsAvailable(object : OneSignal.IdsAvailableHandler {
            override fun idsAvailable(playerId: String, registrationId: String) {
                mUserId = playerId
                mPushToken = registrationId
            }
        })

        listener.onInitialized()
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        OneSignal.setSubscription(enabled)
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun getId(): String? {
        return "oneSignal"
    }

    /**
     * Delegates so that the local flag and the OneSignal subscription stay in step.
     */
    override fun setSubscription(subscribed: Boolean) {
        setEnabled(subscribed);
    }

    /**
     * Returns the OneSignal player id, not the device token; getDevicePushToken returns that.
     */
    override fun getPushRegistrationId(): String {
        return mUserId
    }

    override fun getInboxUnreadCount(): Int {
        return 0
    }

    override fun supportsInbox(): Boolean {
        return false
    }

    override fun addCategoryFilter(category: String) {
        OneSignal.sendTag(category, "true");
        CategoryFilterPrefs.updateCategoryFilterStatusInSharedPreference(category, true)

    }

    override fun removeCategoryFilter(category: String) {
        OneSignal.deleteTag(category);
        CategoryFilterPrefs.updateCategoryFilterStatusInSharedPreference(category, false)
    }

    /**
     * Sends each given category as a tag set to true; it removes no tags and does not touch
     * CategoryFilterPrefs.
     */
    override fun setCategoryFilter(categories: Set<String>) {
        val tags = JSONObject()
        for (category in categories) {
            try {
                tags.put(category, true);
            } catch (e: JSONException) {
                e.printStackTrace();
            }
        }
        OneSignal.sendTags(tags);
    }

    /**
     * Example: a stored list of sports enabled and tech disabled yields {"sports"}.
     */
    override fun getCategoryFilter(): Set<String> {
        val selectedCategories: MutableSet<String> = HashSet()
        val tagListString = Prefs.getPref("push_segmentation_tag_list", "")

        val categoriesType = object : TypeToken<List<PushConfig.SegmentTag>>() {}.type
        val categories: List<PushConfig.SegmentTag> = Gson().fromJson(tagListString, categoriesType)
        for (segmentTag in categories) {
            if (segmentTag.enabled) {
                selectedCategories.add(segmentTag.name)
            }
        }
        return selectedCategories
    }

    override fun supportsQuietTime(): Boolean {
        return false
    }

    override fun supportsCategoryFilter(): Boolean {
        return true
    }

    /**
     * Not an interface override, so callers need this concrete type to reach it.
     */
    fun getDevicePushToken(): String {
        return mPushToken
    }

    /**
     * No inbox is supported, so inbox listeners are ignored.
     */
    override fun addInboxListener(listener: UnreadCountListener) {
    }

    override fun removeInboxListener(listener: UnreadCountListener) {
    }
}
