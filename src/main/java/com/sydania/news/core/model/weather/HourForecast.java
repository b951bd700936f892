/*
 * One hour's forecast: temperature, icon code, precipitation chance, wind and the time the hour
 * applies to, with plain accessors only.
 */
package com.sydania.news.core.model.weather;

import java.util.Date;

public class HourForecast {

    /**
     * The day name is stored on its own, apart from validDateLocal.
     */
    private String dayOfWeek;
    private int temperatureF;
    private int iconCode;
    private int precipitationChance;
    private String windSpeedMph;
    /**
     * Null until set; the setter keeps the given Date object itself.
     */
    private Date validDateLocal;

    public String getDayOfWeek() { return dayOfWeek; }
    public void setDayOfWeek(String dayOfWeek) { this.dayOfWeek = dayOfWeek; }
    public int getTemperatureF() { return temperatureF; }
    public void setTemperatureF(int temperatureF) { this.temperatureF = temperatureF; }
    public int getIconCode() { return iconCode; }
    public void setIconCode(int iconCode) { this.iconCode = iconCode; }
    public int getPrecipitationChance() { return precipitationChance; }
    public void setPrecipitationChance(int precipitationChance) { this.precipitationChance = precipitationChance; }
    public String getWindSpeedMph() { return windSpeedMph; }
    public void setWindSpeedMph(String windSpeedMph) { this.windSpeedMph = windSpeedMph; }
    public Date getValidDateLocal() { return validDateLocal; }
    public void setValidDateLocal(Date validDateLocal) { this.validDateLocal = validDateLocal; }
}
