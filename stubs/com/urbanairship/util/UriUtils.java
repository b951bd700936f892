// Stand-in for the Urban Airship SDK's UriUtils.
package com.urbanairship.util;

import android.net.Uri;

public class UriUtils {
    /** Null for a null value. */
    public static Uri parse(String value) { return value == null ? null : Uri.parse(value); }
}
