/*
 * Holds one process-wide session string that lasts an hour from when it was last set. setSession
 * ignores null or empty values.
 */
package com.sydania.news.session;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.Date;

public class SessionManager {

    private static SessionManager instance;

    private long sessionTime;
    private String session;

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public String getSession() {
        if (session == null) {
            // Expiry overwrites the session with "init" but leaves sessionTime as it was, so later
            // calls keep returning "init" until setSession is called.
            session = "init";
        } else if (new Date().getTime() - sessionTime >= DateUtils.HOUR_IN_MILLIS) {
            // session ~ 1 hour
            session = "init";
        }
        return session;
    }

    public void setSession(String session) {
        if (!TextUtils.isEmpty(session)) {
            this.sessionTime = new Date().getTime();
            this.session = session;
        }
    }
}
