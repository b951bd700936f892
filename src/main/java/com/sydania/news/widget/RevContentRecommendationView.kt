package com.sydania.news.widget

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydania.news.App
import com.sydania.news.R
import com.sydania.news.appconfig.AppConfigManager
import com.sydania.news.network.api2.RecommendationApi
import com.sydania.news.network.client2.RevContentClient
import com.sydania.news.network.response.RecommendationContentResponse
import com.sydania.news.session.RecommendationListener
import com.sydania.news.util.DisplayUtils
import com.squareup.picasso.Picasso
import org.apache.commons.lang3.StringUtils
import java.net.URLEncoder
import retrofit.Callback
import retrofit.Response
import retrofit.Retrofit

/**
 *
 * This view is shown to display recommended article list provided by RevContent network
 *
 *
 * This view works in two steps. First it inflates views and does that's necessary preparation
 * (such as inflate header view and sub view or recyclerView), Then once [loadRecommendations] called it loads
 * the recommendation items, puts them to the recyclerView and makes the view visible
 */
class RevContentRecommendationView : LinearLayout {

    private var recyclerView:RecyclerView?
    private var adapter:RecommendationAdapter? = null
    private var columnCount = 0
    private var recommendationClickListener: RecommendationListener? = null

    //the function to create an instance programmatically
    constructor(context: Context) : this(context, null)

    //the function is used to create an instance from xml
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    //the function is used to create an instance from xml and inflate a style as well
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        //initialize view attributes
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        // Stays hidden until setRecommendations runs, so nothing shows when loading fails or
        // returns no items.
        visibility = View.GONE //to make view invisible while it is not ready to show

        val inflater = LayoutInflater.from(context)

        //inflate and add header view
        val header = inflater.inflate(R.layout.frn_recommendation_header_taboola, this, false)
        addView(header)

        //get header view and make it clickable and set text to it
         val poweredText = header.findViewById<CustomTextView>(R.id.frn_text_sponsored_by_taboola)
         poweredText.text = context.getString(R.string.frn_sponsored_by_rev_content)
        // The click is forwarded only when a listener is set and the configured URL is non-empty.
        poweredText.setOnClickListener{
             val url = context.resources.getString(R.string.frn_recommendation_rev_content_url)
             if(!TextUtils.isEmpty(url) && (recommendationClickListener != null)){
                 recommendationClickListener?.onRecommendationClicked(url)
             }
         }

