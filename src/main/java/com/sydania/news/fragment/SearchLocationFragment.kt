/*
 * Lets the user search locations by text and shows the matches in a RecyclerView. Searches are
 * debounced: each call to searchLocation replaces one pending runnable on a Handler, so only the
 * latest query reaches the location API. Tapping a result adds it to the global config and to the
 * persisted saved-location list, then closes the host activity if it is a SearchLocationActivity.
 * onCreateView binds the views and onActivityCreated creates the adapter, so searchLocation and
 * the result callbacks need both to have run.
 */
package com.sydania.news.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydania.news.R
import com.sydania.news.activity.SearchLocationActivity
import com.sydania.news.appconfig.AppConfigManager
import com.sydania.news.model.config.AppConfig
import com.sydania.news.model.config.conditions.ConditionsLocation
import com.sydania.news.util.ColorUtils
import com.sydania.news.util.Prefs
import com.sydania.news.network.api.LocationApi
import com.sydania.news.weather.network.client.WeatherClient
import com.sydania.news.weather.network.model.Location
import com.sydania.news.widget.CustomTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import retrofit.Callback
import retrofit.Response
import retrofit.Retrofit

class SearchLocationFragment : Fragment() {

    /**
     * A no-argument Handler uses the Looper of the thread that builds the fragment, and the search
     * runnable runs on that thread.
     */
    private val handler = Handler()
    /**
     * One shared instance whose query is overwritten, so a pending search always uses the newest
     * text.
     */
    private val searchRunnable = SearchRunnable()

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LocationAdapter
    private lateinit var emptyText: CustomTextView
    private lateinit var loadingProgress: ProgressBar

    /**
     * Only refreshes the views, so the caller must already have handed the new list to the
     * adapter.
     */
    private fun showResults() {
        loadingProgress.visibility = View.GONE
        emptyText.visibility = View.GONE
        adapter.notifyDataSetChanged()
    }

    /**
     * Clears the list before showing the message, so stale results from an earlier search
     * disappear.
     */
    private fun showEmptyState() {
        adapter.setLocations(emptyList())
        adapter.notifyDataSetChanged()
        emptyText.setText(R.string.frn_message_empty_search_result)
        emptyText.visibility = View.VISIBLE
        loadingProgress.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This step needs recyclerView from onCreateView. context!! throws if the fragment is not
        // attached.
        adapter = LocationAdapter(context!!)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.frn_fragment_locations, container, false)
        recyclerView = view.findViewById(R.id.frn_recycler_view_locations)
        emptyText = view.findViewById(R.id.frn_text_empty)
        loadingProgress = view.findViewById(R.id.frn_progress_bar_loading)
        ColorUtils.setBackgroundToPrimaryColor(view.findViewById(R.id.frn_layout_root))
        return view
    }

    override fun onStop() {
        super.onStop()
        // Only the delayed, not-yet-started search is dropped; a request already enqueued is not
        // cancelled here.
        handler.removeCallbacks(searchRunnable)
    }

    /**
     * For example, calls with "Bos" and then "Bost" within 500 ms remove the first post, so only
     * "Bost" is searched, 500 ms after the last call.
     */
    fun searchLocation(query: String) {
        emptyText.visibility = View.GONE
        loadingProgress.visibility = View.VISIBLE

        handler.removeCallbacks(searchRunnable)
        searchRunnable.query = query
        handler.postDelayed(searchRunnable, 500)
    }

    /**
     * Keeps the list it is given without copying it and never notifies itself, so callers must
     * call notifyDataSetChanged after setLocations.
     */
    private inner class LocationAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        private var locations: List<Location> = ArrayList()

        fun setLocations(locations: List<Location>) {
            this.locations = locations
        }

        override fun getItemCount() = locations.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val location = locations[position]
            (holder as LocationViewHolder).setLocation(location)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return LocationViewHolder(inflater.inflate(R.layout.frn_list_item_location, parent, false))
        }

    }

    /**
     * An inner class, so onClick can call the fragment's searchLocation and reach its activity.
     */
    inner class LocationViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val locationText: TextView = view.findViewById(R.id.frn_text_location) as TextView
        private val locationImage: ImageView = view.findViewById(R.id.frn_image) as ImageView
        private var location: Location? = null

        /**
         * Removes any drawable and image that the item layout carries, leaving only the text.
         */
        init {
            locationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            locationImage.setImageDrawable(null)
            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // location is set by setLocation when the row is bound; a click before that throws on
            // !!.
            Log.d(TAG, "location clicked" + location!!.name)
            val pickedLocation = ConditionsLocation(location?.name, -180f, -180f, true, location?.postalCode)
            // Queues a new debounced search for the picked name.
            searchLocation(location!!.name)
            AppConfigManager.getInstance().appConfig.addToGlobalLocation(pickedLocation)
            // The same location picked twice is appended twice, since nothing checks for
            // duplicates.
            val locations = AppConfig.savedConditionsLocations
            locations.add(pickedLocation)
            // The anonymous TypeToken subclass keeps the generic list type so that Gson serializes
            // ConditionsLocation elements.
            val locationListTypeToken = object : TypeToken<ArrayList<ConditionsLocation>>() {

            }.type
            // The whole list is written on each pick, replacing the stored JSON.
            Prefs.setPref("user_saved_locations", Gson().toJson(locations, locationListTypeToken))

            // The local copy lets the is-check smart-cast to SearchLocationActivity.
            val activity = activity
            if (activity is SearchLocationActivity) {
                activity.finish()
            }
        }

        fun setLocation(location: Location) {
            this.location = location
            locationText.text = location.name
        }
    }

    private inner class SearchRunnable : Runnable {
        var query: String? = null

        /**
         * A new LocationApi is created on every run.
         */
        override fun run() {
            val locationApi = WeatherClient.client.create(LocationApi::class.java)
            // A null or empty query skips the network call and shows the search prompt instead.
            if (!TextUtils.isEmpty(query)) {
                // The affiliate id passes through safe calls and may be null.
                locationApi.getLocations(query, AppConfigManager.getInstance().appConfig?.customer?.affiliateId).enqueue(object : Callback<List<Location>> {
                    override fun onResponse(response: Response<List<Location>>?, retrofit: Retrofit) {
                        if (response != null) {
                            val locations = response.body()
                            Log.i(TAG, "Inside API Call response" + locations + retrofit.baseUrl())
                            // An empty list shows the empty message, as no list does.
                            if (locations != null && locations.isNotEmpty()) {
                                adapter.setLocations(locations)
                                showResults()
                            } else {
                                Log.i(TAG, "No location found")
                                showEmptyState()
                            }
                        } else {
                            Log.i(TAG, "Location response is null")
                            showEmptyState()
                        }
                    }

                    // A failed request shows the same empty-result message as a response with no
                    // matches.
                    override fun onFailure(t: Throwable) {
                        Log.e(TAG, "Error in searching location by postal code", t)
                        showEmptyState()
                    }
                })
            } else if (activity != null && isAdded) {
                Log.d(TAG, "Search with empty query")
                adapter.setLocations(emptyList())
                adapter.notifyDataSetChanged()
                emptyText.text = getString(R.string.frn_search_by_city_or_zip_code)
                emptyText.visibility = View.VISIBLE
                loadingProgress.visibility = View.GONE
            }
        }
    }

    companion object {
        private val TAG = SearchLocationFragment::class.java.simpleName
    }
}
