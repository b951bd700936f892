/*
 * Sends Google Analytics events and screen views for user actions to two trackers, one built from
 * a string resource ID and one from the partner tracking ID in the app config. initialize() queues
 * three tasks on one single-thread executor, in this order: tracker setup, the user id fetch and
 * filling the shared custom dimensions. Every later hit is queued behind those tasks, so the
 * shared maps are only touched on that thread. Public track methods build per-hit dimensions and
 * metrics on the caller's thread and pass them to sendHit or sendScreenView, which do nothing
 * until tracker setup has finished. Some content-open methods also report to KruxManager directly.
 */
package com.sydania.news.analytics2

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.sydania.news.App
import com.sydania.news.analytics.KruxManager
import com.sydania.news.appconfig.AppConfigManager
import com.sydania.news.user.User
import com.sydania.news.user2.UserManager
import com.sydania.news.util.AppInfo
import com.sydania.news.util.DeviceInfo
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.sydania.news.R
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AnalyticsTracker {
    /**
     * Exposes the object to Java callers as a static field, so they can write
     * AnalyticsTracker.instance.
     */
    @JvmField val instance = this
    /**
     * Single worker thread for setup, user id retries and every send. Tasks run one at a time in
     * submission order, so the plain HashMaps below need no locking while only tasks on this
     * executor touch them.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Captured once, when the object is first accessed, and used for resources, the user manager
     * and the GoogleAnalytics instance.
     */
    private val appContext = App.getContext()
    /**
     * Filled by initializeTrackers and read by populateCustomDimensions and the send tasks, all on
     * the executor thread; each hit is sent once to every entry.
     */
    private val trackers = HashMap<TrackerType, Tracker>()
    /**
     * App-wide dimensions keyed by dimension index, written only by populateCustomDimensions and
     * applied to every event and screen view before the per-call dimensions.
     */
    private val customDimensions = HashMap<Int, String?>()

    /**
     * Written on the executor at the end of initializeTrackers and read on callers' threads;
     * volatile so a caller that sees true also sees googleAnalytics assigned. While it is false,
     * sendHit, sendScreenView and flush do nothing.
     */
    @Volatile
    private var initialized = false
    /**
     * Written by the fetcher on the executor thread and read on callers' threads to fill dimension
     * 6; it stays null until a fetch returns a user, so earlier hits carry no dimension 6.
     */
    @Volatile
    private var sourceId: String? = null

    /**
     * Assigned only inside initializeTrackers; reading it earlier throws, which is why flush
     * checks initialized first.
     */
    private lateinit var googleAnalytics: GoogleAnalytics

    // The Google Analytics trackers every hit is sent to
    private enum class TrackerType {
        FRANKLY, PARTNER
    }

    /**
     * Loads the current user and stores its id through setSourceId, and reschedules itself on the
     * executor whenever the user cannot be read.
     */
    private class UserIdFetcher : Runnable {
        private val tag = javaClass.simpleName
        /**
         * After more than this many failed runs in a row, the next retry waits longRetryDelayMs
         * (three minutes) instead of retryDelayMs (five seconds).
         */
        private val maxAttempts = 3
        private val retryDelayMs: Long = 5000
        private val longRetryDelayMs: Long = 60000 * 3

        /**
         * The counter lives in the companion, so every UserIdFetcher instance shares it, including
         * instances queued by repeated initialize() calls.
         */
        companion object {
            /**
             * Count of the number of attempts made to fetch the user ID.
             */
            private var attemptCount = 0
        }

        override fun run() {
            val userManager = UserManager.getInstance(appContext)
            // Counted before the fetch, so the first run sees 1.
            attemptCount++

            val user: User? = try {
                // An IOException is logged and treated like a missing user, so it leads to a retry
                // instead of ending the task.
                userManager.user
            } catch (e: IOException) {
                Log.e(tag, "Failed to get user", e)
                null
            }

            // Retry logic
            if (user != null) {
                // A non-null user ends the retries even when its id is empty; in that case
                // setSourceId leaves sourceId unchanged.
                setSourceId(user.id)
            } else {
                // If we've gone over max attempts wait longer to retry,
                // and reset the count.
                var delay = retryDelayMs
                // Example: runs 1 to 3 fail and each waits 5 s. Run 4 sees a count of 4, resets it
                // to 0 and waits 180 s, and then three more short waits follow before the next
                // long one.
                if (attemptCount > maxAttempts) {
                    attemptCount = 0
                    delay = longRetryDelayMs
                }
                // The same instance is rescheduled on the single executor, so a retry waits behind
                // any queued sends and never runs alongside them.
                executor.schedule(this, delay, TimeUnit.MILLISECONDS)
            }
        }
    }

    /**
     * Retrieves and populates information for customDimensions.
     */
    private fun populateCustomDimensions() {
        // Runs on the executor after initializeTrackers. It reads the FRANKLY tracker's client id,
        // so running it before the trackers exist would leave dimension 4 unset.
        val resources = appContext.resources
        customDimensions[1] =
            resources.getString(R.string.frn_partner_group_owner)

        val appConfigManager = AppConfigManager.getInstance()
        // The app config is read here, on the executor thread, each time this task runs.
        val appConfig = appConfigManager.getAppConfig()

        // Each customer field is copied only when non-null, so a missing field leaves its index
        // out of every hit, or keeps the value stored by an earlier run.
        val customer = appConfig.customer

        // Add the customer name, id, segment, region, division and group
        if (customer.name != null) customDimensions[12] =
            customer.name
        if (customer.affiliateId != null) customDimensions[11] =
            customer.affiliateId
        if (customer.segment != null) customDimensions[13] =
            customer.segment
        if (customer.region != null) customDimensions[27] =
            customer.region
        if (customer.division != null) customDimensions[28] =
            customer.division
        if (customer.group != null) customDimensions[29] =
            customer.group

        // Clients Id
        val cid = trackers[TrackerType.FRANKLY]?.get("&cid")
        // &cid is the tracker's client id field; if the tracker is absent or has no value yet,
        // dimension 4 is left out.
        if (cid != null) customDimensions[4] = cid

        // Device timestamp
        customDimensions[7] =
            DeviceInfo.getDeviceTime()

        // Timestamp with seconds
        customDimensions[8] =
            (System.currentTimeMillis() / 1000L).toString()

        // device timezone offset
        customDimensions[9] =
            DeviceInfo.getDeviceTimezoneOffset()

        // The time values in dimensions 7 to 9 above are read once here, so every later hit
        // repeats them instead of carrying its own send time. The framework version goes in as
        // dimension 20 here, and sendScreenView also sends it as 17.
        val frameworkVersion = AppInfo.getFrameworkVersion()
        customDimensions[20] =
            frameworkVersion
    }

    /**
     * Initializes both the main and partner trackers
     */
    private fun initializeTrackers() {
        // The guard makes repeated initialize() calls reuse the existing trackers; only the first
        // run creates them.
        if (!initialized) {
            googleAnalytics =
                GoogleAnalytics.getInstance(appContext)

            // The main tracker's ID comes from a string resource, while the partner tracker's ID
            // comes from the app config further down.
            var trackingId =
                appContext.getString(
                    R.string.google_analytics_tracker_id
                )

            // Initialize the main tracker
            val mainTracker = googleAnalytics.newTracker(trackingId)
            // Automatic activity tracking is off on both trackers, so screen views come only from
            // sendScreenView.
            mainTracker.enableAdvertisingIdCollection(true)
            mainTracker.enableAutoActivityTracking(false)
            trackers[TrackerType.FRANKLY] = mainTracker

            // Initialize partner tracker
            val appConfigManager = AppConfigManager.getInstance()
            // The same local is reused for the second ID, and the same GoogleAnalytics instance
            // creates the partner tracker from it.
            trackingId =
                appConfigManager.getAppConfig()
                    .partner
                    .trackingId
            val partnerTracker = googleAnalytics.newTracker(trackingId)
            partnerTracker.enableAdvertisingIdCollection(true)
            partnerTracker.enableAutoActivityTracking(false)
            trackers[TrackerType.PARTNER] = partnerTracker

            // Set last, after both trackers are in the map, so a caller that sees true never
            // queues a send to a half-built map. populateCustomDimensions has not run yet at this
            // point, but it was queued by initialize() ahead of any send queued from now on.
            initialized = true
        }
    }

    /**
     * Stores id only when it is non-empty; an empty string leaves the previous value, null or not,
     * in place.
     */
    private fun setSourceId(id: String) {
        if (!TextUtils.isEmpty(id)) {
            sourceId = id
        }
    }

    /**
     * Queues one event on the executor and sends it to every tracker. Nothing happens before
     * initializeTrackers has finished, so early hits are lost, not buffered. Shared dimensions are
     * set first, then the event's own dimensions and metrics, so an event value for the same index
     * replaces the shared one.
     */
    private fun sendHit(event: AnalyticsEvent) {
        if (initialized) {
            executor.execute {
                // The builder is filled inside the task, so the shared map is read on the executor
                // thread, the same thread where populateCustomDimensions writes it.
                val eventBuilder = HitBuilders.EventBuilder()
                    .setCategory(event.category)
                    .setAction(event.action)
                    .setLabel(event.label)

                // Add the custom dimensions to the event
                for ((key, value) in customDimensions) {
                    eventBuilder.setCustomDimension(key, value)
                }

                // Set the event custom dimensions passed in.
                event.customDimensions?.let { map ->
                    for ((key, value) in map) {
                        eventBuilder.setCustomDimension(
                            key,
                            value
                        )
                    }
                }

                // Set the event custom metrics passed in.
                event.customMetrics?.let { map ->
                    for ((key, value) in map) {
                        eventBuilder.setCustomMetric(
                            key,
                            value
                        )
                    }
                }

                // build() is called once per tracker, so each send gets its own parameter map.
                // Tracker-level fields set earlier by sendScreenView, such as the screen name,
                // stay on the tracker and go out with these events too.
                for ((_, value) in trackers) {
                    value.send(eventBuilder.build())
                }
            }
        }
    }

    /**
     * Queues one screen view for every tracker, with the same early-return rule as sendHit.
     * Dimensions are layered as the shared map, then 17 with the framework version, then the
     * caller's map, so the caller can override either. The screen name and content groupings are
     * set on each tracker, not on the builder.
     */
    private fun sendScreenView(
        screenName: String,
        contentGrouping1: String,
        contentGrouping2: String,
        contentGrouping3: String,
        contentGrouping4: String? = null,
        customDimensions: HashMap<Int, String?>? = null
    ) {
        if (initialized) {
            executor.execute {
                val screenViewBuilder =
                    HitBuilders.ScreenViewBuilder()

                // Add the custom dimensions to the event
                for ((key, value) in this.customDimensions) {
                    screenViewBuilder.setCustomDimension(
                        key,
                        value
                    )
                }

                // Set the framework version
                screenViewBuilder.setCustomDimension(
                    17,
                    AppInfo.getFrameworkVersion()
                )

                // Set any additional custom dimensions
                customDimensions?.let { map ->
                    for ((key, value) in map) {
                        screenViewBuilder.setCustomDimension(
                            key,
                            value
                        )
                    }
                }

                for (tracker in trackers.values) {
                    // Built before the tracker fields are set; the tracker merges its own fields,
                    // including the screen name and groupings set next, into the hit when it sends
                    // it.
                    val event = screenViewBuilder.build()

                    // Set the content groupings for this screen view
                    tracker["&cg1"] = contentGrouping1
                    tracker["&cg2"] = contentGrouping2
                    tracker["&cg3"] = contentGrouping3
                    // Trackers keep fields for later hits, so when contentGrouping4 is null, this
                    // screen view carries whatever &cg4 the tracker was last given.
                    if (contentGrouping4 != null) {
                        tracker["&cg4"] = contentGrouping4
                    }
                    // Set screen name
                    tracker.screenName = screenName
                    // Send screen view
                    tracker.send(event)
                }
            }
        }
    }

    /**
     * Asks the GoogleAnalytics instance to dispatch its stored hits now. It does nothing before
     * initializeTrackers has finished, and the initialized check also keeps the lateinit field
     * from being read unassigned. Hits still waiting in the executor queue have not reached the
     * library yet, so they are not dispatched.
     */
    fun flush() {
        if (initialized) {
            if (googleAnalytics.isInitialized) googleAnalytics.dispatchLocalHits()
        }
    }

    /**
     * Queues setup in a fixed order on the single executor: trackers first, because
     * populateCustomDimensions reads the FRANKLY tracker's client id; then the user id fetch,
     * which on failure reschedules itself with a delay instead of holding the thread; custom
     * dimensions last. Returns at once, so track calls made before the first task finishes are
     * dropped.
     */
    fun initialize() {
        executor.execute { initializeTrackers() }
        executor.execute(UserIdFetcher())
        executor.execute { populateCustomDimensions() }
    }


    // EVENT TRACKING METHODS

    fun trackAdvertisementOpen(adType: String) {
        sendHit(
            AnalyticsEvent(
                "advertisement",
                "open_advertisement",
                adType
            )
        )
    }

    fun trackAdvertisementView(adType: String) {
        sendHit(
            AnalyticsEvent(
                "advertisement",
                "view_advertisement",
                adType
            )
        )
    }

    /**
     * The label is "yes" when enable is true and "no" otherwise; the per-call map adds only
     * dimension 23.
     */
    fun trackClosingBannerAlertsSubscribe(enable: Boolean) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "closings_banner_alerts",
                "subscribe",
                if (enable) "yes" else "no",
                customDimensions = customDimensions
            )
        )
    }

    fun trackClosingNotificationsSubscribe(enable: Boolean) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "closings_notifications",
                "subscribe",
                if (enable) "yes" else "no",
                customDimensions = customDimensions
            )
        )
    }

    /**
     * The action joins the step's order and name with an underscore: "closings" gives
     * "2_closings", "success" gives "3_success", and any other step keeps order 0, so "welcome"
     * would give "0_welcome".
     */
    fun trackFtueStepComplete(stepName: String, statusType: String) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        var order = 0
        when (stepName) {
            "closings" -> {
                order = 2
            }
            "success" -> {
                order = 3
            }
        }
        sendHit(
            AnalyticsEvent(
                "first_time_user_experience",
                String.format(
                    "%d_%s",
                    order,
                    stepName
                ),
                statusType,
                customDimensions = customDimensions
            )
        )
    }

    /**
     * Sends only a category and an action, with no label, plus dimension 23 on top of the shared
     * dimensions.
     */
    fun trackFullScreenFeedSlideshowBack() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "slideshow",
                "slideshow_back",
                customDimensions = customDimensions
            )
        )
    }

    fun trackFullScreenFeedSlideshowNext() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "slideshow",
                "slideshow_next",
                customDimensions = customDimensions
            )
        )
    }

    fun trackFullScreenHeroSlideshowBack() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "hero_slideshow",
                "hero_slideshow_gallery_back",
                customDimensions = customDimensions
            )
        )
    }

    fun trackFullScreenHeroSlideshowNext() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "hero_slideshow",
                "hero_slideshow_gallery_next",
                customDimensions = customDimensions
            )
        )
    }

    fun trackFullScreenWidgetSlideshowBack() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "widget_slideshow",
                "widget_slideshow_gallery_back",
                customDimensions = customDimensions
            )
        )
    }

    fun trackFullScreenWidgetSlideshowNext() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "widget_slideshow",
                "widget_slideshow_gallery_next",
                customDimensions = customDimensions
            )
        )
    }

    /**
     * entryMethod goes into dimension 21, the same index that trackStoryOpen and trackVideoOpen
     * use for their entry method.
     */
    fun trackHeroSlideshowBack(entryMethod: String) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[21] =
            entryMethod
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "hero_slideshow",
                "hero_slideshow_back",
                customDimensions = customDimensions
            )
        )
    }

    fun trackHeroSlideshowNext(entryMethod: String) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[21] =
            entryMethod
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "hero_slideshow",
                "hero_slideshow_next",
                customDimensions = customDimensions
            )
        )
    }

    /**
     * Dimension 6 is added only after the user id fetch has succeeded, and a null sourceScreen is
     * reported as "unknown". Metric 4 is set to 1 for each call, the same metric that
     * trackSlideshowOpen and trackWidgetSlideshowTap set.
     */
    fun trackHeroSlideshowTap(
        slideshowTitle: String,
        sectionTitle: String, slideshowId: String, sourceScreen: String?) {
        val customDimensions = HashMap<Int, String?>()
        if (sourceId != null) customDimensions[6] =
            sourceId
        customDimensions[16] =
            slideshowId
        customDimensions[22] =
            sectionTitle
        customDimensions[26] =
            sourceScreen ?: "unknown"

        // Build custom metrics
        val customMetrics = HashMap<Int, Float>()
        customMetrics[4] = 1f
        sendHit(
            AnalyticsEvent(
                "hero_slideshow",
                "hero_slideshow_tap",
                slideshowTitle,
                customDimensions = customDimensions,
                customMetrics = customMetrics
            )
        )
        // Called on the caller's thread even when sendHit dropped the event because setup had not
        // finished.
        KruxManager.trackViewSlideshow(sectionTitle, slideshowTitle)
    }

    fun trackLiveFeedFullscreen() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "live_feed",
                "enable_fullscreen",
                customDimensions = customDimensions
            )
        )
    }

    fun trackLiveFeedMute() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "live_feed",
                "toggle_mute",
                customDimensions = customDimensions
            )
        )
    }

    /**
     * Unlike the other live feed events, this one sets no dimension 23; it sends dimension 25 and
     * metric 3 instead.
     */
    fun trackLiveFeedOpen(videoScreenContext: String) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[25] =
            videoScreenContext

        // Build custom metrics
        val customMetrics = HashMap<Int, Float>()
        customMetrics[3] = 1f
        sendHit(
            AnalyticsEvent(
                "live_feed",
                "open_video_player",
                customDimensions = customDimensions,
                customMetrics = customMetrics
            )
        )
    }

    fun trackLiveFeedPause() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "live_feed",
                "pause_video_player",
                customDimensions = customDimensions
            )
        )
    }

    /**
     * No per-call map, so only the shared dimensions go with this event.
     */
    fun trackLiveFeedPlay() {
        sendHit(
            AnalyticsEvent(
                "live_feed",
                "play_video_player"
            )
        )
    }

    fun trackLiveFeedVolume() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "live_feed",
                "toggle_volume",
                customDimensions = customDimensions
            )
        )
    }

    /**
     * The label is "granted" or "rejected"; dimension 24 carries permissionScreenContext as given.
     */
    fun trackLocationGrantPermission(granted: Boolean, permissionScreenContext: String) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        customDimensions[24] =
            permissionScreenContext
        sendHit(
            AnalyticsEvent(
                "location",
                "permission",
                if (granted) "granted" else "rejected",
                customDimensions = customDimensions
            )
        )
    }

    fun trackOldSchemaSelectSlideshow(slideshowTitle: String) {
        sendHit(
            AnalyticsEvent(
                "view_content",
                "select_slideshow",
                slideshowTitle
            )
        )
    }

    fun trackOldSchemaViewStory(storyTitle: String) {
        sendHit(
            AnalyticsEvent(
                "view_content",
                "view_story",
                storyTitle
            )
        )
    }

    /**
     * A null videoTitle is written as "null" by the string template, so a section "Weather" gives
     * the label "Weather/null".
     */
    fun trackOldSchemaViewVideo(sectionTitle: String, videoTitle: String?) {
        sendHit(
            AnalyticsEvent(
                "view_content",
                "view_video",
                "$sectionTitle/$videoTitle"
            )
        )
    }

    /**
     * The action, not the label, records the case: "in_app" when requiresActivation is true and
     * "outside_app" otherwise.
     */
    fun trackPushNotificationsOpen(requiresActivation: Boolean) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "push_notifications",
                if (requiresActivation) "in_app" else "outside_app",
                customDimensions = customDimensions
            )
        )
    }

    /**
     * A null storyId becomes "unknown" in dimension 16. The app name is passed as the fourth
     * content grouping, so this call sets &cg4 on each tracker.
     */
    fun trackScreenViewArticle(storyId: String?, storyTitle: String) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[16] =
            storyId ?: "unknown"
        sendScreenView(
            "story/" + storyTitle,
            "story",
            "story",
            "story",
            AppInfo.getAppName(),
            customDimensions
        )
    }

    /**
     * Only three groupings are passed, so this call does not set &cg4; the section title is the
     * third grouping.
     */
    fun trackScreenViewCategory(sectionTitle: String) {
        sendScreenView(
            "category/" + sectionTitle,
            "category",
            "category",
            sectionTitle
        )
    }

    fun trackScreenViewCitySearch() {
        sendScreenView(
            "city_search",
            "city_search",
            "city_search",
            "city_search"
        )
    }

    fun trackScreenViewClosingPreference() {
        sendScreenView(
            "closings_preferences",
            "closings",
            "closings",
            "closings_preferences"
        )
    }

    fun trackScreenViewClosings() {
        sendScreenView(
            "closings",
            "closings",
            "closings",
            "closings"
        )
    }

    fun trackScreenViewFontSettings() {
        sendScreenView(
            "font_settings",
            "font_settings",
            "font_settings",
            "font_settings"
        )
    }

    fun trackScreenViewHome() {
        sendScreenView(
            "home",
            "home",
            "home",
            "home"
        )
    }

    fun trackScreenViewInterstitialAdvertisement() {
        sendScreenView(
            "interstitial_advertisement",
            "advertisement",
            "advertisement",
            "advertisement"
        )
    }

    fun trackScreenViewLocationSelector() {
        sendScreenView(
            "location_selector",
            "location_selector",
            "location_selector",
            "location_selector"
        )
    }

    fun trackScreenViewMainMenu() {
        sendScreenView(
            "main_menu",
            "main_menu",
            "main_menu",
            "main_menu"
        )
    }

    fun trackScreenViewMessageInbox() {
        sendScreenView(
            "message_inbox",
            "message_inbox",
            "message_inbox",
            "message_inbox"
        )
    }

    fun trackScreenViewOnBoardingClosings() {
        sendScreenView(
            "onboarding_closings",
            "onboarding",
            "onboarding",
            "onboarding"
        )
    }

    fun trackScreenViewOnBoardingSuccess() {
        sendScreenView(
            "onboarding_success",
            "onboarding",
            "onboarding",
            "onboarding"
        )
    }

    fun trackScreenViewQuietTimeSettings() {
        sendScreenView(
            "quiet_time_settings",
            "quiet_time_settings",
            "quiet_time_settings",
            "quiet_time_settings"
        )
    }

    /**
     * Overlay names are lowercased with the default locale, spaces become underscores, and the
     * names are joined with commas, so ["Storm Tracks", "Lightning"] gives
     * "storm_tracks,lightning" in dimension 15. An empty list makes 0..-1 an empty range, so
     * dimension 15 is an empty string.
     */
    fun trackScreenViewRadar(layerUsed: String, overlayUsed: List<String>) {
        val sb = StringBuilder()
        val lastIndex = overlayUsed.size - 1
        for (i in 0..lastIndex) {
            sb.append(overlayUsed[i].lowercase(Locale.getDefault()).replace(" ", "_"))
            if (i < lastIndex) sb.append(",")
        }
        val customDimensions = HashMap<Int, String?>()
        customDimensions[19] = layerUsed
        customDimensions[15] = sb.toString()
        // customDimensions is passed by name because contentGrouping4 is skipped, which leaves it
        // null.
        sendScreenView(
            "radar",
            "radar",
            "radar",
            "radar",
            customDimensions = customDimensions
        )
    }

    fun trackScreenViewRadarMapSettings() {
        sendScreenView(
            "radar_map_settings",
            "radar",
            "radar",
            "radar_map_settings"
        )
    }

    fun trackScreenViewSearch() {
        sendScreenView(
            "search",
            "search",
            "search_results",
            "search_results"
        )
    }

    fun trackScreenViewSettings() {
        sendScreenView(
            "settings",
            "settings",
            "settings",
            "settings"
        )
    }

    /**
     * slideshowId goes into dimension 16, and the app name fills the fourth content grouping, as
     * in trackScreenViewArticle.
     */
    fun trackScreenViewSlideshow(slideshowId: String, slideshowTitle: String) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[16] =
            slideshowId
        sendScreenView(
            "slideshow/" + slideshowTitle,
            "slideshow",
            "slideshow",
            "slideshow",
            AppInfo.getAppName(),
            customDimensions
        )
    }

    fun trackScreenViewSplashAdvertisement() {
        sendScreenView(
            "splash_advertisement",
            "advertisement",
            "advertisement",
            "advertisement"
        )
    }

    fun trackScreenViewSponsorshipSplashAdvertisement() {
        sendScreenView(
            "sponsored_splash_advertisement",
            "advertisement",
            "advertisement",
            "advertisement"
        )
    }

    /**
     * The third grouping joins section and subsection with an underscore, so "News" and "Local"
     * give "News_Local", while the screen name uses only the subsection.
     */
    fun trackScreenViewSubcategory(sectionTitle: String, subsectionTitle: String) {
        sendScreenView(
            "subcategory/" + subsectionTitle,
            "subcategory",
            "subcategory",
            sectionTitle + "_" + subsectionTitle
        )
    }

    /**
     * Builds dimension 15 from the overlays in the same way as trackScreenViewRadar, including the
     * empty string for an empty list.
     */
    fun trackScreenViewTraffic(layerUsed: String, overlayUsed: List<String>) {
        val sb = StringBuilder()
        val lastIndex = overlayUsed.size - 1
        for (i in 0..lastIndex) {
            sb.append(overlayUsed[i].lowercase(Locale.getDefault()).replace(" ", "_"))
            if (i < lastIndex) sb.append(",")
        }
        val customDimensions = HashMap<Int, String?>()
        customDimensions[19] = layerUsed
        customDimensions[15] = sb.toString()
        sendScreenView(
            "traffic",
            "traffic",
            "traffic",
            "traffic",
            customDimensions = customDimensions
        )
    }

    fun trackScreenViewTrafficMapSettings() {
        sendScreenView(
            "traffic_map_settings",
            "traffic",
            "traffic",
            "traffic_map_settings"
        )
    }

    /**
     * A null videoTitle gives the screen name "video/null"; the groupings are clip, clip, video
     * and the app name.
     */
    fun trackScreenViewVideo(videoId: String, videoTitle: String?) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[16] =
            videoId
        sendScreenView(
            "video/" + videoTitle,
            "clip",
            "clip",
            "video",
            AppInfo.getAppName(),
            customDimensions
        )
    }

    fun trackScreenViewVideoCaptionSelector() {
        sendScreenView(
            "video_caption_selector",
            "video_caption_selector",
            "video_caption_selector",
            "video_caption_selector"
        )
    }

    /**
     * Reads the weather blocks from the current app config on the caller's thread. Each name is
     * lowercased and its hyphens become underscores, so "Hourly-Forecast" and "Radar" give
     * "hourly_forecast,radar" in dimension 18; an empty block list gives an empty string.
     */
    fun trackScreenViewWeather() {
        val sb = StringBuilder()

        // Build the weather page string for analytics
        val appConfig =
            AppConfigManager.getInstance().getAppConfig()
        val weatherBlocks =
            appConfig.weather.blocks
        val lastIndex = weatherBlocks.size - 1
        for (i in 0..lastIndex) {
            sb.append(weatherBlocks[i].name!!.lowercase(Locale.getDefault()).replace("-", "_"))
            if (i < lastIndex) sb.append(",")
        }
        val customDimensions = HashMap<Int, String?>()
        customDimensions[18] = sb.toString()
        sendScreenView(
            "weather",
            "weather",
            "weather",
            "weather",
            customDimensions = customDimensions
        )
    }

    /**
     * alertType is appended after an underscore, so "tornado" gives
     * "weather_alert_detail_tornado", while all three groupings stay fixed.
     */
    fun trackScreenViewWeatherAlertDetail(alertType: String) {
        val screenName = String.format(
            "weather_alert_detail_%s",
            alertType
        )
        sendScreenView(
            screenName,
            "weather_alert_detail",
            "weather_alert_detail",
            "weather_alert_detail"
        )
    }

    /**
     * The term is lowercased with the default locale before it becomes the label; resultsCount and
     * the map are passed positionally as the next two AnalyticsEvent arguments.
     */
    fun trackSearchSuccess(searchTerm: String, resultsCount: Int) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "search",
                "search_success",
                searchTerm.lowercase(Locale.getDefault()),
                resultsCount,
                customDimensions
            )
        )
    }

    fun trackSevereWeatherBannerAlertSubscribe(enable: Boolean) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "severe_weather_banner_alerts",
                "subscribe",
                if (enable) "yes" else "no",
                customDimensions = customDimensions
            )
        )
    }

    fun trackSevereWeatherNotificationsSubscribe(enable: Boolean) {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "severe_weather_notifications",
                "subscribe",
                if (enable) "yes" else "no",
                customDimensions = customDimensions
            )
        )
    }

    fun trackShareOpen() {
        // NOTE: Only story is currently supported.
        sendHit(
            AnalyticsEvent(
                "share",
                "open_shre_sheet",
                "story"
            )
        )
    }

    /**
     * Same dimensions, metric 4 and KruxManager call as trackHeroSlideshowTap, under the slideshow
     * category with the open_slideshow action.
     */
    fun trackSlideshowOpen(
        slideshowTitle: String,
        sectionTitle: String, slideshowId: String, sourceScreen: String?) {

        val customDimensions = HashMap<Int, String?>()
        if (sourceId != null) customDimensions[6] =
            sourceId
        customDimensions[16] =
            slideshowId
        customDimensions[22] =
            sectionTitle
        customDimensions[26] =
            sourceScreen ?: "unknown"

        // Build custom metrics
        val customMetrics = HashMap<Int, Float>()
        customMetrics[4] = 1f
        sendHit(
            AnalyticsEvent(
                "slideshow",
                "open_slideshow",
                slideshowTitle,
                customDimensions = customDimensions,
                customMetrics = customMetrics
            )
        )
        KruxManager.trackViewSlideshow(sectionTitle, slideshowTitle)
    }

    /**
     * Null inputs get defaults: storyId and sourceScreen become "unknown" and entryMethod becomes
     * "tap". Metric 1 is set to 1 for each open.
     */
    fun trackStoryOpen(
        storyTitle: String,
        sectionTitle: String,
        storyId: String?,
        entryMethod: String?,
        sourceScreen: String?
    ) {
        val customDimensions = HashMap<Int, String?>()
        if (sourceId != null) customDimensions[6] =
            sourceId
        customDimensions[16] =
            storyId ?: "unknown"
        customDimensions[21] =
            entryMethod ?: "tap"
        customDimensions[22] =
            sectionTitle
        customDimensions[26] =
            sourceScreen ?: "unknown"

        // Build custom metrics
        val customMetrics = HashMap<Int, Float>()
        customMetrics[1] = 1f
        sendHit(
            AnalyticsEvent(
                "story",
                "open_story_view",
                storyTitle,
                customDimensions = customDimensions,
                customMetrics = customMetrics
            )
        )
        KruxManager.trackViewStory(sectionTitle, storyTitle)
    }

    fun trackVideoComplete(videoTitle: String) {
        sendHit(
            AnalyticsEvent(
                "video",
                "video_complete",
                videoTitle
            )
        )
    }

    /**
     * videoTitle may be null and is passed through unchanged as the label, as in the other video
     * toggle events.
     */
    fun trackVideoFullscreen(videoTitle: String?) {
        sendHit(
            AnalyticsEvent(
                "video",
                "enable_fullscreen",
                videoTitle
            )
        )
    }

    fun trackVideoMute(videoTitle: String?) {
        sendHit(
            AnalyticsEvent(
                "video",
                "toggle_mute",
                videoTitle
            )
        )
    }

    /**
     * A null sectionTitle becomes "unknown" in dimension 22, while KruxManager still receives the
     * nullable sectionTitle and videoTitle as given. Metric 2 is set to 1 for each open.
     */
    fun trackVideoOpen(
        sectionTitle: String?,
        videoTitle: String?,
        videoId: String,
        entryMethod: String,
        videoScreenContext: String,
        sourceScreen: String?
    ) {
        val customDimensions = HashMap<Int, String?>()
        if (sourceId != null) customDimensions[6] = sourceId
        customDimensions[16] = videoId
        customDimensions[21] = entryMethod
        customDimensions[22] = sectionTitle ?: "unknown"
        customDimensions[25] = videoScreenContext
        customDimensions[26] = sourceScreen ?: "unknown"

        // Build custom metrics
        val customMetrics = HashMap<Int, Float>()
        customMetrics[2] = 1f
        sendHit(
            AnalyticsEvent(
                "video",
                "open_video_player",
                videoTitle,
                customDimensions = customDimensions,
                customMetrics = customMetrics
            )
        )
        KruxManager.trackViewVideo(sectionTitle, videoTitle)
    }

    fun trackVideoPause(videoTitle: String?) {
        sendHit(
            AnalyticsEvent(
                "video",
                "pause_video_player",
                videoTitle
            )
        )
    }

    fun trackVideoPlay(videoTitle: String?) {
        sendHit(
            AnalyticsEvent(
                "video",
                "play_video_player",
                videoTitle
            )
        )
    }

    /**
     * The action uses Locale.US and a doubled percent sign to print a literal %, so progress 25
     * gives "progress_25%". Metric 5 is progressMs times 0.1, so 12000 ms gives 1200.0.
     */
    fun trackVideoProgress(videoTitle: String, progress: Int, progressMs: Long) {
        val customMetrics = HashMap<Int, Float>()
        customMetrics[5] = 0.1f * progressMs
        sendHit(
            AnalyticsEvent(
                "video",
                String.format(
                    Locale.US,
                    "progress_%d%%",
                    progress
                ),
                videoTitle,
                customMetrics = customMetrics
            )
        )
    }

    fun trackVideoVolume(videoTitle: String?) {
        sendHit(
            AnalyticsEvent(
                "video",
                "toggle_volume",
                videoTitle
            )
        )
    }

    fun trackWebViewOpenExternal(sectionTitleOrUrl: String) {
        sendHit(
            AnalyticsEvent(
                "webview",
                "open_webview_external",
                sectionTitleOrUrl
            )
        )
    }

    /**
     * url may be null and is passed as the label as is.
     */
    fun trackWebViewOpenInternal(url: String?) {
        sendHit(
            AnalyticsEvent(
                "webview",
                "open_webview_internal",
                url
            )
        )
    }

    fun trackWidgetSlideshowBack() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "widget_slideshow",
                "widget_slideshow_back",
                customDimensions = customDimensions
            )
        )
    }

    fun trackWidgetSlideshowNext() {
        val customDimensions = HashMap<Int, String?>()
        customDimensions[23] =
            "android"
        sendHit(
            AnalyticsEvent(
                "widget_slideshow",
                "widget_slideshow_next",
                customDimensions = customDimensions
            )
        )
    }

    /**
     * Same dimensions and metric 4 as trackHeroSlideshowTap, under the widget_slideshow category.
     */
    fun trackWidgetSlideshowTap(
        slideshowTitle: String,
        sectionTitle: String, slideshowId: String, sourceScreen: String?) {
        val customDimensions = HashMap<Int, String?>()
        if (sourceId != null) customDimensions[6] =
            sourceId
        customDimensions[16] =
            slideshowId
        customDimensions[22] =
            sectionTitle
        customDimensions[26] =
            sourceScreen ?: "unknown"

        // Build custom metrics
        val customMetrics = HashMap<Int, Float>()
        customMetrics[4] = 1f
        sendHit(
            AnalyticsEvent(
                "widget_slideshow",
                "widget_slideshow_tap",
                slideshowTitle,
                customDimensions = customDimensions,
                customMetrics = customMetrics
            )
        )
        // Reported on the caller's thread, whether or not the trackers were ready to send the hit
        // above.
        KruxManager.trackViewSlideshow(sectionTitle, slideshowTitle)
    }
}
