package com.sydania.news.core.model;

/**
 * The platform a feed item is shown on; it picks the media selection rule of a video clip.
 */
public enum Platform {
    /**
     * The sole constant, so a switch on Platform has just this case.
     */
    ANDROID
}
