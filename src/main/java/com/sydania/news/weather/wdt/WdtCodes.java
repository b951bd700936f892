package com.sydania.news.weather.wdt;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns WDT codes into what the app shows.
 * <ul>
 * <li>Alert codes are NWS VTEC hazard codes "PP.S": phenomenon PP (the prefix, e.g. "TO" =
 * Tornado) and significance S (the type, e.g. "W" = Warning), so "TO.W" reads "Tornado Warning".</li>
 * <li>Weather codes ({@code wx_code}) are WMO present-weather codes 0-99; they map to the app's
 * icon codes 0-47 (day and night variants where the sky shows), 44 = not available.</li>
 * </ul>
 */
final class WdtCodes {

    private static final Map<String, String> PHENOMENA = new HashMap<>();
    private static final Map<String, String> SIGNIFICANCE = new HashMap<>();

    static {
        // Read as code/name pairs, so the array must keep an even length. FA and FL both read
        // "Flood".
        String[] phenomena = {"TO", "Tornado", "SV", "Severe Thunderstorm", "FF", "Flash Flood", "FA", "Flood",
                "FL", "Flood", "WS", "Winter Storm", "WW", "Winter Weather", "BZ", "Blizzard", "IS", "Ice Storm",
                "HU", "Hurricane", "TR", "Tropical Storm", "EH", "Excessive Heat", "HT", "Heat", "WC", "Wind Chill",
                "HW", "High Wind", "WI", "Wind", "FG", "Dense Fog", "FZ", "Freeze", "FR", "Frost", "RF", "Red Flag"};
        for (int i = 0; i < phenomena.length; i += 2) {
            PHENOMENA.put(phenomena[i], phenomena[i + 1]);
        }
        SIGNIFICANCE.put("W", "Warning");
        SIGNIFICANCE.put("A", "Watch");
        SIGNIFICANCE.put("Y", "Advisory");
        SIGNIFICANCE.put("S", "Statement");
    }

    /**
     * Rows of {highest WMO code of the range, day icon, night icon}, in ascending order.
     */
    private static final int[][] ICONS = {
            {0, 32, 31},   // clear
            {1, 34, 33},   // mainly clear
            {2, 30, 29},   // partly cloudy
            {3, 26, 26},   // overcast
            {9, 21, 21},   // haze, smoke, dust in the air
            {12, 20, 20},  // mist, shallow fog
            {19, 4, 4},    // lightning, squalls, funnel clouds
            {29, 26, 26},  // precipitation or fog in the past hour
            {35, 19, 19},  // dust or sand storm
            {39, 15, 15},  // blowing or drifting snow
            {49, 20, 20},  // fog
            {55, 9, 9},    // drizzle
            {57, 8, 8},    // freezing drizzle
            {65, 12, 12},  // rain
            {67, 10, 10},  // freezing rain
            {69, 5, 5},    // rain and snow
            {79, 16, 16},  // snow, ice pellets
            {82, 39, 45},  // rain showers
            {84, 5, 5},    // rain and snow showers
            {86, 41, 46},  // snow showers
            {90, 17, 17},  // hail showers
            {99, 4, 4},    // thunderstorms
    };

    private WdtCodes() {
    }

    /** The significance of a "PP.S" code ("Warning", "Watch", ...); "Alert" when unknown. */
    static String getAlertType(String code) {
        // The part after the first dot, trimmed: "TO.W" gives "Warning". Without a dot the whole
        // code is looked up, so "W" alone also gives "Warning"; null or unknown gives "Alert".
        String type = code == null ? null : SIGNIFICANCE.get(code.substring(code.indexOf('.') + 1).trim());
        return type != null ? type : "Alert";
    }

    /** The phenomenon of a "PP.S" code ("Tornado", ...); null when unknown. */
    static String getAlertPrefix(String code) {
        // The part before the first dot: "TO.W" gives "Tornado". Null for a null code or one
        // without a dot.
        return code == null || code.indexOf('.') < 0 ? null : PHENOMENA.get(code.substring(0, code.indexOf('.')).trim());
    }

    /**
     * @param dayNight "day" or "night" (only a leading "n" counts as night)
     */
    static int getIconCode(int weatherCode, String dayNight) {
        // Case does not matter: "Night" and "n" both count as night; null counts as day.
        boolean night = dayNight != null && dayNight.toLowerCase().startsWith("n");
        // The first row whose bound reaches the code wins, so rows must stay ascending. For
        // example, code 61 falls in {65, 12, 12} and gives 12, and code 80 at night falls in {82,
        // 39, 45} and gives 45.
        for (int[] row : ICONS) {
            if (weatherCode >= 0 && weatherCode <= row[0]) {
                return night ? row[2] : row[1];
            }
        }
        // Reached for negative codes and codes above 99.
        return 44;
    }
}
