/*
 * Gson model of a recommendation reply: a content list of items, each with a link, headline, brand
 * and image address.
 */
package com.sydania.news.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendationContentResponse {

    @SerializedName("content")
    public List<RecommendationItem> content;

    /**
     * Each item's four values map one-to-one from JSON keys of the same names.
     */
    public class RecommendationItem {
        @SerializedName("url")
        public String url;

        @SerializedName("headline")
        public String headline;

        @SerializedName("brand")
        public String brand;

        @SerializedName("image")
        public String image;
    }
}
