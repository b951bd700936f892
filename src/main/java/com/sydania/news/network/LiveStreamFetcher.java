package com.sydania.news.network;

import android.content.Context;
import android.net.Uri;

import com.sydania.news.model.config.Section;
import com.sydania.news.model.video.ContentItem;
import com.sydania.news.model.video.ContentType;
import com.sydania.news.user.LiveStream;
import com.sydania.news.util.ContentCache;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches feed JSON with ContentFetcher and reads it with Gson. A feed is {"items": [item, ...]};
 * a story URL answers one item. An item is read as the class its "type" names (ContentType).
 */
public final class LiveStreamFetcher {

    /**
     * A cached pool gives each submit an idle or new thread, so fetches run in parallel without a
     * bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Gson is thread-safe, so one instance serves every pool thread.
     */
    private static final Gson GSON = new Gson();

    private LiveStreamFetcher() {
    }

    /**
     * The story at the URL, which is also put in the ContentCache; null when it can't be had.
     */
    public static Future<ContentItem> submitFetchItem(Context context, final String storyUrl) {
        // An exception from fetching or parsing comes out of Future.get() wrapped in
        // ExecutionException.
        return EXECUTOR.submit(() -> {
            ContentItem item = toItem(GSON.fromJson(ContentFetcher.fetchContent(storyUrl), JsonElement.class));
            // Only parsed items go in the cache; LruCache takes no null values.
            if (item != null) {
                ContentCache.getInstance().put(storyUrl, item);
            }
            return item;
        });
    }

    /** The stream's state; null when it can't be had. */
    public static Future<LiveStream> submitFetchLiveStream(final String url) {
        return EXECUTOR.submit(() -> GSON.fromJson(ContentFetcher.fetchContent(url), LiveStream.class));
    }

    /**
     * Blocks; call it off the main thread. Asks for {@code limit} items from {@code offset} on, and
     * returns null when the feed can't be had.
     */
    public static List<ContentItem> fetchFeed(Section.FeedSource source, String url, int limit, int offset) {
        // appendQueryParameter encodes the pair and keeps any query already there; limit 20,
        // offset 40 adds "limit=20&offset=40".
        String pageUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("limit", String.valueOf(limit))
                .appendQueryParameter("offset", String.valueOf(offset))
                .toString();
        try {
            JsonObject feed = GSON.fromJson(ContentFetcher.fetchContent(pageUrl), JsonObject.class);
            if (feed == null || !feed.has("items")) {
                return null;
            }
            List<ContentItem> items = new ArrayList<>();
            for (JsonElement element : feed.getAsJsonArray("items")) {
                // An element that is not an object adds null, so the list can hold nulls at the
                // feed's positions.
                items.add(toItem(element));
            }
            return items;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static ContentItem toItem(JsonElement json) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        // A missing or unknown type reads as null, and the item falls back to plain ContentItem.
        ContentType type = GSON.fromJson(json.getAsJsonObject().get("type"), ContentType.class);
        return GSON.fromJson(json, type != null ? type.itemClass : ContentItem.class);
    }
}
