/*
 * Holds one alert with its headline, type, description, time span and county. Every field but the
 * county suffix has a plain getter and setter.
 */
package com.sydania.news.core.model.weather;

import android.content.Context;

import com.sydania.news.R;

import java.util.Date;

/**
 * One active watch, warning or advisory for a county.
 */
public class WeatherAlert {

    private String headline;
    private String type;
    private String description;
    /**
     * Start and end stay null until set; nothing here checks that start precedes end.
     */
    private Date startTime;
    private Date endTime;
    private String countyName;
    /**
     * Kept as text, so any leading zeros of the code are preserved.
     */
    private String countyFips;
    private String countySuffix;

    public String getHeadline() { return headline; }
    public void setHeadline(String headline) { this.headline = headline; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Date getStartTime() { return startTime; }
    public void setStartTime(Date startTime) { this.startTime = startTime; }
    public Date getEndTime() { return endTime; }
    public void setEndTime(Date endTime) { this.endTime = endTime; }
    public String getCountyName() { return countyName; }
    public void setCountyName(String countyName) { this.countyName = countyName; }
    public String getCountyFips() { return countyFips; }
    public void setCountyFips(String countyFips) { this.countyFips = countyFips; }
    /**
     * Null until setCountySuffix runs; that setter reads a string resource from the given Context
     * rather than taking a value.
     */
    public String getCountySuffix() { return countySuffix; }

    /** The word shown after the county name ("County"), in the app's language. */
    public void setCountySuffix(Context context) { this.countySuffix = context.getString(R.string.frn_county_suffix); }
}
