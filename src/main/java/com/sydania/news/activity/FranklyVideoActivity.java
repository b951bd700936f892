package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

import com.sydania.news.R;
import com.sydania.news.widget.FranklyVideoView;

/**
 * Plays one video, for example the live stream.
 */
public class FranklyVideoActivity extends BaseActivity
{
    /**
     * The two Object parameters and the flag are not read (the one caller passes null, null and
     * false); the screen context (for example "live_icon") says where the video was opened from.
     */
    public static Intent newIntent(Context context, FranklyVideoView.VideoWrapper video, Object unused1,
                                   String screenContext, Object unused2, boolean flag)
    {
        // Only the video and the screen context are passed on; the video goes in as a Serializable
        // extra.
        return new Intent(context, FranklyVideoActivity.class).putExtra("video", video)
            .putExtra("screen_context", screenContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without the extra this is null, and reading its title below throws.
        FranklyVideoView.VideoWrapper video = (FranklyVideoView.VideoWrapper) getIntent().getSerializableExtra("video");
        // The layout is set before setupActionBar and findViewById, which look up views in it.
        setContentView(R.layout.frn_activity_video);
        setupActionBar();
        setTitleText(video.title);

        FranklyVideoView videoView = findViewById(R.id.frn_video_view);
        // Playback starts at once; the controller gives the user pause and seek.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(video.url));
        videoView.start();
    }
}
