/*
 * Text view for the app's layouts that, once built, applies the font asset its typeface attribute
 * names.
 */
package com.sydania.news.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sydania.news.widget.font.TypefaceUtils;

/**
 * TextView used by the app's layouts; sets the typeface its attributes name.
 */
public class CustomTextView extends AppCompatTextView
{
    public CustomTextView(Context context)
    {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // isInEditMode is true in layout-editor previews, where the typeface is left as the
        // default.
        if (!isInEditMode())
        {
            TypefaceUtils.initTypeface(this, context, attrs);
        }
    }
}
