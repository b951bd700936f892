/*
 * Shows a vertical block of Outbrain recommendations: a header, a RecyclerView list and a
 * clickable footer. The block stays hidden until a non-empty result arrives. At construction, the
 * default provider's widgetId chooses between the SDK_6 layouts and the default ones.
 * loadRecommendations runs RecommendationFetcher on a new thread; its success callback fills a
 * RecommendationsAdapter and registers the header for the page URL, while a failure only logs and
 * allows another attempt. Item, footer and SDK_6 header clicks hand a URL to the listener set by
 * setRecommendationClickListener, so clicks do nothing until a listener is set.
 */
package com.sydania.news.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.ProviderSettings;
import com.sydania.news.session.RecommendationListener;
import com.sydania.news.util.AppInfo;
import com.sydania.news.util.DisplayUtils;

import com.sydania.news.R;

import com.outbrain.OBSDK.Outbrain;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import app.url.WidgetRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class OutbrainRecommendationsView extends LinearLayout
{
    private Context context;
    private OBCustomTextView header;
    private RecyclerView recyclerView;
    private RecommendationsAdapter adapter;
    /**
     * Fixed at construction; besides the header and footer, it also picks the list item layout and
     * the tablet thumbnail sizing.
     */
    private boolean useSdk6;
    private boolean viewTracked = false;
    /**
     * Becomes true after a non-null success response and false again after a failure;
     * loadRecommendations does nothing while it is true.
     */
    private boolean recommendationsLoaded;
    private RecommendationListener clickListener;


    public OutbrainRecommendationsView(Context context)
    {
        this(context, null);
    }


    public OutbrainRecommendationsView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public OutbrainRecommendationsView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        setupViews();
    }


    private void setupViews()
    {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        // Starts hidden; only setRecommendations, reached through a non-empty result, makes the
        // view visible.
        setVisibility(View.GONE);

        // The default provider's widgetId selects the layouts. No default provider, or a null or
        // empty widgetId, falls back to the non-SDK_6 layouts, and the match ignores case.
        ProviderSettings.ProviderConfig providerConfig = AppConfigManager.getInstance().getAppConfig().providerSettings.getDefaultProvider();
        String widgetId = providerConfig == null ? null : providerConfig.widgetId;
        if(TextUtils.isEmpty(widgetId))
        {
            widgetId = "";
        }
        useSdk6 = widgetId.equalsIgnoreCase("SDK_6");

        // The same flag picks a matching header and footer pair; a widgetId of sdk_6, in any case,
        // selects the _sdk_6 layouts.
        int headerLayout = useSdk6 ?
                R.layout.frn_recommendation_header_outbrain_widget_sdk_6 : R.layout.frn_recommendation_header_outbrain;
        int footerLayout = useSdk6 ?
                R.layout.frn_recommendation_footer_outbrain_widget_sdk_6 : R.layout.frn_recommendation_footer_outbrain;

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View headerView = layoutInflater.inflate(headerLayout, this, false);
        addView(headerView);

        // A text_recommended view is looked for only in the SDK_6 header; when present it opens
        // the same page as the footer.
        if(useSdk6)
        {
            TextView textRecommended = headerView.findViewById(R.id.text_recommended);
            if(textRecommended != null)
            {
                textRecommended.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        openRecommendationsPage();
                    }
                });
            }
        }

        // Looked up in whichever header was inflated; bindHeader later registers it with the SDK.
        header = headerView.findViewById(R.id.frn_recommendation_header);

        // Added between header and footer so the list sits in the middle; its layout manager and
        // adapter are set only when results arrive.
        recyclerView = new RecyclerView(context);
        addView(recyclerView);

        View footerView = layoutInflater.inflate(footerLayout, this, false);
        footerView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openRecommendationsPage();
            }
        });
        addView(footerView);
    }


    /**
     * Passes the configured page URL to the listener; an empty string resource or a missing
     * listener makes the click do nothing.
     */
    private void openRecommendationsPage()
    {
        String webUrl = context.getResources().getString(R.string.frn_recommendation_outbrain_url);
        if(!TextUtils.isEmpty(webUrl))
        {
            if(clickListener != null)
            {
                clickListener.onRecommendationClicked(webUrl);
            }
        }
    }


    private void bindHeader(String url)
    {
        ProviderSettings providerSettings = AppConfigManager.getInstance().getAppConfig().providerSettings;
        // Looks up the provider named outbrain, which need not be the default provider used for
        // the fetch; when none is configured, the header stays unregistered.
        ProviderSettings.ProviderConfig providerConfig = providerSettings.getProvider("outbrain");
        if (providerConfig != null)
        {
            Outbrain.registerOBTextView(header, providerConfig.widgetId, url);
        }
    }


    private void setRecommendations(final ArrayList<OBRecommendation> recommendations)
    {
        // Each call creates a new adapter and layout manager, replacing any earlier results, and
        // then shows the whole view.
        adapter = new RecommendationsAdapter(context, recommendations);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        setVisibility(View.VISIBLE);
    }


    /**
     * The guard stops only calls made after a success has been recorded; every other call starts
     * its own thread running a fresh fetcher.
     */
    public void loadRecommendations(final String url)
    {
        if(!recommendationsLoaded)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    new RecommendationFetcher(url).run();
                }
            }).start();
        }
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // After a configuration change, a fresh layout manager and a full rebind run
        // setRecommendation again, which recomputes tablet thumbnail sizes from the new display
        // width.
        if (recyclerView != null && recyclerView.getAdapter() != null)
        {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    public void setRecommendationClickListener(RecommendationListener clickListener)
    {
        this.clickListener = clickListener;
    }


    public void trackViewEvent()
    {
        if(adapter != null && !viewTracked)
        {
            viewTracked = true;
        }
    }


    /**
     * Uses the response's list as given; with one view type, every holder it creates is a
     * RecommendationViewHolder in the layout chosen by useSdk6.
     */
    private class RecommendationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private LayoutInflater inflater;
        private ArrayList<OBRecommendation> recommendations;


        RecommendationsAdapter(Context context, ArrayList<OBRecommendation> recommendations)
        {
            inflater = LayoutInflater.from(context);
            this.recommendations = recommendations;
        }


        @Override
        public int getItemCount()
        {
            return recommendations.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            RecommendationViewHolder recommendationViewHolder = (RecommendationViewHolder) holder;
            recommendationViewHolder.setRecommendation(recommendations.get(position));
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            int layout = useSdk6 ?
                    R.layout.frn_list_item_recommendation_outbrain_widget_sdk_6 : R.layout.frn_list_item_recommendation_outbrain;
            View view = inflater.inflate(layout, parent, false);
            return new RecommendationViewHolder(view);
        }
    }


    /**
     * Binds one recommendation to its row and reports its URL when the row is clicked.
     */
    private class RecommendationViewHolder extends RecyclerView.ViewHolder implements OnClickListener
    {
        public final ImageView thumbnail;
        public final CustomTextView titleView;
        public final CustomTextView sourceView;
        private OBRecommendation recommendation;
        private Picasso picasso;
        private Context context;


        public RecommendationViewHolder(View view)
        {
            super(view);
            view.setOnClickListener(this);
            this.context = view.getContext();
            this.picasso = Picasso.with(context);
            thumbnail = view.findViewById(R.id.frn_image_thumbnail);
            titleView = view.findViewById(R.id.frn_text_title);
            sourceView = view.findViewById(R.id.frn_text_source_name);
        }


        @Override
        public void onClick(View view)
        {
            if (recommendation != null)
            {
                // The click URL comes from Outbrain.getUrl for the bound recommendation; an empty
                // URL or a missing listener is ignored.
                String url = Outbrain.getUrl(recommendation);
                if(!TextUtils.isEmpty(url))
                {
                    if(clickListener != null)
                    {
                        clickListener.onRecommendationClicked(url);
                    }
                }
            }
        }


        public void setRecommendation(OBRecommendation recommendation)
        {
            this.recommendation = recommendation;

            String imageUrl = recommendation.getThumbnail().getUrl();
            // An empty thumbnail URL skips the image load; title and source are still set below.
            if (!TextUtils.isEmpty(imageUrl))
            {
                int resizeWidth;
                int resizeHeight;
                if (AppInfo.isTablet() && useSdk6)
                {
                    // Two items per row on tablets, at a 16:9 ratio.
                    Resources resources = getResources();
                    int horizontalMargin = resources.getDimensionPixelSize(R.dimen.frn_recommendation_outbrain_list_item_padding);
                    int listItemMargin = resources.getDimensionPixelSize(R.dimen.frn_recommendation_outbrain_list_item_margin_horizontal);
                    // For example, with a display width of 1200 px, padding 16 and margin 8: (1200
                    // - 32 - 16) / 2 = 576 px wide, and 576 * 0.5625 = 324 px high.
                    int singleItemWidth = (DisplayUtils.getDisplayWidth() - (horizontalMargin * 2) - listItemMargin * 2) / 2;
                    resizeWidth = singleItemWidth;
                    resizeHeight = (int) (singleItemWidth * .5625f);
                }
                else
                {
                    // Otherwise the thumbnail's own layout width and height from the item layout
                    // set the decode size.
                    ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
                    resizeWidth = layoutParams.width;
                    resizeHeight = layoutParams.height;
                }


                RequestCreator request = picasso.load(imageUrl);
                request.centerCrop();
                request.resize(resizeWidth, resizeHeight);
                request.into(thumbnail);
            }
            titleView.setText(recommendation.getContent());
            String source = recommendation.getSourceName();
            // Only when recommendation.isPaid() is true and the source is non-empty is it wrapped in
            // the frn_sponsored_by string.
            if(recommendation.isPaid() && !TextUtils.isEmpty(source))
            {
                Resources resources = context.getResources();
                source = resources.getString(R.string.frn_sponsored_by, source);
            }
            sourceView.setText(source);
        }
    }


    /**
     * Does nothing when recommendations are disabled or when the default provider is not named
     * outbrain, in any case. Otherwise it requests recommendations for url using the default
     * provider's widgetId.
     */
    private class RecommendationFetcher implements Runnable
    {
        private final String url;


        public RecommendationFetcher(String url)
        {
            this.url = url;
        }


        @Override
        public void run()
        {
            AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
            ProviderSettings providerSettings = appConfig.providerSettings;
            if (!appConfig.recommendationEnabled())
            {
                return;
            }
            ProviderSettings.ProviderConfig defaultProviderConfig = providerSettings.getDefaultProvider();
            if (defaultProviderConfig != null && defaultProviderConfig.name.equalsIgnoreCase("outbrain"))
            {
                WidgetRequest request = new WidgetRequest();
                request.setUrl(url);
                request.setWidgetId(defaultProviderConfig.widgetId);

                Outbrain.fetchRecommendations(request, new RecommendationsListener()
                {
                    @Override
                    public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse outbrainResponse)
                    {
                        if (outbrainResponse != null)
                        {
                            // Marked as loaded even if the list then turns out null or empty, so
                            // later loadRecommendations calls do nothing.
                            recommendationsLoaded = true;
                            ArrayList<OBRecommendation> recommendations = outbrainResponse.getAll();
                            if (recommendations != null)
                            {
                                if(recommendations.size() > 0)
                                {
                                    setRecommendations(recommendations);
                                    bindHeader(url);
                                }
                                else
                                {
                                    // An empty result keeps the whole block hidden.
                                    setVisibility(View.GONE);
                                }
                            }
                        }
                    }


                    @Override
                    public void onOutbrainRecommendationsFailure(Exception exception)
                    {
                        Log.e("OutbrainRecommendationsView", "Outbrain Recommendation Request Failed", exception);
                        // Cleared so that a later loadRecommendations call fetches again.
                        recommendationsLoaded = false;
                    }
                });
            }
        }
    }
}
