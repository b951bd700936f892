package com.sydania.news.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.sydania.news.R;
import com.sydania.news.activity.ClosingActivity;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.model.config.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher shortcuts of the app (Android 7.1 on): a "Closings" shortcut while the app config
 * has an enabled closings section.
 */
public final class AppShortcuts {

    private AppShortcuts() {
    }

    public static void addAppShortcuts(Activity activity) {
        // ShortcutManager exists only from API 25, Android 7.1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        List<ShortcutInfo> shortcuts = new ArrayList<>();
        // At most one shortcut, for the first enabled closings section.
        for (Section section : AppConfigManager.getInstance().getAppConfig().sections) {
            if (section.isClosing() && section.enabled) {
                // ClosingActivity shows the closings under the shortcut's label when it gets no section.
                shortcuts.add(new ShortcutInfo.Builder(activity, "closings")
                        .setShortLabel(activity.getString(R.string.frn_shortcut_closings_label))
                        .setIcon(Icon.createWithResource(activity, R.drawable.client_ic_launcher))
                        .setIntent(new Intent(Intent.ACTION_VIEW, null, activity, ClosingActivity.class))
                        .build());
                break;
            }
        }
        // Called even with an empty list, which removes a closings shortcut set earlier once the
        // section is gone.
        activity.getSystemService(ShortcutManager.class).setDynamicShortcuts(shortcuts);
    }
}
