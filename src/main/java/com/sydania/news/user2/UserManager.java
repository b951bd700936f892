/*
 * Resolves the app user's id once and caches it. The constructor loads a saved id from Prefs. If
 * there is none, getUser sends a locally generated UUID, kept in private preferences, to
 * IdentityClient and saves the id that comes back. The local id also drives isFirstInitialization,
 * through the localIdCreated flag.
 */
package com.sydania.news.user2;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydania.news.user.User;
import com.sydania.news.user.model.IdentityData;
import com.sydania.news.util.Prefs;

import java.io.IOException;
import java.util.UUID;

/**
 * Handles user id logic.
 *
 */
public class UserManager {

    private static final String PREF_NAME = "UserManagerPreferences";
    private static final String PREF_LOCAL_ID = "com.sydania.news.LocalId";
    private static final String USER_ID = "user_id";

    private static UserManager instance;

    private final Context context;
    private final IdentityClient identityClient;
    private User user;
    /**
     * Once set, this flag is never cleared for the life of the process.
     */
    private boolean localIdCreated = false;

    private UserManager(Context context) {
        // The application context is kept so that the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        identityClient = IdentityClient.getInstance();

        user = loadSavedUser();
    }

    private String createLocalId() {
        return UUID.randomUUID().toString();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private boolean hasLocalId() {
        return getPreferences().contains(PREF_LOCAL_ID);
    }

    private void saveUserId(String userId) {
        Prefs.setPref(USER_ID, userId);
    }

    private String getOrCreateLocalId() {
        if (hasLocalId()) {
            return getPreferences().getString(PREF_LOCAL_ID, null);
        } else {
            localIdCreated = true;

            final String newLocalId = createLocalId();
            // apply() writes to disk asynchronously, but the in-memory preferences see the value
            // at once, so a following hasLocalId returns true.
            saveLocalId(newLocalId);
            return newLocalId;
        }
    }

    private User loadSavedUser() {
        // A missing id yields null, which makes getUser contact the server.
        if (Prefs.exists(USER_ID)) {
            String uid = Prefs.getPref(USER_ID, null);
            return new User(uid);
        }
        return null;
    }

    private void saveLocalId(String localId) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(PREF_LOCAL_ID, localId);
        editor.apply();
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    /**
     *
     * @return the user
     * @throws IOException
     */
    public synchronized User getUser() throws IOException {
        // Because the method is synchronized, requests run one at a time. A network or non-200
        // failure throws IOException and leaves user null, so the next call tries again with the
        // same stored local id.
        if (user == null) {
            IdentityData.LocalIdentity localIdentity = new IdentityData.LocalIdentity();
            localIdentity.setLocalId(getOrCreateLocalId());

            IdentityData body = new IdentityData();
            body.setLocalData(localIdentity);

            IdentityData response = identityClient.getUserData(body);
            final String uid = response.getId();

            user = new User(uid);
            // The id is persisted once the user is built, so the next UserManager construction
            // loads it without a request.
            saveUserId(uid);
        }

        return user;
    }

    public boolean isFirstInitialization() {
        // Before getUser has run, this checks storage directly and sets the flag when no local id
        // is stored, so the answer stays true from then on.
        if (!localIdCreated) {
            // check local id
            if (!hasLocalId()) {
                localIdCreated = true;
            }
        }

        return localIdCreated;
    }
}
