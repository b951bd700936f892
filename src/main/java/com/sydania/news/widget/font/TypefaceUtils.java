package com.sydania.news.widget.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TypefaceUtils
{
    private TypefaceUtils()
    {
    }

    /**
     * Applies the font asset "fonts/&lt;name&gt;" named by the view's app:typeface attribute. Without
     * the attribute, or when no such asset exists, the view keeps its typeface.
     */
    public static void initTypeface(TextView view, Context context, AttributeSet attrs)
    {
        // This is the raw attribute string in the app namespace: "X.ttf" names the asset
        // fonts/X.ttf.
        String name = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "typeface");
        if (name == null)
        {
            return;
        }
        // createFromAsset throws a RuntimeException for an asset that does not exist; catching it
        // leaves the typeface as it was.
        try
        {
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + name));
        }
        catch (RuntimeException e)
        {
            // no such font asset
        }
    }
}
