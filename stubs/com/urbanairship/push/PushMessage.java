// Stand-in for the Urban Airship SDK's PushMessage: wraps a push's bundle.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    private final Bundle bundle;

    public PushMessage(Bundle bundle) { this.bundle = bundle; }

    /** getRichPushMessageId: the inbox message id the push carries. */
    public String j1() { return bundle.getString("_uamid"); }

    /** getPushBundle */
    public Bundle b1() { return new Bundle(bundle); }
}
