package com.sydania.news.model.video;

import com.sydania.news.core.model.Platform;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One item of a news feed, read by Gson from the feed's JSON. Articles and video clips are read
 * into their subclasses, picked by the item's "type".
 */
public class ContentItem {

    /** The "wn:source" of clips hosted by WDT. */
    public static final String WDT_SOURCE = "WDT";

    /**
     * Also picks, through ContentType.itemClass, the subclass the item is read into; null when the
     * type is missing or unknown.
     */
    @SerializedName("type")
    private ContentType type;

    @SerializedName("title")
    private String title;

    /** The story's URL, the one StoryActivity and LiveStreamFetcher.submitFetchItem take. */
    @SerializedName("link")
    private String link;

    /** RFC 822, e.g. "Tue, 02 Jun 2020 14:05:00 -0400". */
    @SerializedName("pubDate")
    private String pubDate;

    @SerializedName("wn:source")
    private String source;

    @SerializedName("media:group")
    private MediaGroup mediaGroup;

    /**
     * A list in the feed; getThumbnail takes its first entry.
     */
    @SerializedName("media:thumbnail")
    private List<Thumbnail> mediaThumbnails;

    @SerializedName("options")
    private Options options;

    /**
     * Transient, so Gson neither reads nor writes it; false until set after parsing.
     */
    private transient boolean slideshow;

    public ContentType getType() { return type; }
    public String getTitle() { return title; }
    public String getLink() { return link; }
    public String getSource() { return source; }
    public MediaGroup getMediaGroup() { return mediaGroup; }
    public List<Thumbnail> getMediaThumbnails() { return mediaThumbnails; }
    public Options getOptions() { return options; }
    public boolean isSlideshow() { return slideshow; }
    public void setIsSlideshow(boolean slideshow) { this.slideshow = slideshow; }

    /** The first thumbnail, or null. */
    public Thumbnail getThumbnail() {
        return mediaThumbnails != null && !mediaThumbnails.isEmpty() ? mediaThumbnails.get(0) : null;
    }

    /** Null when missing or unreadable. */
    public Date getPublishedDate() {
        try {
            // A new SimpleDateFormat per call, since the class is not thread-safe. Locale.US lets
            // English day and month names parse on any device. For example, "Tue, 02 Jun 2020
            // 14:05:00 -0400" is 18:05 UTC.
            return pubDate == null ? null : new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns true whatever the options say; NewsItemUtils.setPublishTime hides the time only when
     * this is false.
     */
    public boolean showPublishedTimeOnAbstract() {
        return true;
    }

    public boolean showUpdatedTimeOnAbstract() {
        return true;
    }

    public static class MediaGroup {

        @SerializedName("media:content")
        private List<MediaContent> mediaContents;

        public List<MediaContent> getMediaContents() { return mediaContents; }

        public static class MediaContent {

            @SerializedName("url")
            private String url;

            /** MIME type: "video/mp4" (progressive) or "application/x-mpegURL" (HLS), or an image's. */
            @SerializedName("type")
            private String type;

            /**
             * Boxed, so a missing bitrate stays null rather than 0.
             */
            @SerializedName("bitrate")
            private Long bitrate;

            public String getUrl() { return url; }
            public String getType() { return type; }
            public Long getBitrate() { return bitrate; }
        }
    }

    public static class Thumbnail {

        @SerializedName("url")
        private String url;

        public String getUrl() { return url; }
    }

    /**
     * The video clip surfaced with an article.
     */
    public static class WnSurfaceable {

        @SerializedName("wn:videoclip")
        private VideoClip videoClip;

        /**
         * The clip, when video is enabled and the clip has media to play for this connection
         * (broadband asks for the higher bit rate) and platform; otherwise null.
         */
        public ContentItem getVideoClip(boolean videoEnabled, boolean broadband, Platform platform) {
            // A clip whose getCloudVideo finds nothing for this connection and platform is
            // dropped, as if missing.
            return videoEnabled && videoClip != null && videoClip.getCloudVideo(false, broadband, platform) != null ? videoClip : null;
        }
    }

    /** Display options; each level may be missing. */
    public static class Options {
        TimeOptions timeOptions;

        static class TimeOptions {
            TimeOption published;
            TimeOption updated;
        }

        static class TimeOption {
            /**
             * False when the key is missing, since Gson leaves primitives at their default.
             */
            boolean show;
        }
    }
}
