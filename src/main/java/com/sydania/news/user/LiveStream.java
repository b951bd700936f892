/*
 * Gson model of a live stream that extends VideoClip with the stream URI, a live flag and a
 * placeholder image address.
 */
package com.sydania.news.user;

import com.sydania.news.model.video.VideoClip;
import com.google.gson.annotations.SerializedName;

public class LiveStream extends VideoClip {

    @SerializedName("streamUri")
    public String streamUri;

    @SerializedName("isLive")
    public boolean live;

    public String placeholderImageUrl;

    /**
     * isLive is unboxed into the primitive field, so passing null throws NullPointerException.
     */
    public LiveStream(String streamUri, Boolean isLive){
        this.streamUri = streamUri;
        this.live = isLive;
    }

    public void setPlaceholderImageUrl(String placeholderImageUrl) {
        this.placeholderImageUrl = placeholderImageUrl;
    }
}
