package com.sydania.news.widget.sticky;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter whose sticky rows (for example day headers) StickyHeaderScrollListener pins in a holder
 * above the list while the rows under them scroll.
 */
public abstract class StickyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The scroll listener creates and binds sticky rows itself for a holder outside the list, so
     * binding must not assume the row sits inside the RecyclerView.
     */
    public StickyHeaderAdapter(Context context)
    {
    }

    /**
     * Whether the row at this position is a header that sticks.
     */
    public abstract boolean isSticky(int position);

    /**
     * Called with a bound copy of a sticky row before it is shown in the holder.
     */
    public abstract void onPrepareStickyView(RecyclerView.ViewHolder stickyHolder);

    /**
     * Called with the copy when it leaves the holder.
     */
    public abstract void onDestroyStickyView(RecyclerView.ViewHolder stickyHolder);
}
