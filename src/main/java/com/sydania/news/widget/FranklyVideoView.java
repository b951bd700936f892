package com.sydania.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.sydania.news.user.LiveStream;

import java.io.Serializable;

/**
 * Video player view of the video screen.
 */
public class FranklyVideoView extends VideoView
{
    public FranklyVideoView(Context context)
    {
        super(context);
    }

    public FranklyVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * What the player needs of a stream: its URL and title. Serializable, so it travels in an intent.
     */
    public static class VideoWrapper implements Serializable
    {
        public final String url;
        public final String title;

        /**
         * Copies the two strings out of the stream, so only they are serialized into the intent,
         * never the LiveStream itself.
         */
        public VideoWrapper(LiveStream liveStream)
        {
            url = liveStream.streamUri;
            title = liveStream.getTitle();
        }
    }
}
