// Stand-in for the Urban Airship SDK's ActionRegistry: keeps actions by name.
package com.urbanairship.actions;

import java.util.HashMap;
import java.util.Map;

public class ActionRegistry {
    public static class Entry {
        private Action defaultAction;

        public void setDefaultAction(Action action) { defaultAction = action; }
        public Action getDefaultAction() { return defaultAction; }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    /** The entry registered under the name, made on first use. */
    public synchronized Entry getEntry(String name) {
        Entry entry = entries.get(name);
        // The SDK returns null here instead.
        if (entry == null) entries.put(name, entry = new Entry());
        return entry;
    }
}
