package com.sydania.news.util;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydania.news.App;

/**
 * Sizes of the screen and of views, in pixels.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getDisplayWidth() {
        return App.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** The view's laid-out size, or before layout the size its layout params fix. */
    public static Size getSize(ImageView view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Size size = new Size();
        // Before layout getWidth is 0, so the params' width is used; it can be MATCH_PARENT (-1)
        // or WRAP_CONTENT (-2), not pixels.
        size.width = view.getWidth() > 0 || params == null ? view.getWidth() : params.width;
        size.height = view.getHeight() > 0 || params == null ? view.getHeight() : params.height;
        return size;
    }

    public static class Size {
        public int width;
        public int height;
    }
}
