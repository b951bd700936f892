// Stand-in for the Urban Airship SDK's ActionResult.
package com.urbanairship.actions;

public class e_2 {
    private e_2() { }

    /** newEmptyResult */
    public static e_2 d() { return new e_2(); }
}
