/*
 * Shows up to ten items of a section's feed as a swipeable hero pager, with a page-dot indicator
 * and a centred progress bar stacked in one frame. A caller passes a Section to setNewItems. That
 * method hides the pager, cancels any earlier FeedLoadTask and starts a new one. The task fetches
 * off the main thread; its onPostExecute hands the list and section to CarouselAdapter, reattaches
 * the adapter and reveals the pager. CarouselAdapter builds one CarouselItemView per page and
 * reuses the last destroyed page when it can. Every page reads the adapter's shared section for
 * its category pill and click handling.
 */
package com.sydania.news.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydania.news.activity.SectionActivity;
import com.sydania.news.appconfig.AppConfigManager;
import com.sydania.news.core.model.Platform;
import com.sydania.news.model.video.Article;
import com.sydania.news.model.video.ContentItem;
import com.sydania.news.model.video.ContentType;
import com.sydania.news.model.config.Section;
import com.sydania.news.navigation.NavigationHelper;
import com.sydania.news.network.LiveStreamFetcher;
import com.sydania.news.util.ColorUtils;
import com.sydania.news.util.DisplayUtils;
import com.sydania.news.util.NetworkUtils;
import com.sydania.news.util.NewsItemUtils;

import com.sydania.news.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Children are added in the order pager, indicator, progress bar, so within the frame the dots
 * draw over the pager and the spinner draws over both.
 */
public final class NewsItemHeroCarouselView extends FrameLayout
{
    private ProgressBar progressBar;
    private ViewPager viewPager;
    /**
     * Created once and kept across loads; each finished load swaps its list and section and then
     * reattaches it to the pager.
     */
    private CarouselAdapter carouselAdapter;
    private CirclePageIndicator pageIndicator;
    /**
     * The most recently started load, kept only so that setNewItems can cancel it before starting
     * the next one.
     */
    private FeedLoadTask feedLoadTask;


    public NewsItemHeroCarouselView(Context context)
    {
        this(context, null);
    }


