package com.sydania.news.util

import com.sydania.news.appconfig.AppConfigManager
import com.sydania.news.model.config.Section

class AdTargeting {

    companion object{

       @JvmStatic
        fun getAdTarget(section: Section):String{
            var targetText = section.adTarget?.target
            if (targetText == null || targetText.length <= 0) {
                // If section doesn't have target, read it from the app config
                val appConfig = AppConfigManager.getInstance().getAppConfig()
                if ((appConfig.advertising != null) && (appConfig.advertising!!.adTarget != null)) {
                    targetText = appConfig.advertising!!.adTarget!!.target
                } else {
                    // no target configured anywhere
                    targetText = ""
                }
            }
            return targetText
       }

        /**
         * Removes slashes, backslashes, question marks and whitespace from the text and lowercases it.
         */
        @JvmStatic
        fun getAdornAdTarget(adtarget:String):String{
           // For example "News/Local Weather?" becomes "newslocalweather".
           return adtarget.replace("[/\\s\\\\\\?]".toRegex(), "").toLowerCase()
        }
    }
}
