/*
 * Gson model of a recommendations reply: a list of entries plus the session string the server
 * returns alongside them.
 */
package com.sydania.news.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendationsResponse {

    @SerializedName("list")
    public List<RecommendationEntry> list;

    /**
     * Session value returned with the list, kept as a plain string.
     */
    @SerializedName("session")
    public String session;

    public static final class RecommendationEntry {
        @SerializedName("url")
        public String url;

        @SerializedName("name")
        public String name;

        @SerializedName("branding")
        public String branding;

        /**
         * Thumbnails arrive as a JSON array, so each entry can hold several image URLs.
         */
        @SerializedName("thumbnail")
        public List<Thumbnail> thumbnail;
    }

    public static final class Thumbnail {
        @SerializedName("url")
        public String url;
    }
}
