package com.sydania.news.model.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A story: its lead image (the enclosure), its gallery images and the clip surfaced with it.
 */
public class Article extends ContentItem {

    /**
     * The lead image; null when the item has no "enclosure" key.
     */
    @SerializedName("enclosure")
    private Enclosure enclosure;

    /**
     * Null, not empty, when the key is missing; NewsItemUtils.getImageCount counts that as 0.
     */
    @SerializedName("wn:images")
    private List<WnImage> wnImages;

    /**
     * Null for an article that surfaces no clip.
     */
    @SerializedName("wn:surfaceable")
    private WnSurfaceable wnSurfaceable;

    public Enclosure getEnclosure() { return enclosure; }
    public List<WnImage> getWnImages() { return wnImages; }
    public WnSurfaceable getWnSurfaceable() { return wnSurfaceable; }

    public static class Enclosure {

        @SerializedName("url")
        private String url;

        public String getUrl() { return url; }
    }

    public static class WnImage {

        /** URL-encoded; callers decode it. */
        @SerializedName("wn:url")
        private String wnUrl;

        public String getWnUrl() { return wnUrl; }
    }
}
