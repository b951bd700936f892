package com.sydania.news.notifications;

import com.sydania.news.model.config.PushConfig;
import com.sydania.news.util.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Keeps the saved segmentation tags (the list PushManager stores) in step with the push categories
 * turned on or off.
 */
public final class CategoryFilterPrefs {

    private static final String TAG_LIST = "push_segmentation_tag_list";

    private CategoryFilterPrefs() {
    }

    /** Sets the enabled flag of the saved tag named category; nothing happens without one. */
    public static void updateCategoryFilterStatusInSharedPreference(String category, boolean enabled) {
        Type tagsType = new TypeToken<List<PushConfig.SegmentTag>>() {
        }.getType();
        // With no usable saved list, tags is null and nothing is written back.
        List<PushConfig.SegmentTag> tags = new Gson().fromJson(Prefs.getPref(TAG_LIST, ""), tagsType);
        if (tags == null) {
            return;
        }
        for (PushConfig.SegmentTag tag : tags) {
            // Every tag of that name is updated, not only the first; a null category throws here.
            if (category.equals(tag.name)) {
                tag.enabled = enabled;
            }
        }
        // Written with the same type, so the stored value stays a list of SegmentTag.
        Prefs.setPref(TAG_LIST, new Gson().toJson(tags, tagsType));
    }
}
