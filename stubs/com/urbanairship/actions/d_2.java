// Stand-in for the Urban Airship SDK's ActionRegistry: keeps actions by name.
package com.urbanairship.actions;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    public static class Entry {
        private a_2 defaultAction;

        /** setDefaultAction */
        public void f(a_2 action) { defaultAction = action; }
        public a_2 getDefaultAction() { return defaultAction; }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    /** getEntry: the entry registered under the name, made on first use. */
    public synchronized Entry a(String name) {
        Entry entry = entries.get(name);
        if (entry == null) entries.put(name, entry = new Entry());
        return entry;
    }
}
