// Stand-in for the Urban Airship SDK's RichPushMessage: an inbox message's id, title, sent time, extras and read flag.
package com.urbanairship.o0;

import android.os.Bundle;

import java.util.Date;

public class d_2 {
    private final String id, title;
    private final long sentMs;
    private final Bundle extras;
    boolean read;

    public d_2(String id, String title, long sentMs, Bundle extras) {
        this.id = id; this.title = title; this.sentMs = sentMs; this.extras = extras;
    }

    /** getExtras */
    public Bundle e() { return extras; }
    /** getMessageId */
    public String h() { return id; }
    /** getSentDateMS */
    public long l() { return sentMs; }
    /** getTitle */
    public String m() { return title; }
    /** getSentDate */
    public Date j() { return new Date(sentMs); }
}
