// Stand-in for the Urban Airship SDK's RichPushInbox (no server): keeps messages, counts unread, marks read, tells its listeners on the main thread.
package com.urbanairship.o0;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class c_2 {
    public interface g_2 { void onInboxUpdated(); }

    private final Map<String, d_2> messages = new LinkedHashMap<>();
    private final List<g_2> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Adds (or replaces by id) a message, as a fetch from the server would. For runs and tests. */
    public void addMessage(d_2 message) {
        synchronized (this) { messages.put(message.h(), message); }
        notifyUpdated();
    }

    /** getMessage */
    public synchronized d_2 w(String id) { return messages.get(id); }

    /** getUnreadCount */
    public synchronized int z() {
        int count = 0;
        for (d_2 m : messages.values()) if (!m.read) count++;
        return count;
    }

    /** getMessages, newest first */
    public synchronized List<d_2> x() {
        List<d_2> list = new ArrayList<>(messages.values());
        list.sort((a, b) -> Long.compare(b.l(), a.l()));
        return list;
    }

    /** markMessagesRead */
    public void B(Set<String> ids) {
        synchronized (this) {
            for (String id : ids) {
                d_2 m = messages.get(id);
                if (m != null) m.read = true;
            }
        }
        notifyUpdated();
    }

    /** addListener */
    public void q(g_2 listener) { listeners.add(listener); }
    /** removeListener */
    public void F(g_2 listener) { listeners.remove(listener); }

    private void notifyUpdated() {
        mainHandler.post(() -> { for (g_2 l : listeners) l.onInboxUpdated(); });
    }
}
