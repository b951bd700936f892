package com.sydania.news.util;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;

import com.sydania.news.activity.StoryActivity;
import com.sydania.news.model.config.Section;
import com.sydania.news.model.video.Article;
import com.sydania.news.model.video.ContentItem;
import com.sydania.news.widget.CustomTextView;

import java.util.Date;

/**
 * Helpers for showing and opening feed items in lists.
 */
public final class NewsItemUtils {

    private NewsItemUtils() {
    }

    /**
     * Opens the item's story.
     */
    public static void handleNewsItemClick(Activity activity, Section section, ContentItem item) {
        activity.startActivity(StoryActivity.newIntent(activity, item.getLink()));
    }

    /**
     * Shows how long ago the item was published ("5 minutes ago"), or hides the view when the item
     * does not show its time or has none.
     */
    public static void setPublishTime(CustomTextView view, ContentItem item) {
        Date published = item.showPublishedTimeOnAbstract() ? item.getPublishedDate() : null;
        // Relative to now, e.g. "5 minutes ago"; setting null also clears text shown before.
        view.setText(published == null ? null : DateUtils.getRelativeTimeSpanString(published.getTime()));
        view.setVisibility(published == null ? View.GONE : View.VISIBLE);
    }

    /** The number of gallery images of the article. */
    public static int getImageCount(Article article) {
        // Zero when the feed had no images.
        return article.getWnImages() == null ? 0 : article.getWnImages().size();
    }
}
