package com.sydania.news.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydania.news.R;
import com.sydania.news.model.config.Section;
import com.sydania.news.model.video.ContentItem;
import com.sydania.news.network.LiveStreamFetcher;
import com.sydania.news.util.NewsItemUtils;

import java.util.List;

/**
 * One section's page: its subsections, which are reported to the listener when tapped, then the
 * headlines of its feed, which open the story.
 */
public class SectionFragment extends Fragment
{
    public interface OnSectionClickListener
    {
        void onSectionClick(Section section);
    }

    private Section section;
    private OnSectionClickListener listener;

    public static SectionFragment newInstance(Section section)
    {
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putParcelable("section", section);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSectionClickListener(OnSectionClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The section comes only from the arguments that newInstance sets, so this fragment must
        // be made through newInstance.
        section = getArguments().getParcelable("section");
        View view = inflater.inflate(R.layout.frn_fragment_list, container, false);
        ViewGroup list = view.findViewById(R.id.frn_list);
        if (section.subSections != null) {
            for (Section sub : section.subSections) {
                // Each row captures its own subsection. The listener is read at tap time, so a
                // listener set after the view is built still gets the taps.
                addRow(list, sub.title, v -> {
                    if (listener != null) {
                        listener.onSectionClick(sub);
                    }
                });
            }
        }
        // Only a section whose first feed has a non-empty url fetches. The headlines are appended
        // below the subsection rows when the fetch ends.
        if (section.hasFeedUrl()) {
            // The thread pool lets fetches of several sections run side by side rather than one
            // after another as with execute().
            new FeedTask(this, section, list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return view;
    }

    /** Adds a plain text row to the list. */
    static TextView addRow(ViewGroup list, CharSequence text, View.OnClickListener onClick)
    {
        // Inflating with attachToRoot false returns the TextView itself, which is then added by
        // hand; passing true would return the list and break the cast.
        TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.frn_list_item_text, list, false);
        row.setText(text);
        row.setOnClickListener(onClick);
        list.addView(row);
        return row;
    }

    /**
     * Adds the headlines of a section's feed to a list of the host's view, each opening its story;
     * nothing when the feed can't be had or the host's view is gone.
     */
    static class FeedTask extends AsyncTask<Void, Void, List<ContentItem>>
    {
        private final Fragment host;
        private final Section feedSection;
        private final ViewGroup list;

        FeedTask(Fragment host, Section feedSection, ViewGroup list)
        {
            this.host = host;
            this.feedSection = feedSection;
            this.list = list;
        }

        @Override
        protected List<ContentItem> doInBackground(Void... params)
        {
            // null when the feed can't be had
            return LiveStreamFetcher.fetchFeed(feedSection.feedSource, feedSection.getFeed().url, feedSection.itemCount, 0);
        }

        @Override
        protected void onPostExecute(List<ContentItem> items)
        {
            // The view is null once the fragment's view has been destroyed before the fetch ended;
            // rows would then go to a list no longer shown.
            if (items == null || host.getView() == null) {
                return;
            }
            for (ContentItem item : items) {
                addRow(list, item.getTitle(), v -> NewsItemUtils.handleNewsItemClick(host.getActivity(), feedSection, item));
            }
        }
    }
}
