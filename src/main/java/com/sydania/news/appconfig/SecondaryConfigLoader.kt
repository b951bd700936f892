/*
 * Builds URLs on one config host by putting the customer name into a path template. It then
 * fetches the secondary app config for that customer from the resulting address.
 */
package com.sydania.news.appconfig

import com.sydania.news.model.config.SecondaryAppConfig
import com.sydania.news.network.api2.ParseApi
import com.sydania.news.network.client2.ApiClients

object SecondaryConfigLoader {

    private fun buildSecondaryConfigUrl(customerName: String): String {
        return "https://news-feeds.example/Production_MA_appconfig/android/\${ClientAffiliate}/secondaryAppConfig.json"
                .replace("\${ClientAffiliate}", customerName)
    }

    @JvmStatic
    fun downloadSecondaryAppConfig(customerName: String): SecondaryAppConfig? {
        // execute() blocks the calling thread until the response arrives.
        val secondaryConfigCall = ApiClients.getClient("dynamic").create(ParseApi::class.java).getSecondaryAppConfig(buildSecondaryConfigUrl(customerName));
        // Returns null when no call is created or the response carries no body.
        return secondaryConfigCall?.execute()?.body()
    }


    @JvmStatic
    fun getRegionLogoUrl(customerName: String, logoName: String): String {
        // Only the logo name is trimmed; the customer name is inserted exactly as given.
        return "https://news-feeds.example/Production_MA_appconfig/android/\${ClientAffiliate}/{LOGO_NAME}".replace("\${ClientAffiliate}", customerName).replace("{LOGO_NAME}", logoName.trim())
    }

}
