// Stand-in for the Urban Airship SDK's NotificationFactory: keeps the small icon and accent color.
package com.urbanairship.push.r;

public class f_2 {
    private int smallIconId, color;

    /** setSmallIconId */
    public void r(int id) { smallIconId = id; }
    /** setColor */
    public void p(int color) { this.color = color; }
    public int getSmallIconId() { return smallIconId; }
    public int getColor() { return color; }
}
