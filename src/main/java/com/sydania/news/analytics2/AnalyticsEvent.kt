package com.sydania.news.analytics2

/**
 * Holds the data of an analytics event.
 */
class AnalyticsEvent(val category: String, val action: String, val label: String? = null, val value: Int? = null, val customDimensions: HashMap<Int, String?>? = null, val customMetrics: HashMap<Int, Float>? = null) {

    /**
     * An empty companion lets extension functions be declared on AnalyticsEvent.Companion.
     */
    companion object
}