        //create and add recycler view
        recyclerView = RecyclerView(context)
        addView(recyclerView)
    }


     /**
      * Creates a new WebView on every read just to get the default user agent and destroys it
      * after, so it must be read on the main thread.
      */
     private val userAgent:String?
         get() {
             val webView = WebView(context)
             val agent = webView.settings.userAgentString
             webView.destroy()
             return agent
         }


    //internal method to bind list of recommendation items to adapter and set them to recyclerView
    private fun setRecommendations(recommendations: List<RecommendationContentResponse.RecommendationItem>){
        // The column count is read before the adapter is created, because view holders use it to
        // size their images.
        columnCount = context.resources.getInteger(R.integer.taboola_recommendation_column)
        adapter = RecommendationAdapter(context, recommendations)
        recyclerView?.layoutManager = GridLayoutManager(context, columnCount)
        recyclerView?.adapter = adapter
        visibility = View.VISIBLE //to make view visible again
    }

    /**
     * The method will load recommendation item for given url and set it to recyclerView that's inflated.
     * Once the items are loaded, the view is made visible
     *
     * @param url an article url
     */
    fun loadRecommendations(url:String){
        // Does nothing when no revContent provider is configured. The request asks for up to 5
        // items starting at offset 0, and the article URL is sent UTF-8 encoded.
        val providerSetting =   AppConfigManager.getInstance().appConfig.providerSettings.getProvider("revContent")
        if(providerSetting != null) {
                val call = RevContentClient.getClient().create(RecommendationApi::class.java)
                .getRecommendation( providerSetting.apiKey, providerSetting.accountId, providerSetting.widgetId, providerSetting.siteId,
                 0, 5, URLEncoder.encode(url, "UTF-8"), userAgent)
                call.enqueue(object : Callback<RecommendationContentResponse>{
                    override fun onFailure(t: Throwable?) {
                        Log.e("RevContent", "Fetching RevContent recommendation failed. t = $t")
                    }

                    override fun onResponse(
                        response: Response<RecommendationContentResponse>?,
                        retrofit: Retrofit?
                    ) {
                        // Only successful, non-empty responses make the view visible. Failures and
                        // empty lists leave it hidden.
                        if((response != null) && response.isSuccess() && response.body() != null){
                            val recommendations = response.body().content
                            if(recommendations.isNotEmpty()){
                                setRecommendations(recommendations)
                            }
                        }
                    }

                })
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The column count is re-read because the integer resource can differ by orientation.
        // Holders that already exist keep the sizes computed for the old count.
        columnCount = context.resources.getInteger(R.integer.taboola_recommendation_column)
        if(recyclerView?.adapter != null){
            recyclerView?.layoutManager = GridLayoutManager(context, columnCount)
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    //Recommendation item click listener to let client know when user click specific item
    fun setRecommendationClickListener(listener: RecommendationListener){
        recommendationClickListener = listener
    }

    /**
     * <h5>Adapter</h5>
     * <p> Adapter that display recommendation item and bind it to view
     */
    private inner class RecommendationAdapter(context: Context, internal val recommendations: List<RecommendationContentResponse.RecommendationItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        private val inflater = LayoutInflater.from(context)

        override fun getItemCount(): Int {
            return recommendations.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as RecommendationViewHolder
            viewHolder.setRecommendation(recommendations[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.frn_list_item_recommendation_taboola, parent, false)
            return RecommendationViewHolder(view)
        }

    }

    /**
     * <p><h5>view holder</h5></p>
     * <p> View holder that binds recommendation item and display it on the screen
     */
    private inner class RecommendationViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener{

        private val thumbnail:ImageView
        private val titleView: CustomTextView
        private val brandingView:CustomTextView
        private val picasso: Picasso
        private val context: Context
        private var recommendation: RecommendationContentResponse.RecommendationItem? = null

        init {
            view.setOnClickListener(this)
            context = view.context
            picasso = Picasso.with(context)
             thumbnail = view.findViewById(R.id.frn_image_thumbnail)
             titleView = view.findViewById(R.id.frn_text_title)
             brandingView = view.findViewById(R.id.frn_text_branding)
            val margin = context.resources.getDimensionPixelSize(R.dimen.frn_recommendation_taboola_margin_horizontal)
            val maxWidth = DisplayUtils.getDisplayWidth() - 2*margin //total width excluding margin
            // Example: display width 1080 with a margin of 20 gives maxWidth 1040. With 2 columns
            // the image is 520 wide and 346 high, a 3:2 ratio using integer division.
            val imageWidth = maxWidth/columnCount //each item image width excluding margin
            val imageHeight = 2*imageWidth/3
            thumbnail.layoutParams.width = imageWidth
            thumbnail.layoutParams.height = imageHeight
            titleView.width = imageWidth
            brandingView.width = imageWidth

        }

        override fun onClick(v: View) {
            if((recommendation != null) && !TextUtils.isEmpty(recommendation?.url)){
                var url = recommendation?.url
                if(!url!!.startsWith("https://") && !url.startsWith("http://")){
                    url = if(recommendation?.url!!.startsWith("//")){
                        "http:${recommendation?.url}"
                    }
                    else{
                        "http://${recommendation?.url}"
                    }
                }
                recommendationClickListener?.onRecommendationClicked(url) //send `click` event to listener
            }
        }

        internal fun setRecommendation(recommendation: RecommendationContentResponse.RecommendationItem){
            this.recommendation = recommendation
            titleView.text = recommendation.headline
            brandingView.text = recommendation.brand
            // Without an image, the previous thumbnail is cleared and its pending load cancelled so
            // a recycled holder does not show another item's picture.
            if(!StringUtils.isEmpty(recommendation.image)) {
                picasso.load(recommendation.image).resize(thumbnail.layoutParams.width, thumbnail.layoutParams.height).centerCrop().into(thumbnail)
            }
            else{
                picasso.cancelRequest(thumbnail)
                thumbnail.setImageResource(0)
                thumbnail.setBackgroundColor(App.getContext().resources.getColor(R.color.white_glass))
            }
        }
    }

    companion object

}
