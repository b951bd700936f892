// Stand-in for the Urban Airship SDK's NotificationFactory: keeps the small icon and accent color.
package com.urbanairship.push.notifications;

public class NotificationFactory {
    private int smallIconId, color;

    public void setSmallIconId(int id) { smallIconId = id; }
    public void setColor(int color) { this.color = color; }
    public int getSmallIconId() { return smallIconId; }
    public int getColor() { return color; }
}
