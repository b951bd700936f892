/*
 * Holds one current observation as plain fields with getters and setters and no logic. Most values
 * are ints. Pressure and visibility are floats, and wind speed and gust speed are strings, so they
 * keep whatever text they were set with.
 */
package com.sydania.news.core.model.weather;

/**
 * The observed conditions now. Heat index and wind chill are 0 when they do not apply.
 */
public class CurrentObservation {

    private int temperatureF;
    private int dewPointF;
    private int humidity;
    /**
     * Kept as text rather than a number, like windGustSpeedMph below.
     */
    private String windSpeedMph;
    private int windDirectionDegree;
    /**
     * A cardinal direction as text next to the numeric degree above; the two are set separately
     * and nothing keeps them in step.
     */
    private String windDirectionCardinal;
    private String windGustSpeedMph;
    /**
     * The only two float fields; every other number here holds whole values only.
     */
    private float pressure;
    private float visibility;
    /**
     * Per the class comment, 0 here means not applicable, as for windChillF.
     */
    private int heatIndexF;
    private int windChillF;
    private int feelsLikeF;
    /**
     * Precipitation over three, six and twenty-four hours, each its own int set independently.
     */
    private int threeHoursPrecipitation;
    private int sixHoursPrecipitation;
    private int twentyFourHoursPrecipitation;
    /**
     * A number only; this class does not map it to an image or text.
     */
    private int iconCode;
    private String sky;

    /**
     * Setters store any value as given, with no range checks, so negative or out-of-range numbers
     * pass through.
     */
    public int getTemperatureF() { return temperatureF; }
    public void setTemperatureF(int temperatureF) { this.temperatureF = temperatureF; }
    public int getDewPointF() { return dewPointF; }
    public void setDewPointF(int dewPointF) { this.dewPointF = dewPointF; }
    public int getHumidity() { return humidity; }
    public void setHumidity(int humidity) { this.humidity = humidity; }
    public String getWindSpeedMph() { return windSpeedMph; }
    public void setWindSpeedMph(String windSpeedMph) { this.windSpeedMph = windSpeedMph; }
    public int getWindDirectionDegree() { return windDirectionDegree; }
    public void setWindDirectionDegree(int windDirectionDegree) { this.windDirectionDegree = windDirectionDegree; }
    public String getWindDirectionCardinal() { return windDirectionCardinal; }
    public void setWindDirectionCardinal(String windDirectionCardinal) { this.windDirectionCardinal = windDirectionCardinal; }
    public String getWindGustSpeedMph() { return windGustSpeedMph; }
    public void setWindGustSpeedMph(String windGustSpeedMph) { this.windGustSpeedMph = windGustSpeedMph; }
    public float getPressure() { return pressure; }
    public void setPressure(float pressure) { this.pressure = pressure; }
    public float getVisibility() { return visibility; }
    public void setVisibility(float visibility) { this.visibility = visibility; }
    public int getHeatIndexF() { return heatIndexF; }
    public void setHeatIndexF(int heatIndexF) { this.heatIndexF = heatIndexF; }
    public int getWindChillF() { return windChillF; }
    public void setWindChillF(int windChillF) { this.windChillF = windChillF; }
    public int getFeelsLikeF() { return feelsLikeF; }
    public void setFeelsLikeF(int feelsLikeF) { this.feelsLikeF = feelsLikeF; }
    public int getThreeHoursPrecipitation() { return threeHoursPrecipitation; }
    public void setThreeHoursPrecipitation(int threeHoursPrecipitation) { this.threeHoursPrecipitation = threeHoursPrecipitation; }
    public int getSixHoursPrecipitation() { return sixHoursPrecipitation; }
    public void setSixHoursPrecipitation(int sixHoursPrecipitation) { this.sixHoursPrecipitation = sixHoursPrecipitation; }
    public int getTwentyFourHoursPrecipitation() { return twentyFourHoursPrecipitation; }
    public void setTwentyFourHoursPrecipitation(int twentyFourHoursPrecipitation) { this.twentyFourHoursPrecipitation = twentyFourHoursPrecipitation; }
    public int getIconCode() { return iconCode; }
    public void setIconCode(int iconCode) { this.iconCode = iconCode; }
    public String getSky() { return sky; }
    public void setSky(String sky) { this.sky = sky; }
}
