/*
 * One day's forecast: high and low temperature, icon code, wind, precipitation chance, moon phase
 * text and four sun and moon times. Only plain accessors, no logic.
 */
package com.sydania.news.core.model.weather;

import java.util.Date;

public class DailyForecast {

    /**
     * The day name is its own field and is not derived from the dates below.
     */
    private String dayOfWeek;
    private int highTemperatureF;
    private int lowTemperatureF;
    /**
     * A number only; this class does not map it to an image.
     */
    private int iconCode;
    private String windSpeedMph;
    /**
     * An int like the other numbers here; no range is enforced.
     */
    private int precipitationChance;
    private String moonPhaseText;
    /**
     * The four Date fields stay null until set, since nothing initializes them.
     */
    private Date sunrise;
    private Date sunset;
    private Date moonrise;
    private Date moonset;

    /**
     * Setters store references as given; a Date passed in is not copied.
     */
    public String getDayOfWeek() { return dayOfWeek; }
    public void setDayOfWeek(String dayOfWeek) { this.dayOfWeek = dayOfWeek; }
    public int getHighTemperatureF() { return highTemperatureF; }
    public void setHighTemperatureF(int highTemperatureF) { this.highTemperatureF = highTemperatureF; }
    public int getLowTemperatureF() { return lowTemperatureF; }
    public void setLowTemperatureF(int lowTemperatureF) { this.lowTemperatureF = lowTemperatureF; }
    public int getIconCode() { return iconCode; }
    public void setIconCode(int iconCode) { this.iconCode = iconCode; }
    public String getWindSpeedMph() { return windSpeedMph; }
    public void setWindSpeedMph(String windSpeedMph) { this.windSpeedMph = windSpeedMph; }
    public int getPrecipitationChance() { return precipitationChance; }
    public void setPrecipitationChance(int precipitationChance) { this.precipitationChance = precipitationChance; }
    public String getMoonPhaseText() { return moonPhaseText; }
    public void setMoonPhaseText(String moonPhaseText) { this.moonPhaseText = moonPhaseText; }
    public Date getSunrise() { return sunrise; }
    public void setSunrise(Date sunrise) { this.sunrise = sunrise; }
    public Date getSunset() { return sunset; }
    public void setSunset(Date sunset) { this.sunset = sunset; }
    public Date getMoonrise() { return moonrise; }
    public void setMoonrise(Date moonrise) { this.moonrise = moonrise; }
    public Date getMoonset() { return moonset; }
    public void setMoonset(Date moonset) { this.moonset = moonset; }
}
