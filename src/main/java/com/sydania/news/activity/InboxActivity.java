/*
 * Shows the Urban Airship rich-push inbox as a list of messages grouped by local calendar day,
 * with a date header that sticks to the top while its day scrolls by. The activity registers an
 * inbox listener in onResume and removes it in onPause. Each inbox update, resume or
 * pull-to-refresh goes through refreshMessages, which hands the current messages to InboxAdapter.
 * The adapter sorts them newest first and flattens them into header, divider and message rows. For
 * stories missing from ContentCache it starts background fetches whose results later replace their
 * row. Category label colors come from the app config sections, matched case-insensitively.
 */
package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydania.news.analytics2.AnalyticsTracker;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.network.LiveStreamFetcher;
import com.sydania.news.model.video.ContentItem;
import com.sydania.news.model.config.Section;
import com.sydania.news.push.impl.UrbanAirshipPushProvider;
import com.sydania.news.util.ContentCache;
import com.sydania.news.util.DeviceInfo;
import com.sydania.news.util.DisplayUtils;
import com.sydania.news.widget.CustomTextView;
import com.sydania.news.widget.sticky.StickyHeaderAdapter;
import com.sydania.news.widget.sticky.StickyHeaderScrollListener;
import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import com.sydania.news.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class InboxActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ViewGroup stickyHolder;
    private InboxAdapter adapter;
    /**
     * Stays null when UAirship was not flying at onCreate; every later use checks for null.
     */
    private RichPushInbox inbox;
    private StickyHeaderScrollListener stickyHeaderListener;

    /**
     * Pull-to-refresh reads the inbox's current list synchronously; refreshMessages itself turns
     * the spinner off.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshMessages();
        }
    };

    /**
     * Only attached between onResume and onPause, so updates while paused are picked up by the
     * refreshMessages call in the next onResume.
     */
    private RichPushInbox.Listener inboxListener = new RichPushInbox.Listener() {
        @Override
        public void onInboxUpdated() {
            refreshMessages();
        }
    };

    /**
     * A non-empty list replaces the adapter's contents and hides the empty view. An empty list, or
     * no inbox, only shows the empty view and leaves the adapter untouched. setRefreshing(false)
     * runs on every path, so a pull-to-refresh spinner always stops.
     */
    private void refreshMessages() {
        if (inbox != null) {
            List<RichPushMessage> messages = inbox.getMessages();
            if (messages.size() > 0) {
                adapter.updateMessages(messages);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Maps each section title to its accent color, falling back to its plain color; the value is
     * null when both are null. The keys are case-insensitive, so a message category "sports" finds
     * a section titled "Sports". If two sections share a title, the later one in the list wins.
     */
    private static Map<String, Integer> buildCategoryColorMap(List<Section> sections) {
        Map<String, Integer> categoryColor = new org.apache.commons.collections4.map.CaseInsensitiveMap<>();
        for (Section section : sections) {
            Integer color = section.accentColor;
            if (color == null) {
                color = section.color;
            }
            categoryColor.put(section.title, color);
        }

        return categoryColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_inbox);

        Toolbar toolbar = findViewById(R.id.frn_toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        setTitle(R.string.frn_inbox);

        swipeRefreshLayout = findViewById(R.id.frn_swipe_refresh_layout);
        recyclerView = findViewById(R.id.frn_inbox_list);
        stickyHolder = findViewById(R.id.frn_inbox_sticky_holder);
        emptyView = findViewById(R.id.frn_text_empty);

        // The sticky listener needs both scroll events and the adapter's data-change
        // notifications, so it is attached to the RecyclerView and registered as a data observer.
        adapter = new InboxAdapter(this);
        stickyHeaderListener = new StickyHeaderScrollListener(stickyHolder);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnScrollListener(stickyHeaderListener);
        adapter.registerAdapterDataObserver(stickyHeaderListener.getDataObserver());

        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // The inbox is looked up only when UAirship.isFlying() holds, so inbox stays null otherwise and every
        // use below checks for that.
        if (UAirship.isFlying()) {
            inbox = UAirship.shared().getInbox();
        }

        // The sections list is iterated directly by buildCategoryColorMap, so it must not be null.
        List<Section> sections = AppConfigManager.getInstance().getAppConfig().sections;
        // The resource color is what categories missing from the map, or mapped to null, are drawn
        // in.
        adapter.setCategoryColorMap(buildCategoryColorMap(sections), getResources().getColor(R.color.frn_inbox_category_text_default_color));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors the addListener in onResume so the listener is attached only while the screen is
        // in the foreground.
        if (inbox != null) {
            inbox.removeListener(inboxListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inbox != null) {
            inbox.addListener(inboxListener);
        }
        // Runs on every resume, so changes made while paused appear without waiting for a listener
        // callback.
        refreshMessages();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.instance.trackScreenViewMessageInbox();
    }

    /**
     * Holds one flat items list in which each message contributes exactly two entries. First comes
     * a Long sent time, which starts a new day and is sticky, or null, which is a divider within a
     * day. Then comes a Pair of the message and its ContentItem, where the item may be null. The
     * message at sorted index i is therefore at position 2*i+1. FetchStoryTask relies on that
     * fixed position when it swaps in a fetched item.
     */
    private static class InboxAdapter extends StickyHeaderAdapter {

        /**
         * Collections.sort is stable, so messages with equal sent times keep the order the inbox
         * gave them.
         */
        private static final Comparator<RichPushMessage> newestFirst;

        static {
            newestFirst = new Comparator<RichPushMessage>() {
                @Override
                public int compare(RichPushMessage lhs, RichPushMessage rhs) {
                    long lhsSent = lhs.getSentDateMS();
                    long rhsSent = rhs.getSentDateMS();
                    // Negates an ascending compare on the sent times, so larger values sort first
                    // and equal values compare as 0.
                    return -(lhsSent < rhsSent ? -1 : ((lhsSent == rhsSent) ? 0 : 1));
                }
            };
        }

        private final List<Object> items = new ArrayList<>();
        /**
         * A sorted copy of the last list passed to updateMessages; rebuildItems walks it in this
         * order.
         */
        private final List<RichPushMessage> messages = new ArrayList<>();
        private final Context context;
        private final LayoutInflater inflater;
        private final Picasso picasso;

        /**
         * Formats day headers in the default locale and time zone.
         */
        private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        /**
         * Empty with black as default until setCategoryColorMap is called, which the activity does
         * in onCreate before any messages arrive.
         */
        private Map<String, Integer> categoryColors = Collections.emptyMap();
        private int defaultColor = Color.BLACK;

        InboxAdapter(Context context) {
            super(context);
            this.context = context;
            inflater = LayoutInflater.from(context);
            picasso = Picasso.with(context);
        }

        /**
         * Prefers the fetched story's title, so a row's headline can change once FetchStoryTask
         * fills in its ContentItem.
         */
        private static String resolveTitle(RichPushMessage message, ContentItem item) {
            if (item != null) {
                return item.getTitle();
            } else {
                return message.getTitle();
            }
        }

        /**
         * Uses the fetched story's thumbnail when it has one, else the message's "image_url"
         * extra, which may be null. A thumbnail object whose URL is null returns null without
         * falling back to the extra.
         */
        private static String resolveThumbnailUrl(RichPushMessage message, ContentItem contentItem) {
            if (contentItem != null) {
                ContentItem.Thumbnail thumbnail = contentItem.getThumbnail();
                if (thumbnail != null) {
                    return thumbnail.getUrl();
                }
            }
            return message.getExtras().getString("image_url");
        }

        private static String resolveStoryUrl(RichPushMessage message) {
            return UrbanAirshipPushProvider.getStoryUrl(message);
        }

        /**
         * Resizes the request to the image view's size from DisplayUtils. A null or empty URL
         * skips the load and leaves the view as it was.
         */
        private void loadThumbnail(String imageUrl, ImageView imageView) {
            DisplayUtils.Size size = DisplayUtils.getSize(imageView);
            if (!TextUtils.isEmpty(imageUrl)) {
                RequestCreator requestCreator = picasso.load(imageUrl);
                requestCreator.resize(size.width, size.height);
                requestCreator.into(imageView);
            }
        }

        /**
         * Colors the whole category string with its mapped color, or defaultColor when the
         * category has no entry. For example, "Weather" with no matching section gets the resource
         * default. A message with no "category" extra yields null, which the bind hides.
         */
        private CharSequence buildCategorySpan(RichPushMessage message) {
            String category = message.getExtras().getString("category");
            Integer color = categoryColors.get(category);
            if (color == null) {
                color = defaultColor;
            }

            if (category != null) {
                SpannableString categorySpan = new SpannableString(category);
                categorySpan.setSpan(new ForegroundColorSpan(color), 0, category.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return categorySpan;
            } else {
                return null;
            }
        }

        /**
         * Rows already bound keep their old colors until they are bound again.
         */
        public void setCategoryColorMap(Map<String, Integer> categoryColors, int defaultColor) {
            this.categoryColors = categoryColors;
            this.defaultColor = defaultColor;
        }

        /**
         * Copies the caller's list into this adapter's own list before sorting, then rebuilds
         * every row.
         */
        public void updateMessages(List<RichPushMessage> messages) {
            this.messages.clear();
            this.messages.addAll(messages);
            Collections.sort(this.messages, newestFirst);
            rebuildItems();
        }

        /**
         * Messages arrive newest first, so messages from the same day are contiguous and each day
         * gets exactly one header. The first message always gets a header because previousDay
         * starts at -1.
         */
        private void rebuildItems() {
            ContentCache contentCache = ContentCache.getInstance();
            items.clear();
            TimeZone tz = TimeZone.getDefault();
            int previousDay = -1;
            for (RichPushMessage message : messages) {
                long time = message.getSentDateMS();

                // Insert timestamp
                long localTime = time + tz.getOffset(time);
                // Whole days since the epoch in local time. With a +2h offset, a message sent at
                // 23:00 UTC becomes 01:00 local and lands on the next day index. The header still
                // stores the raw UTC time, which DateFormat renders in the same default zone.
                int day = (int) (localTime / (DateUtils.DAY_IN_MILLIS));
                if (previousDay != day) {
                    items.add(time);
                    previousDay = day;
                } else {
                    // A null entry marks a later message on the same day and is drawn as a
                    // divider.
                    items.add(null);
                }

                String storyUrl = resolveStoryUrl(message);
                ContentItem contentItem = contentCache.lookup(storyUrl);
                androidx.core.util.Pair<RichPushMessage, ContentItem> item = androidx.core.util.Pair.create(message, contentItem);
                items.add(item);

                if (contentItem == null) {
                    // items.size() - 1 is the index of the Pair just added. The task later checks
                    // that this same Pair object is still at that index, because each rebuild
                    // clears items. Every rebuild starts a new task for each message still missing
                    // from the cache.
                    new FetchStoryTask(context, items.size() - 1, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            // A single full refresh after all rows are built; rows updated by fetches later use
            // notifyItemChanged.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Divider rows have no object, so their position serves as the id. Other rows use the
         * identity hash of the stored Long or Pair object, which changes whenever a row's Pair is
         * replaced.
         */
        @Override
        public long getItemId(int position) {
            Object item = items.get(position);
            if (item == null) {
                return position;
            } else {
                return System.identityHashCode(item);
            }
        }

        private static final int ITEM_TYPE_TS = 0;
        private static final int ITEM_TYPE_STORY = 1;
        private static final int ITEM_TYPE_DIVIDER = 2;

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (item == null) {
                return ITEM_TYPE_DIVIDER;
            } else if (item instanceof Long) {
                return ITEM_TYPE_TS;
            } else {
                return ITEM_TYPE_STORY;
            }
        }

        /**
         * Only day headers stick to the top; dividers and story rows scroll normally.
         */
        @Override
        public boolean isSticky(int position) {
            int type = getItemViewType(position);
            return type == ITEM_TYPE_TS;
        }

        /**
         * This hook and onDestroyStickyView both set full opacity, so a header view is fully
         * opaque when it enters or leaves sticky use.
         */
        @Override
        public void onPrepareStickyView(RecyclerView.ViewHolder stickyHolder) {
            stickyHolder.itemView.setAlpha(1.0f);
        }

        @Override
        public void onDestroyStickyView(RecyclerView.ViewHolder stickyHolder) {
            stickyHolder.itemView.setAlpha(1.0f);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof InboxAdapter.TimestampViewHolder) {
                InboxAdapter.TimestampViewHolder tsViewHolder = (InboxAdapter.TimestampViewHolder) holder;
                Long time = (Long) items.get(position);
                tsViewHolder.timestamp.setText(dateFormat.format(time));
            } else if (holder instanceof InboxAdapter.StoryViewHolder) {
                InboxAdapter.StoryViewHolder storyViewHolder = (InboxAdapter.StoryViewHolder) holder;
                androidx.core.util.Pair<RichPushMessage, ContentItem> item = (androidx.core.util.Pair<RichPushMessage, ContentItem>) items.get(position);
                RichPushMessage message = item.first;
                ContentItem contentItem = item.second;

                Date receiveDate = message.getSentDate();
                CharSequence categorySpan = buildCategorySpan(message);
                String title = resolveTitle(message, contentItem);
                String thumbnailUrl = resolveThumbnailUrl(message, contentItem);

                // StringUtils.isEmpty treats a null span as empty, so a message without a category
                // hides the label.
                if (!org.apache.commons.lang3.StringUtils.isEmpty(categorySpan)) {
                    storyViewHolder.category.setText(categorySpan);
                    storyViewHolder.category.setVisibility(View.VISIBLE);
                } else {
                    storyViewHolder.category.setVisibility(View.GONE);
                }

                storyViewHolder.headline.setText(title);

                // Both branches set the same relative time; only the "ago" label's visibility
                // depends on whether the message is under a day old.
                if (DeviceInfo.isLessThanADay(receiveDate)) {
                    storyViewHolder.ago.setVisibility(View.VISIBLE);
                    storyViewHolder.updatedAt.setText(DeviceInfo.getRelativeDateTime(receiveDate));
                } else {
                    storyViewHolder.ago.setVisibility(View.GONE);
                    storyViewHolder.updatedAt.setText(DeviceInfo.getRelativeDateTime(receiveDate));
                }

                // A null URL hides the image container. An empty string keeps it visible, but
                // loadThumbnail loads nothing into it.
                if (thumbnailUrl == null) {
                    storyViewHolder.container.setVisibility(View.GONE);
                } else {
                    storyViewHolder.container.setVisibility(View.VISIBLE);
                    loadThumbnail(thumbnailUrl, storyViewHolder.image);
                }

                // Each bind attaches a fresh listener bound to this row's message, so recycled
                // views never open a previous message's story.
                storyViewHolder.itemView.setOnClickListener(new StoryClickListener(message));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            View v;
            switch (viewType) {
                case ITEM_TYPE_DIVIDER:
                    v = inflater.inflate(R.layout.frn_inbox_item_divider, parent, false);
                    holder = new InboxAdapter.DividerViewHolder(v);
                    break;
                case ITEM_TYPE_STORY:
                    v = inflater.inflate(R.layout.frn_inbox_item_story, parent, false);
                    holder = new InboxAdapter.StoryViewHolder(v);
                    break;
                case ITEM_TYPE_TS:
                    v = inflater.inflate(R.layout.frn_inbox_item_timestamp, parent, false);
                    holder = new InboxAdapter.TimestampViewHolder(v);
                    break;
                default:
                    // Only the three types from getItemViewType are expected here.
                    throw new IllegalArgumentException("Unexpected view type: " + viewType);
            }

            return holder;
        }

        /**
         * Opens StoryActivity for the message's story URL and, when UAirship is flying, marks the
         * message read in the inbox. A message without a story URL shows an "unavailable article"
         * toast instead.
         */
        private class StoryClickListener implements View.OnClickListener {

            private final RichPushMessage message;

            public StoryClickListener(RichPushMessage message) {
                this.message = message;
            }

            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                String storyUrl = resolveStoryUrl(message);
                CharSequence categorySpan = buildCategorySpan(message);
                Intent intent = StoryActivity.newIntent(context, storyUrl);
                if (UAirship.isFlying()) {
                    // The message id is passed to markMessagesRead as a one-element set when the inbox is
                    // available. This happens before the null check, so it runs even when no story
                    // can be opened.
                    UAirship.shared().getInbox().markMessagesRead(Collections.singleton(message.getMessageId()));
                }
                if (storyUrl != null) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(v.getContext(), R.string.frn_unavailable_article, Toast.LENGTH_SHORT).show();
                }
            }
        }

        private static class DividerViewHolder extends RecyclerView.ViewHolder {
            public DividerViewHolder(View itemView) {
                super(itemView);
            }
        }

        private static class TimestampViewHolder extends RecyclerView.ViewHolder {
            public final TextView timestamp;

            public TimestampViewHolder(View itemView) {
                super(itemView);
                timestamp = itemView.findViewById(R.id.frn_timestamp);
            }
        }

        private static class StoryViewHolder extends RecyclerView.ViewHolder {
            public final CustomTextView category;
            public final CustomTextView headline;
            public final CustomTextView updatedAt;
            public final CustomTextView ago;
            public final ImageView image;
            public final View container;
            public final ViewGroup layoutRoot;

            public StoryViewHolder(View itemView) {
                super(itemView);
                category = itemView.findViewById(R.id.frn_category);
                layoutRoot = itemView.findViewById(R.id.frn_layout_root);
                image = itemView.findViewById(R.id.frn_image_story);
                container = itemView.findViewById(R.id.frn_container);
                headline = itemView.findViewById(R.id.frn_text_story_headline);
                updatedAt = itemView.findViewById(R.id.frn_text_updated_at);
                ago = itemView.findViewById(R.id.frn_ago);
            }
        }

        /**
         * Fetches the full ContentItem for one row on the thread pool and swaps it into that row
         * when it arrives.
         */
        private class FetchStoryTask extends AsyncTask<Void, Void, ContentItem> {

            private final Context context;
            private final int position;
            private final androidx.core.util.Pair<RichPushMessage, ContentItem> item;

            public FetchStoryTask(Context context, int position, androidx.core.util.Pair<RichPushMessage, ContentItem> item) {
                this.context = context;
                this.position = position;
                this.item = item;
            }

            @Override
            protected ContentItem doInBackground(Void... params) {
                String storyUrl = resolveStoryUrl(item.first);
                try {
                    // The get() blocks this background thread until the fetch finishes. Any
                    // exception is logged and yields null, which leaves the row unchanged.
                    return LiveStreamFetcher.submitFetchItem(context, storyUrl).get();
                } catch (Exception e) {
                    Log.e("InboxAdapter", "Failed to get " + storyUrl, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ContentItem contentItem) {
                super.onPostExecute(contentItem);
                // The bounds check and the identity check together drop results for rows that no
                // longer exist. For example, if a rebuild has since cleared items and added new
                // Pair objects, the old Pair is no longer at that index and the result is
                // discarded. A new Pair is created because the stored one is not modified in
                // place.
                if (contentItem != null && position < items.size()) {
                    Object current = items.get(position);
                    if (current == item) {
                        androidx.core.util.Pair<RichPushMessage, ContentItem> updatedItem = androidx.core.util.Pair.create(item.first, contentItem);
                        items.set(position, updatedItem);
                        notifyItemChanged(position);
                    }
                }
            }
        }
    }

}
