// Stand-in for the Urban Airship SDK's DefaultNotificationFactory.
package com.urbanairship.push.r;

import android.content.Context;

public class b_2 extends f_2 {
    public b_2(Context context) { }
}
