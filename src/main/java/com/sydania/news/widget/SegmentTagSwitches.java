package com.sydania.news.widget;

import android.view.ViewGroup;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydania.news.model.config.PushConfig;
import com.sydania.news.notifications.CategoryFilterPrefs;
import com.sydania.news.notifications.PushManager;
import com.sydania.news.util.Prefs;

import java.util.List;

/**
 * The push segment tags as on/off switches, for the first-run and settings screens. A switch
 * saves its tag's flag in the list PushManager keeps and applies the tags to the push provider.
 */
public final class SegmentTagSwitches
{
    private SegmentTagSwitches()
    {
    }

    /** Adds a switch for each tag to parent, set as saved; a tag not saved yet starts at defaultEnabled. */
    public static void addTo(ViewGroup parent)
    {
        PushManager pushManager = PushManager.getInstance(parent.getContext());
        // Saves the tags merged with the saved flags, so the list below holds every tag.
        pushManager.registerPushSegmentationTags(pushManager.getDefaultProvider());
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SegmentTag objects rather than maps.
        List<PushConfig.SegmentTag> tags = new Gson().fromJson(Prefs.getPref("push_segmentation_tag_list", ""),
                new TypeToken<List<PushConfig.SegmentTag>>()
                {
                }.getType());
        for (PushConfig.SegmentTag tag : tags)
        {
            Switch view = new Switch(parent.getContext());
            view.setText(tag.name);
            // Set before the listener is attached, so showing the saved state neither saves nor
            // registers anything.
            view.setChecked(tag.enabled);
            view.setOnCheckedChangeListener((button, checked) -> {
                // The flag is saved first, so the register call that follows sends the new value.
                CategoryFilterPrefs.updateCategoryFilterStatusInSharedPreference(tag.name, checked);
                pushManager.registerPushSegmentationTags(pushManager.getDefaultProvider());
            });
            parent.addView(view);
        }
    }
}
