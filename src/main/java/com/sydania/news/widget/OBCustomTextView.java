/*
 * Outbrain SDK text view that applies the app's typeface from its XML attributes, except when
 * shown in the layout editor.
 */
package com.sydania.news.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sydania.news.widget.font.TypefaceUtils;
import com.outbrain.OBSDK.Viewability.OBTextView;

/**
 * Wrapper for {@link OBTextView} to ensure proper typeface is set.
 */
public class OBCustomTextView extends OBTextView
{
    public OBCustomTextView(Context context)
    {
        this(context, null);
    }


    public OBCustomTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Skipped in edit mode so layout previews render without loading typefaces.
        if (!isInEditMode())
        {
            TypefaceUtils.initTypeface(this, context, attrs);
        }
    }
}
