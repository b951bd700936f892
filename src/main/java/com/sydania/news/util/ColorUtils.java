package com.sydania.news.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import com.sydania.news.appconfig.AppConfigManager;

/**
 * Colors of the app config's theme, and color arithmetic.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The theme's bar color. */
    public static int getPrimaryColor() {
        return AppConfigManager.getInstance().getAppConfig().themeConfig.barColor;
    }

    public static int getPrimaryBackgroundColor() {
        return AppConfigManager.getInstance().getAppConfig().themeConfig.backgroundColor;
    }

    public static int getPrimaryForegroundColor() {
        return AppConfigManager.getInstance().getAppConfig().themeConfig.textColor;
    }

    public static void setBackgroundToPrimaryColor(View view) {
        view.setBackgroundColor(getPrimaryColor());
    }

    /** Each of red, green and blue times factor; alpha kept. */
    public static int darker(int color, float factor) {
        // Keep factor within 0 to 1: Color.argb doesn't clamp, so a channel past 255 spills into
        // the next. Factor 0.8 turns red 200 into 160.
        return Color.argb(Color.alpha(color), Math.round(Color.red(color) * factor),
                Math.round(Color.green(color) * factor), Math.round(Color.blue(color) * factor));
    }

    /** The HSV brightness times factor (at most 1); alpha kept. */
    public static int adjustColorBrightness(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Capped at 1, the top of HSV value; brightness 0.6 times 2 gives 1.
        hsv[2] = Math.min(hsv[2] * factor, 1f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** The color with its alpha times the given fraction. */
    public static int adjustAlpha(int color, float alpha) {
        // Alpha is a fraction from 0 to 1: 0.5 on an opaque color gives alpha 128.
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static ColorStateList convertToColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }
}
