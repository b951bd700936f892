// Stand-in for the Urban Airship SDK's Action base class.
package com.urbanairship.actions;

public abstract class Action {
    public boolean acceptsArguments(ActionArguments arguments) { return true; }
    public abstract ActionResult perform(ActionArguments arguments);
}
