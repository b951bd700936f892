/*
 * Checks SessionManager's session id: "init" before any set, an empty id ignored, and expiry once
 * the stored set time is an hour old.
 */
package com.sydania.news.session;

import static org.junit.Assert.assertEquals;

import com.sydania.news.testing.ConfigFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void sessionLastsAnHourFromItsLastSet() {
        SessionManager sessions = new SessionManager();
        assertEquals("init", sessions.getSession());
        sessions.setSession("s-1");
        sessions.setSession("");
        assertEquals("s-1", sessions.getSession());

        // Backdates the private set time by exactly one hour (60 × 60 × 1000 ms), which is enough
        // to expire the session.
        ConfigFixture.set(sessions, "sessionTime", System.currentTimeMillis() - 60 * 60 * 1000L);
        assertEquals("init", sessions.getSession());
    }
}
