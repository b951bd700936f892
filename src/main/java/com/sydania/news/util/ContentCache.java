package com.sydania.news.util;

import android.util.LruCache;

import com.sydania.news.model.video.ContentItem;

/**
 * Stories fetched in this process, by URL, so that lists can show them without fetching again.
 * The oldest of more than 100 are dropped.
 */
public final class ContentCache {

    private static final ContentCache INSTANCE = new ContentCache();

    /**
     * The capacity counts entries, since sizeOf is not overridden.
     */
    private final LruCache<String, ContentItem> items = new LruCache<>(100);

    /**
     * One cache per process; LruCache is synchronized, so any thread may use it.
     */
    public static ContentCache getInstance() {
        return INSTANCE;
    }

    /** Null when the URL is null or not cached. */
    public ContentItem lookup(String url) {
        return url == null ? null : items.get(url);
    }

    public void put(String url, ContentItem item) {
        // A null url or item throws, as LruCache takes no nulls; an existing url's item is
        // replaced.
        items.put(url, item);
    }
}
