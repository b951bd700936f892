// Stand-in for the Urban Airship SDK's ActionResult.
package com.urbanairship.actions;

public class ActionResult {
    private ActionResult() { }

    public static ActionResult newEmptyResult() { return new ActionResult(); }
}
