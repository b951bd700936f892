package app.core.common.base.utils;

import android.content.Context;

/**
 * Resource helpers.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * Looks up the id of the app resource with the given name; a name without a type
     * ("type/name") is taken as a drawable.
     *
     * @return the resource id, or the fallback when there is no such resource.
     */
    public static int getResourceId(String name, Context context, int fallback) {
        // getIdentifier returns 0 when nothing matches, and 0 is never a valid resource id.
        final int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : fallback;
    }
}
