// Stand-in for the Urban Airship SDK's PushMessage: wraps a push's bundle.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    private final Bundle bundle;

    public PushMessage(Bundle bundle) { this.bundle = bundle; }

    /** The inbox message id the push carries. */
    public String getRichPushMessageId() { return bundle.getString("_uamid"); }

    public Bundle getPushBundle() { return new Bundle(bundle); }
}
