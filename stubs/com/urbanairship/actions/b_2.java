// Stand-in for the Urban Airship SDK's ActionArguments: the situation and the value an action runs with.
package com.urbanairship.actions;

public class b_2 {
    private final int situation;
    private final ActionValue value;

    public b_2(int situation, ActionValue value) { this.situation = situation; this.value = value; }

    /** getSituation */
    public int b() { return situation; }
    /** getValue */
    public ActionValue c() { return value; }
}
