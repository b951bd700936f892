// Stand-in for the Urban Airship SDK's UriUtils.
package com.urbanairship.util;

import android.net.Uri;

public class p {
    /** parse: null for a null value. */
    public static Uri b(String value) { return value == null ? null : Uri.parse(value); }
}
