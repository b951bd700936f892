/*
 * Draws one small circle per page of an attached ViewPager and fills the current page's circle.
 * setViewPager records the pager's current page and registers listeners that keep currentPage in
 * step when the page or the adapter changes. onMeasure sizes the row from the adapter's page count
 * and onDraw paints it, so nothing shows until a pager with an adapter is set.
 */
package com.sydania.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles, one per page of a ViewPager; the current page's circle is filled.
 */
public class CirclePageIndicator extends View
{
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context)
    {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Radius 3 dp and, below, a 1 dp stroke: each circle then takes 2*3+1 = 7 dp of diameter
        // in both measuring and drawing.
        radius = 3 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
    }

    public void setFillColor(int color)
    {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color)
    {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager)
    {
        this.viewPager = viewPager;
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                currentPage = position;
                invalidate();
            }
        });
        // a new adapter starts at its first page and may have another page count
        viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> {
            currentPage = pager.getCurrentItem();
            // A new adapter can have another page count, so the width must be measured again, not
            // just redrawn.
            requestLayout();
        });
        requestLayout();
    }

    private int getPageCount()
    {
        // Zero without a pager or adapter: the view then measures to its padding only and draws
        // nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int count = getPageCount();
        // With 3 pages at density 2: diameter = 2*6+2 = 14 px, width = padding + 3*14 + 2*14 =
        // padding + 70 px.
        float diameter = 2 * radius + strokePaint.getStrokeWidth();
        // circles are one diameter apart
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * diameter + Math.max(count - 1, 0) * diameter);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + diameter);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float diameter = 2 * radius + strokePaint.getStrokeWidth();
        float cy = getPaddingTop() + diameter / 2;
        int count = getPageCount();
        for (int i = 0; i < count; i++)
        {
            // Centres step by two diameters (circle plus gap): page 0 at padding + d/2, page 1 at
            // padding + 2.5d.
            float cx = getPaddingLeft() + diameter / 2 + i * 2 * diameter;
            if (i == currentPage)
            {
                // The fill is drawn first so the outline drawn next stays visible on top of it.
                canvas.drawCircle(cx, cy, radius, fillPaint);
            }
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }
}
