/*
 * Maps a route to an Intent and starts it from the given context, or starts nothing. Matching
 * ignores case and outer slashes; when no screen matches, a non-empty pushUrl wins over a non-null
 * section. The companion holds one shared instance, and the class keeps no state.
 */
package com.sydania.news.navigation

import android.content.Context
import android.content.Intent
import com.sydania.news.activity.ClosingActivity
import com.sydania.news.activity.InboxActivity
import com.sydania.news.activity.RadarMapActivity
import com.sydania.news.activity.SearchArticleActivity
import com.sydania.news.activity.SectionActivity
import com.sydania.news.activity.SettingsActivity
import com.sydania.news.activity.StoryActivity
import com.sydania.news.activity.TrafficMapActivity
import com.sydania.news.activity.WeatherActivity
import com.sydania.news.model.config.Section

/**
 * Opens the screen a route names. A route is a path whose first segment names a screen, for
 * example "/weather"; any other route opens the push URL as a story, or else the section.
 */
class NavigationHelper {

    @JvmOverloads
    fun navigate(context: Context, route: String?, section: Section?, pushUrl: String? = null) {
        // For example "/Weather/today/" trims to "Weather/today", keeps "Weather" and lowercases
        // to "weather"; a null route gives null and falls to the else branch.
        val intent = when (route?.trim('/')?.substringBefore('/')?.lowercase()) {
            "weather" -> Intent(context, WeatherActivity::class.java)
            "traffic" -> Intent(context, TrafficMapActivity::class.java)
            "radar" -> Intent(context, RadarMapActivity::class.java)
            "closings" -> ClosingActivity.newIntent(context, section)
            "inbox" -> Intent(context, InboxActivity::class.java)
            "search" -> Intent(context, SearchArticleActivity::class.java)
            "settings" -> Intent(context, SettingsActivity::class.java)
            else -> when {
                !pushUrl.isNullOrEmpty() -> StoryActivity.newIntent(context, pushUrl)
                section != null -> SectionActivity.newIntent(context, section)
                else -> null
            }
        } ?: return
        context.startActivity(intent)
    }

    companion object {
        @JvmField
        val instance = NavigationHelper()
    }
}