    public NewsItemHeroCarouselView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    /**
     * Both shorter constructors end here, so every instance builds its pager, indicator and
     * progress bar at construction time.
     */
    public NewsItemHeroCarouselView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context)
    {
        Resources resources = context.getResources();

        // Setup the root view.
        int height = resources.getDimensionPixelSize(R.dimen.frn_story_list_item_hero_carousel_image_height);
        // The root height comes from a dimension resource; the pager inside uses WRAP_CONTENT
        // height within that fixed frame.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ColorUtils.setBackgroundToPrimaryColor(this);

        // ViewPager
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewPager = new ViewPager(context);
        viewPager.setLayoutParams(layoutParams);
        addView(viewPager);
        carouselAdapter = new CarouselAdapter(context);
        viewPager.setAdapter(carouselAdapter);

        // CirclePageIndicator
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Bottom-end gravity pins the dots to the lower trailing corner; one horizontal padding
        // value is used on both sides, and one bottom value is used for top and bottom.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        int circlePageIndicatorPadding = resources.getDimensionPixelSize(R.dimen.frn_story_list_item_hero_carousel_circle_page_indicator_padding_bottom);
        int horizontalPadding = resources.getDimensionPixelSize(R.dimen.frn_story_list_item_hero_carousel_padding_horizontal);
        pageIndicator= new CirclePageIndicator(context);
        pageIndicator.setFillColor(Color.WHITE);
        pageIndicator.setStrokeColor(Color.WHITE);
        pageIndicator.setLayoutParams(layoutParams);
        // Binding to the pager makes the dots follow its current page and page count.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setPadding(horizontalPadding, circlePageIndicatorPadding, horizontalPadding, circlePageIndicatorPadding);
        addView(pageIndicator);

        // ProgressBar
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(layoutParams);
        addView(progressBar);
    }


    /**
     * Replaces the contents with the given section's feed. The pager and indicator stay hidden
     * until the load finishes. If the fetch returns null they stay hidden and the progress bar
     * keeps showing. The task runs on the thread pool instead of the default serial executor, so
     * it does not wait behind other AsyncTasks; a load still running is cancelled, so an older
     * section's items never replace the newer ones.
     */
    public void setNewItems(Section section)
    {
        // The old items are dropped from the adapter's list at once, and the pager and dots are
        // hidden so nothing from the previous section is on screen while the new feed loads.
        carouselAdapter.clear();
        pageIndicator.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        if (feedLoadTask != null)
        {
            // cancel(false) does not interrupt a fetch already running, but AsyncTask then calls
            // onCancelled instead of onPostExecute, so that task's result never reaches the
            // adapter.
            feedLoadTask.cancel(false);
        }
        feedLoadTask = new FeedLoadTask(section);
        feedLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Holds the current section and item list; pages read section from here, so setNewsItems must
     * have run before any page is instantiated or clicked.
     */
    private class CarouselAdapter extends PagerAdapter
    {
        private Context context;
        private Picasso picasso;
        private List<ContentItem> newsItems = new ArrayList<>();
        private Section section;
        /**
         * A single-slot cache: it holds only the page most recently removed by destroyItem, a
         * later destroy overwrites it, and instantiateItem consumes it.
         */
        private View recycledPage;


        public CarouselAdapter(Context context)
        {
            this.context = context;
            // One Picasso instance serves image loads for every page of this adapter.
            this.picasso = Picasso.with(context);
        }


        public void clear()
        {
            newsItems.clear();
        }


        /**
         * Keeps the given list reference without copying and does not notify; FeedLoadTask calls
         * notifyDataSetChanged right after this.
         */
        public void setNewsItems(Section section, List<ContentItem> newsItems)
        {
            this.section = section;
            this.newsItems = newsItems;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The removed page is kept for reuse before it leaves the container.
            View view = (View) object;
            recycledPage = view;
            container.removeView(view);
        }


        @Override
        public int getCount()
        {
            return newsItems.size();
        }


        @Override
        public Object instantiateItem(final ViewGroup container, int position)
        {
            // setNewsItem sets the pill, headline, time, background image and both indicators on
            // each call, which lets a page used for another position be rebound here.
            ContentItem newsItem = newsItems.get(position);
            CarouselItemView carouselItemView;
            if (recycledPage != null)
            {
                carouselItemView = (CarouselItemView)recycledPage;
                recycledPage = null;
            }
            else
            {
                carouselItemView = new CarouselItemView(context);
            }
            carouselItemView.setNewsItem(newsItem);
            container.addView(carouselItemView);
            return carouselItemView;
        }


        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches a view to its page.
            return view == object;
        }

        /**
         * One carousel page: it inflates the hero layout into itself and acts as its own click
         * listener, opening newsItem in the context of the adapter's section.
         */
        public final class CarouselItemView extends FrameLayout implements View.OnClickListener
        {
            private CustomTextView categoryPill;
            private ContentItem newsItem;
            private CustomTextView headline, imageCount, publishedTime;
            private ImageView imageBackground, playIndicator;


            public CarouselItemView(Context context)
            {
                super(context);
                inflate(context, R.layout.frn_list_item_story_hero_carousel, this);
                imageBackground = findViewById(R.id.frn_image_background);
                categoryPill = findViewById(R.id.frn_text_category_pill);
                playIndicator = findViewById(R.id.frn_play_indicator_image);
                headline = findViewById(R.id.frn_text_headline);
                publishedTime = findViewById(R.id.frn_text_published_time);
                imageCount = findViewById(R.id.frn_text_image_number);
                setOnClickListener(this);
            }


            @Override
            public void onClick(View view)
            {
                // The cast requires the view's context to be an Activity; section is read from the
                // adapter at click time rather than captured when the page was filled.
                NewsItemUtils.handleNewsItemClick((Activity)view.getContext(), section, newsItem);
            }


            /**
             * Chooses the image and badges by item kind. A non-slideshow article uses its
             * enclosure, else its video clip's first thumbnail. A slideshow article uses its first
             * wn image, else its first media content. Any other item uses its own thumbnail.
             * Branches with no image source clear the image and show the primary colour.
             */
            public void setNewsItem(ContentItem newsItem)
            {
                this.newsItem = newsItem;

                // Set category pill
                ColorUtils.setBackgroundToPrimaryColor(imageBackground);
                // The pill shows the section title in upper case; section.color, when set,
                // replaces the primary-colour background.
                categoryPill.setText(StringUtils.upperCase(section.title));
                Integer categoryPillColor = section.color;
                if (categoryPillColor != null)
                {
                    categoryPill.setBackgroundColor(categoryPillColor);
                }
                else
                {
                    ColorUtils.setBackgroundToPrimaryColor(categoryPill);
                }
                // Pills of breaking-news sections are not links. Other pills open the section
                // through its route when that route is valid, and otherwise through
                // SectionActivity.
                if (!section.isBreakingNews())
                {
                    categoryPill.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            if (section.hasValidRoute())
                            {
                                NavigationHelper.instance.navigate(view.getContext(), section.route, section);
                            }
                            else
                            {
                                Activity activity = (Activity) view.getContext();
                                activity.startActivity(SectionActivity.newIntent(activity, section));
                            }
                        }
                    });
                }
                else
                {
                    // A reused page drops the click handler its previous section's pill had.
                    categoryPill.setOnClickListener(null);
                    categoryPill.setClickable(false);
                }

                // Set headline
                headline.setText(newsItem.getTitle());

                // Set published time
                NewsItemUtils.setPublishTime(publishedTime, newsItem);

                // Set image.
                imageCount.setBackgroundResource(R.drawable.frn_ic_gallery_in_article);
                // The badge is reset to the gallery icon and made visible before the branches
                // below, each of which then hides it or sets its icon and text.
                imageCount.setVisibility(View.VISIBLE);
                String imageUrl = null;
                ContentType contentType = newsItem.getType();
                if ((contentType == ContentType.ARTICLE) && !newsItem.isSlideshow())
                {
                    Article article = (Article)newsItem;
                    Article.Enclosure enclosure = article.getEnclosure();
                    boolean hasImage = enclosure != null;
                    ContentItem.WnSurfaceable surfaceable = article.getWnSurfaceable();
                    ContentItem videoClip = null;
                    boolean videoEnabled = AppConfigManager.getInstance().getAppConfig().videoEnabled;
                    // With no surfaceable, videoClip stays null and the article counts as having
                    // no video.
                    if (surfaceable != null)
                    {
                        videoClip = surfaceable.getVideoClip(videoEnabled, NetworkUtils.isBroadband(), Platform.ANDROID);
                    }
                    boolean hasVideoClip = videoClip != null;
                    int numberOfImages = NewsItemUtils.getImageCount(article);
                    if (hasImage)
                    {
                        imageUrl = enclosure.getUrl();
                        loadImage(imageBackground, imageUrl);
                        playIndicator.setVisibility(hasVideoClip ? View.VISIBLE : View.GONE);
                        // The badge counts the article's images plus one for a video clip. For
                        // example, two images and a clip show 3, while a single image with no clip
                        // hides the badge. INVISIBLE keeps the badge's space in the layout.
                        if (hasVideoClip)
                        {
                            numberOfImages++;
                        }
                        if (numberOfImages > 1)
                        {
                            imageCount.setBackgroundResource(R.drawable.frn_ic_gallery_in_article);
                            imageCount.setText(String.valueOf(numberOfImages));
                            imageCount.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            imageCount.setVisibility(View.INVISIBLE);
                        }
                    }
                    else if (hasVideoClip)
                    {
                        List<ContentItem.Thumbnail> thumbnails = videoClip.getMediaThumbnails();
                        // Only the clip's first thumbnail is used; when it is null, imageUrl stays
                        // null and is still passed to loadImage.
                        ContentItem.Thumbnail thumbnail = IterableUtils.get(thumbnails, 0);
                        if (thumbnail != null)
                        {
                            imageUrl = thumbnail.getUrl();
                        }
                        loadImage(imageBackground, imageUrl);
                        playIndicator.setVisibility(View.VISIBLE);
                        imageCount.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        playIndicator.setVisibility(View.GONE);
                        // setImageResource(0) clears any bitmap left from the page's earlier item
                        // so the primary-colour background shows through.
                        imageBackground.setImageResource(0);
                        ColorUtils.setBackgroundToPrimaryColor(imageBackground);
                        imageCount.setText(null);
                        imageCount.setVisibility(View.INVISIBLE);
                    }

                }
                else if ((contentType == ContentType.ARTICLE) && newsItem.isSlideshow())
                {
                    // A slideshow always shows the slideshow label with the gallery icon, whatever
                    // number of images it has.
                    imageCount.setBackgroundResource(R.drawable.frn_ic_gallery);
                    imageCount.setText(R.string.frn_slideshow);
                    imageCount.setVisibility(View.VISIBLE);
                    Article article = (Article) newsItem;
                    List<Article.WnImage> wnImages = article.getWnImages();
                    if (wnImages != null && wnImages.size() > 0)
                    {
                        Article.WnImage wnImage = wnImages.get(0);
                        if (wnImage != null)
                        {
                            // Uri.decode undoes percent-encoding in the first wn image's URL
                            // before it reaches Picasso.
                            imageUrl = Uri.decode(wnImage.getWnUrl());
                        }
                    }
                    else
                    {
                        // The first media content is used only when there are no wn images at all;
                        // if the first wn image is null, imageUrl simply stays null.
                        List<ContentItem.MediaGroup.MediaContent> mediaContents = newsItem.getMediaGroup().getMediaContents();
                        if (mediaContents != null && mediaContents.size() > 0)
                        {
                            ContentItem.MediaGroup.MediaContent mediaContent = mediaContents.get(0);
                            if (mediaContent != null)
                            {
                                imageUrl = mediaContent.getUrl();
                            }
                        }
                    }
                    if (imageUrl != null)
                    {
                        loadImage(imageBackground, imageUrl);
                        // A slideshow that has an image also shows the play indicator.
                        playIndicator.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        imageBackground.setImageResource(0);
                        ColorUtils.setBackgroundToPrimaryColor(imageBackground);
                        playIndicator.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // Items that are not articles take their own thumbnail and never show the play
                    // indicator or the badge.
                    ContentItem.Thumbnail thumbnail = newsItem.getThumbnail();
                    if (thumbnail != null)
                    {
                        imageUrl = thumbnail.getUrl();
                        loadImage(imageBackground, imageUrl);
                        playIndicator.setVisibility(View.GONE);
                    }
                    else
                    {
                        playIndicator.setVisibility(View.GONE);
                        imageBackground.setImageResource(0);
                        ColorUtils.setBackgroundToPrimaryColor(imageBackground);
                    }
                    imageCount.setVisibility(View.INVISIBLE);
                }
            }
        }


        /**
         * Decodes at full display width by the image view's layout height and centre-crops, so the
         * bitmap Picasso produces matches the hero frame rather than the source size.
         */
        private void loadImage(ImageView imageView, String imageUrl)
        {
            RequestCreator request = picasso.load(imageUrl);
            request.centerCrop();
            request.resize(DisplayUtils.getDisplayWidth(), imageView.getLayoutParams().height);
            request.into(imageView);
        }
    }


    /**
     * One fetch for one section; the adapter receives the section stored in this task, not
     * whichever section was requested later.
     */
    private class FeedLoadTask extends AsyncTask<Void, Void, List<ContentItem>>
    {
        private Section section;


        public FeedLoadTask(Section section)
        {
            this.section = section;
        }


        @Override
        protected void onPreExecute()
        {
            // Runs on the main thread before doInBackground; the bar then stays visible until a
            // non-null result arrives.
            progressBar.setVisibility(View.VISIBLE);
        }


        // The carousel shows at most 10 items.
        private int getItemLimit(Section section)
        {
            // For example, itemCount 25 gives 10 and itemCount 4 gives 4.
            return Math.min(section.itemCount, 10);
        }

        @Override
        protected List<ContentItem> doInBackground(Void... params)
        {
            // Asks for at most the capped count, starting at offset 0 of the section's feed URL.
            List<ContentItem> contentItems = LiveStreamFetcher.fetchFeed(section.feedSource, section.getFeed().url, getItemLimit(section), 0);
            // For a slideshow feed every returned item is marked as a slideshow, which sends it
            // down the slideshow branch of setNewsItem.
            if (section.hasSlideshowFeed() && contentItems != null)
            {
                for (ContentItem contentItem: contentItems)
                {
                    contentItem.setIsSlideshow(true);
                }
            }
            return contentItems;
        }


        @Override
        protected void onPostExecute(List<ContentItem> newsItems)
        {
            if (newsItems != null)
            {
                carouselAdapter.setNewsItems(section, newsItems);
                carouselAdapter.notifyDataSetChanged();
                // Setting the adapter again after the notify makes the pager rebuild its pages
                // from the new list, starting at the first page.
                viewPager.setAdapter(carouselAdapter);
                viewPager.setVisibility(View.VISIBLE);
                // The dots appear only for two or more items; a single item shows no indicator.
                pageIndicator.setVisibility((newsItems.size()) > 1 ? View.VISIBLE : View.GONE);
                // Makes the indicator re-measure and redraw for the new page count.
                pageIndicator.requestLayout();
                pageIndicator.invalidate();
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
