// Stand-in for the Urban Airship SDK's RichPushInbox (no server): keeps messages, counts unread, marks read, tells its listeners on the main thread.
package com.urbanairship.richpush;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichPushInbox {
    public interface Listener { void onInboxUpdated(); }

    private final Map<String, RichPushMessage> messages = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Adds (or replaces by id) a message, as a fetch from the server would. For runs and tests. */
    public void addMessage(RichPushMessage message) {
        synchronized (this) { messages.put(message.getMessageId(), message); }
        notifyUpdated();
    }

    public synchronized RichPushMessage getMessage(String id) { return messages.get(id); }

    public synchronized int getUnreadCount() {
        int count = 0;
        for (RichPushMessage m : messages.values()) if (!m.read) count++;
        return count;
    }

    /** Newest first. */
    public synchronized List<RichPushMessage> getMessages() {
        List<RichPushMessage> list = new ArrayList<>(messages.values());
        list.sort((a, b) -> Long.compare(b.getSentDateMS(), a.getSentDateMS()));
        return list;
    }

    public void markMessagesRead(Set<String> ids) {
        synchronized (this) {
            for (String id : ids) {
                RichPushMessage m = messages.get(id);
                if (m != null) m.read = true;
            }
        }
        notifyUpdated();
    }

    public void addListener(Listener listener) { listeners.add(listener); }
    public void removeListener(Listener listener) { listeners.remove(listener); }

    private void notifyUpdated() {
        mainHandler.post(() -> { for (Listener l : listeners) l.onInboxUpdated(); });
    }
}
