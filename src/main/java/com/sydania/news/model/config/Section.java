package com.sydania.news.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

/**
 * A section of the app (a page of the main pager, a menu entry) as Gson reads it from the app
 * config. Its kind is named by sectionType and contentType; a Parcel carries it as its JSON.
 */
public class Section implements Parcelable {

    public String title;
    /** e.g. "homepage", "breakingNews", "categoryBlock", "categoryCarousel", "internalBrowser". */
    public String sectionType = "";
    /** e.g. "newsItemList", "slideshow", "closings", "weather". */
    public String contentType = "";
    /**
     * Gson uses the no-arg constructor, so this default holds only when the JSON has no enabled
     * key; likewise showAds.
     */
    public boolean enabled = true;
    public List<Feed> feeds;
    public FeedSource feedSource;
    public int itemCount;
    public List<Section> subSections;
    public boolean useNewsList;
    /** A route NavigationHelper opens, e.g. "/weather". */
    public String route;
    /**
     * Boxed, so a missing color stays null and is not read as 0.
     */
    public Integer color;
    public Integer accentColor;

    private boolean showAds = true;
    private Advertising.AdTarget adTarget;
    private int homePageIndex;

    public Section() {
    }

    public Section(String title) {
        this.title = title;
    }

    public boolean isHomepage() {
        // Case-insensitive, so "HomePage" also matches.
        return "homepage".equalsIgnoreCase(sectionType);
    }

    public boolean isBreakingNews() {
        return "breakingNews".equalsIgnoreCase(sectionType);
    }

    public boolean isTargetDisplayInternalBrowser() {
        return "internalBrowser".equalsIgnoreCase(sectionType);
    }

    public boolean isTargetDisplayExternalBrowser() {
        return "externalBrowser".equalsIgnoreCase(sectionType);
    }

    public boolean isClosing() {
        return "closings".equalsIgnoreCase(contentType);
    }

    public boolean isWeather() {
        return "weather".equalsIgnoreCase(contentType);
    }

    /** A plain news section: not the home page, closings, weather or a browser link. */
    public boolean isStandard() {
        // Breaking news and slideshow sections count as standard.
        return !isHomepage() && !isClosing() && !isWeather() && !isTargetDisplayInternalBrowser()
                && !isTargetDisplayExternalBrowser();
    }

    /** The first feed; null when there is none. */
    public Feed getFeed() {
        return feeds == null || feeds.isEmpty() ? null : feeds.get(0);
    }

    public boolean hasFeedUrl() {
        Feed feed = getFeed();
        // Only the first feed is looked at; a url of spaces counts as present.
        return feed != null && StringUtils.isNotEmpty(feed.url);
    }

    public boolean hasSlideshowFeed() {
        // A slideshow also needs a feed url.
        return hasFeedUrl() && "slideshow".equalsIgnoreCase(contentType);
    }

    public boolean hasValidRoute() {
        return StringUtils.isNotBlank(route);
    }

    public boolean showAds() {
        return showAds;
    }

    /** Null when the section has no target of its own (AdTargeting then takes the config's). */
    public Advertising.AdTarget getAdTarget() {
        return adTarget;
    }

    /** Where a section of a secondary config goes among the parent's sections. */
    public int getHomePageIndex() {
        return homePageIndex;
    }

    /** Runs after Gson has read the section: a type the JSON left null reads as "", likewise below. */
    public void postInitialize() {
        // Runs after Gson, which may have set null from an explicit JSON null.
        if (sectionType == null) {
            sectionType = "";
        }
        if (contentType == null) {
            contentType = "";
        }
        // Recurses, so subsections at any depth are readied.
        if (subSections != null) {
            for (Section section : subSections) {
                section.postInitialize();
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole section, subsections and private fields included, goes as one JSON string.
        // Gson leaves out null fields when writing.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel source) {
            // Fields that were left out take their defaults, so a null sectionType comes back as
            // "". The result is a new object, not the instance that was written.
            return new Gson().fromJson(source.readString(), Section.class);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    public static class Feed {
        public String url;
    }

    /** Where a section's feed comes from. */
    public enum FeedSource {
        /**
         * Gson reads these by constant name; an unknown name in the JSON reads as null.
         */
        FRANKLY, WDT
    }
}
