package com.sydania.news.widget.sticky;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows in the holder a copy of the last sticky row at or above the first visible row, so the
 * header of the section being read stays on screen while scrolling. The list's adapter must be a
 * StickyHeaderAdapter and its layout manager a LinearLayoutManager.
 */
public class StickyHeaderScrollListener extends RecyclerView.OnScrollListener
{
    private final ViewGroup stickyHolder;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder stickyView;
    private int stickyPosition = RecyclerView.NO_POSITION;

    /**
     * The caller registers this on the adapter through getDataObserver; otherwise, after the data
     * changes, the holder keeps the header built from the old rows.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver()
    {
        @Override
        public void onChanged()
        {
            // rows moved or were rebound: show the header again from the new data
            stickyPosition = RecyclerView.NO_POSITION;
            // Only once a scroll has recorded the list. post runs the rebuild later on the UI
            // thread, not inside the adapter's notify call.
            if (recyclerView != null)
            {
                recyclerView.post(() -> updateStickyView(recyclerView));
            }
        }

        // Any range change rebuilds the header, since the positions above may have shifted.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount)
        {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount)
        {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount)
        {
            onChanged();
        }
    };

    public StickyHeaderScrollListener(ViewGroup stickyHolder)
    {
        this.stickyHolder = stickyHolder;
    }

    public RecyclerView.AdapterDataObserver getDataObserver()
    {
        return dataObserver;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // Kept so the data observer can rebuild the header. One listener serves one list.
        this.recyclerView = recyclerView;
        updateStickyView(recyclerView);
    }

    private void updateStickyView(RecyclerView recyclerView)
    {
        StickyHeaderAdapter adapter = (StickyHeaderAdapter) recyclerView.getAdapter();
        // NO_POSITION (-1) for an empty list, which leaves no header.
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // the layout may still show rows of data that has since shrunk
        int position = Math.min(first, adapter.getItemCount() - 1);
        while (position >= 0 && !adapter.isSticky(position))
        {
            position--;
        }
        // The same header is still on top, so nothing is rebuilt.
        if (position >= 0 && position == stickyPosition)
        {
            return;
        }
        // The old copy goes even when no sticky row lies above, for example above the first
        // header.
        clearStickyView(adapter);
        if (position >= 0)
        {
            // A separate holder, not the list's own, so the list's recycling never rebinds or
            // moves the header.
            stickyView = adapter.createViewHolder(stickyHolder, adapter.getItemViewType(position));
            adapter.bindViewHolder(stickyView, position);
            adapter.onPrepareStickyView(stickyView);
            stickyHolder.addView(stickyView.itemView);
            stickyPosition = position;
        }
    }

    private void clearStickyView(StickyHeaderAdapter adapter)
    {
        if (stickyView != null)
        {
            stickyHolder.removeView(stickyView.itemView);
            // Taken out of the holder before the adapter is told, the reverse of the order
            // onPrepareStickyView follows.
            adapter.onDestroyStickyView(stickyView);
            stickyView = null;
        }
        stickyPosition = RecyclerView.NO_POSITION;
    }
}
