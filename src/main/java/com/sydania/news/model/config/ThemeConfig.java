package com.sydania.news.model.config;

/**
 * The colors (ARGB ints) and paging of the app's screens.
 */
public class ThemeConfig {

    /**
     * The color ColorUtils.getPrimaryColor returns; an ARGB int, so alpha is the top byte.
     */
    public int barColor;
    public int titleColor;
    public int backgroundColor;
    public int textColor;
    /** Whether the main screen's sections can be swiped through, with tabs. */
    public boolean swipeEnabled;
}
