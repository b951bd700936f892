// Stand-in for the Urban Airship SDK's RichPushMessage: an inbox message's id, title, sent time, extras and read flag.
package com.urbanairship.richpush;

import android.os.Bundle;

import java.util.Date;

public class RichPushMessage {
    private final String id, title;
    private final long sentMs;
    private final Bundle extras;
    boolean read;

    public RichPushMessage(String id, String title, long sentMs, Bundle extras) {
        this.id = id; this.title = title; this.sentMs = sentMs; this.extras = extras;
    }

    public Bundle getExtras() { return extras; }
    public String getMessageId() { return id; }
    public long getSentDateMS() { return sentMs; }
    public String getTitle() { return title; }
    public Date getSentDate() { return new Date(sentMs); }
}
