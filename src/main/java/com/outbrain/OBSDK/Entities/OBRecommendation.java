package com.outbrain.OBSDK.Entities;

import com.google.gson.annotations.SerializedName;

/**
 * One recommendation of a response:
 * {"url", "content" (title), "source_name", "paid", "thumbnail": {"url"}}.
 */
public class OBRecommendation {

    private String url;
    private String content;
    /**
     * The JSON key is source_name; without the annotation Gson would look for sourceName and leave
     * the field null.
     */
    @SerializedName("source_name")
    private String sourceName;
    /**
     * Reads false when the JSON omits paid.
     */
    private boolean paid;
    /**
     * Null when the recommendation has no thumbnail object.
     */
    private Thumbnail thumbnail;

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public String getContent() {
        return content;
    }

    /** The source's name. */
    public String getSourceName() {
        return sourceName;
    }

    /** Whether the recommendation is paid (sponsored). */
    public boolean isPaid() {
        return paid;
    }

    public String getUrl() {
        return url;
    }

    public static class Thumbnail {

        private String url;

        /** The image url. */
        public String getUrl() {
            return url;
        }
    }
}
