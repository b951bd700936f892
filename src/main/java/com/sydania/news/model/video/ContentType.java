package com.sydania.news.model.video;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of a feed item, read from its "type" key; it also names the class the item is read into.
 */
public enum ContentType {
    @SerializedName("article") ARTICLE(Article.class),
    @SerializedName("videoclip") VIDEO_CLIP(VideoClip.class);

    public final Class<? extends ContentItem> itemClass;

    ContentType(Class<? extends ContentItem> itemClass) {
        this.itemClass = itemClass;
    }
}
