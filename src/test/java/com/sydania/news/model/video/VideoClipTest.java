/*
 * Checks how VideoClip picks a playable media item and a subtitle track from feed JSON parsed by
 * Gson. The JSON is built by string helpers, so each case names only the fields it needs. clip
 * sets the source and a media:group content array, and media writes one content object. best calls
 * getCloudVideo with no platform and reads back the chosen URL, or null when nothing qualifies.
 */
package com.sydania.news.model.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;
import com.sydania.news.core.model.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application is used, so the app's own Application class is not created for these parsing
 * checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoClipTest {

    private static VideoClip clip(String source, String... contents) {
        return clipWith("\"wn:source\":\"" + source + "\",\"media:group\":{\"media:content\":[" + String.join(",", contents) + "]}");
    }

    private static VideoClip clipWith(String members) {
        return new Gson().fromJson("{" + members + "}", VideoClip.class);
    }

    /**
     * Type and bitrate are appended only when given, so a null bitrate means the field is absent,
     * not zero. For example, media("a", "video/mp4", null) yields {"url":"a","type":"video/mp4"}.
     */
    private static String media(String url, String type, Long bitrate) {
        return "{\"url\":\"" + url + "\"" + (type == null ? "" : ",\"type\":\"" + type + "\"")
                + (bitrate == null ? "" : ",\"bitrate\":" + bitrate) + "}";
    }

    private static String mp4(String url, Long bitrate) {
        return media(url, "video/mp4", bitrate);
    }

    private static String hls(String url) {
        return media(url, "application/x-mpegURL", null);
    }

    private static String best(VideoClip clip) {
        // With no platform given, the pick goes by highest bit rate rather than by nearness to a
        // target.
        ContentItem.MediaGroup.MediaContent chosen = clip.getCloudVideo(false, true, null);
        return chosen == null ? null : chosen.getUrl();
    }

    @Test
    public void bestMediaIsTheProgressiveOfHighestBitrateElseHls() {
        // An untyped URL ending in .mp4 counts as progressive; images are skipped.
        assertEquals("b.mp4", best(clip("", mp4("a", 800L), hls("h.m3u8"), media("b.mp4", null, 1500L), media("i.jpg", "image/jpeg", 9000L))));
        // No progressive item at all: the later HLS item wins, h2 over h1.
        assertEquals("h2.m3u8", best(clip("", media("i.jpg", "image/jpeg", null), hls("h1.m3u8"), hls("h2.m3u8"))));
        // An mp4 with no bit rate loses to HLS.
        assertEquals("h.m3u8", best(clip("", mp4("a", null), hls("h.m3u8"))));
        // When it is the only item, an mp4 without a bit rate is still chosen.
        assertEquals("a", best(clip("", mp4("a", null))));
        // An mp4 without a bit rate gives way to one with a bit rate and never replaces it.
        assertEquals("b", best(clip("", mp4("a", null), mp4("b", 800L), mp4("c", null), hls("h.m3u8"))));
        // An empty content array and a clip with no media group both give null.
        assertNull(best(clip("")));
        assertNull(best(clipWith("\"title\":\"no media\"")));
    }

    @Test
    public void androidTakesTheBitrateNearestItsTargetAndWdtCloudTakesHls() {
        // Targets: 2000 for portrait, 400 otherwise; bit rates above 100000 are bps.
        VideoClip clip = clip(ContentItem.WDT_SOURCE, mp4("low", 380L), mp4("high", 2500000L), mp4("mid", 1200L), hls("h.m3u8"));
        // 2500000 is above 100000, so it reads as 2500 and is 500 from the portrait target of
        // 2000, against 800 for mid at 1200. With the flag false, the target of 400 makes low at
        // 380 nearest, 20 away.
        assertEquals("high", clip.getCloudVideo(false, true, Platform.ANDROID).getUrl());
        assertEquals("low", clip.getCloudVideo(false, false, Platform.ANDROID).getUrl());
        // getMediaUrl(true) gives the same URL as the portrait Android pick here.
        assertEquals("high", clip.getMediaUrl(true));
        // With the first flag true and the WDT source, HLS is taken over every mp4, for Android
        // and for no platform alike.
        assertEquals("h.m3u8", clip.getCloudVideo(true, true, Platform.ANDROID).getUrl());
        assertEquals("h.m3u8", clip(ContentItem.WDT_SOURCE, media("b.mp4", null, 900L), hls("h.m3u8")).getCloudVideo(true, true, null).getUrl());
        // Any other source keeps choosing by bit rate even with the first flag true.
        assertEquals("high", clip("other", mp4("high", 2500000L), hls("h.m3u8")).getCloudVideo(true, true, null).getUrl());
    }

    @Test
    public void subtitleIsTheObjectOrTheFirstOfTheArray() {
        // Template for one subtitle object; %s is the href.
        String track = "{\"href\":\"%s\",\"lang\":\"en\",\"type\":\"text/vtt\"}";
        VideoClip one = clipWith("\"media:subTitle\":" + String.format(track, "one.vtt"));
        VideoClip many = clipWith("\"media:subTitle\":[" + String.format(track, "first.vtt") + "," + String.format(track, "second.vtt") + "]");
        assertEquals("one.vtt", one.getMediaSubtitle().getHref());
        assertEquals("en", one.getMediaSubtitle().getLang());
        assertEquals("first.vtt", many.getMediaSubtitle().getHref());
        // A clip without media:subTitle gives null rather than an empty track.
        assertNull(clipWith("\"title\":\"no subtitles\"").getMediaSubtitle());
        assertEquals(ContentType.VIDEO_CLIP, one.getType());
    }
}
