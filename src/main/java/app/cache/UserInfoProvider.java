package app.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 *
 * Reads the user's advertising id and ad-tracking opt-out from the device settings
 *
 */
public class UserInfoProvider {

    /**
     * Throws SettingNotFoundException when the device has no ad-tracking setting; the caller
     * then reports the user info as missing.
     */
    public static UserInfo getUserInfo(Context context) throws Settings.SettingNotFoundException {
        ContentResolver resolver = context.getContentResolver();
        // Any non-zero value counts as opted out; getInt throws when the setting is absent, before
        // the id is read.
        boolean optedOut = Settings.Secure.getInt(resolver, "limit_ad_tracking") != 0;
        // getString returns null when no advertising id is stored, so the user id may be null.
        return new UserInfo(Settings.Secure.getString(resolver, "advertising_id"), optedOut);
    }

    public static class UserInfo {

        private final String userId;
        private final boolean optedOut;

        UserInfo(String userId, boolean optedOut) {
            this.userId = userId;
            this.optedOut = optedOut;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isOptedOut() {
            return optedOut;
        }
    }
}
