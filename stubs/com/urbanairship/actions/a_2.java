// Stand-in for the Urban Airship SDK's Action base class.
package com.urbanairship.actions;

public abstract class a_2 {
    public boolean acceptsArguments(b_2 arguments) { return true; }
    public abstract e_2 perform(b_2 arguments);
}
