/*
 * Picks one advertising network, or separately one pre-roll video network, by a weighted random
 * draw over the lists that AppConfigManager holds at call time. Both methods share one Random and
 * walk their list the same way, stacking each weight onto a running start. For example, weights 30
 * and 50 give ranges 0..29 and 30..79, so a draw of 80..99 matches nothing.
 */
package com.sydania.news.analytics

import com.sydania.news.appconfig.AppConfigManager
import com.sydania.news.model.config.Advertising.AdNetwork
import com.sydania.news.model.config.Advertising.PreRollAdNetwork
import java.util.Random

class AdNetworkProvider {
    companion object {
        private val random = Random()

        // Picks a network at random; each network owns a range of 0..99 as wide as its weight.
        @JvmStatic
        fun getAdNetwork(): AdNetwork? {
            val randomWeight = random.nextInt(100)
            var rangeStart = 0
            var rangeEnd: Int
            for (adNetwork in AppConfigManager.getInstance().appConfig.advertising.adNetworks) {
                rangeEnd = rangeStart + adNetwork.weight
                if (randomWeight >= rangeStart && randomWeight < rangeEnd) {
                    return adNetwork
                }
                // The next network's range begins where this one ended; a weight of 0 gives an
                // empty range that no draw can hit.
                rangeStart = rangeEnd
            }
            // Reached when the list is empty or the weights sum to less than the draw.
            return null
        }
        /**
         * Uses the same cumulative-range draw as getAdNetwork, over the pre-roll list.
         */
        @JvmStatic
        fun getPreRollVideoAdNetwork(): PreRollAdNetwork? {
            val randomWeight = random.nextInt(100)
            var rangeStart = 0
            var rangeEnd: Int
            for (preRollAdNetwork in AppConfigManager.getInstance().appConfig.advertising.preRollAdNetworks) {
                rangeEnd = rangeStart + preRollAdNetwork.weight
                if (randomWeight >= rangeStart && randomWeight < rangeEnd) {
                    return preRollAdNetwork
                }
                rangeStart = rangeEnd
            }
            return null
        }
    }
}
