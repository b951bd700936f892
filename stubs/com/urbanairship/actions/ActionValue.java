// Stand-in for the Urban Airship SDK's ActionValue, holding a string.
package com.urbanairship.actions;

public class ActionValue {
    private final String value;

    public ActionValue(String value) { this.value = value; }

    public String getString() { return value; }
}
