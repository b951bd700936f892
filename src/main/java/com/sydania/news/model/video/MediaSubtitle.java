package com.sydania.news.model.video;

import com.google.gson.annotations.SerializedName;

/**
 * A clip's subtitle track, as the feed's "media:subTitle" object.
 */
public class MediaSubtitle {

    @SerializedName("href")
    private String href;

    /**
     * Null when the feed leaves the key out; Gson sets only keys present.
     */
    @SerializedName("lang")
    private String lang;

    @SerializedName("type")
    private String type;

    public String getHref() { return href; }
    public String getLang() { return lang; }
    public String getType() { return type; }
}
