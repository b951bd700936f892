/*
 * Builds feed URLs for stories, video clips and slideshow widgets from a fixed base plus the item
 * id, alt=json and credentials read from the app config's customer section. A credential that is
 * blank shows a short Toast with the given context and then throws, so callers must be able to
 * handle the exception and show a Toast.
 */
package com.sydania.news.util

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.sydania.news.appconfig.AppConfigManager
import org.apache.commons.lang3.StringUtils

class FeedUrls {
    companion object {

        /**
         * Throws IllegalAccessException, whereas requireApiKey throws IllegalArgumentException for
         * the same kind of gap.
         */
        @Throws(IllegalAccessException::class)
        private fun requireAffiliateId(context: Context): String? {
            val affiliate = AppConfigManager.getInstance().appConfig.customer?.affiliateId
            // isBlank treats null, empty and whitespace-only values as missing.
            if (StringUtils.isBlank(affiliate)) {
                val errorMsg = "affiliate-id is missing from client config"
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                throw IllegalAccessException(errorMsg)
            }
            return affiliate
        }

        private fun requireApiKey(context: Context): String? {
            val key = AppConfigManager.getInstance().appConfig.customer?.apiKey
            if (StringUtils.isBlank(key)) {
                val errorMsg = "api-key is missing from client config"
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                throw IllegalArgumentException(errorMsg)
            }
            return key
        }

        fun buildStoryUrl(context: Context, itemId: String): String {
            return Uri.parse("https://developer.feeds.example/feed/stories").buildUpon()
                    .appendPath(itemId)
                    .appendQueryParameter("alt", "json")
                    .appendQueryParameter("apikey", requireApiKey(context))
                    .toString()
        }

        fun buildVideoClipUrl(context: Context, itemId: String): String {
            return Uri.parse("https://developer.feeds.example/feed/clips").buildUpon()
                    .appendPath(itemId)
                    .appendQueryParameter("alt", "json")
                    .appendQueryParameter("apikey", requireApiKey(context))
                    .toString()
        }

        /**
         * The API key is checked first, so a missing key throws before the affiliate id is read.
         */
        @Throws(IllegalAccessException::class)
        fun buildSlideshowUrl(context: Context, itemId: String): String {
            return Uri.parse("https://developer.feeds.example/feed/widgets").buildUpon()
                    .appendPath(itemId)
                    .appendQueryParameter("alt", "json")
                    .appendQueryParameter("apikey", requireApiKey(context))
                    .appendQueryParameter("context-affiliate-id", requireAffiliateId(context))
                    .toString()
        }

    }
}
