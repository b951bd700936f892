/*
 * Hosts a navigation drawer whose rows are drawn by a RecyclerView and turns taps on those rows
 * into screen launches, pager moves and region changes. The host hands in a flat list of
 * NavigationMenuItem rows. MenuAdapter picks a holder by each row's type, and
 * MenuItemViewHolder.onClick decides by type and title whether to start an activity, call
 * handleSection or call back through NavigationMenuListener. selectedTitle and currentSection are
 * shared by all rows: setItem compares each row's title with selectedTitle to draw the selection
 * bar. setNavigationMenuItems, setRegionIndex and setSelectedItemTitle do not redraw, so the host
 * calls bindMenu after them.
 */
package com.sydania.news

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydania.news.activity.ClosingActivity
import com.sydania.news.activity.InboxActivity
import com.sydania.news.activity.LinkActivity
import com.sydania.news.activity.RadarMapActivity
import com.sydania.news.activity.RainRadarMapActivity
import com.sydania.news.activity.SearchArticleActivity
import com.sydania.news.activity.SectionActivity
import com.sydania.news.activity.SettingsActivity
import com.sydania.news.activity.TrafficMapActivity
import com.sydania.news.activity.WeatherActivity
import com.sydania.news.activity.WebActivity
import com.sydania.news.appconfig.AppConfigManager
import com.sydania.news.model.config.Region
import com.sydania.news.model.config.Section
import com.sydania.news.util.AppInfo
import com.sydania.news.util.ColorUtils
import com.google.android.material.navigation.NavigationView
import org.apache.commons.lang3.StringUtils

/**
 * Replaces NavigationView's own menu with a RecyclerView added as its child, and reports user
 * choices through the listener set by setEventListener.
 */
class NavigationMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NavigationView(context, attrs, defStyleAttr) {
    private val recyclerView = RecyclerView(context)
    private var adapter: MenuAdapter
    /**
     * Rows are marked by plain string equality with this, so two rows with the same title are both
     * marked.
     */
    private var selectedTitle: String? = null
    private var listener: NavigationMenuListener? = null
    /**
     * Last section opened through handleSection, or the first enabled section of a newly chosen
     * region; restored into selectedTitle when the region list collapses.
     */
    private var currentSection: Section? = null
    
    /**
     * Stored in NavigationMenuItem.type and returned as the RecyclerView view type; only
     * TYPE_DIVIDER gets its own holder, and all other values share MenuItemViewHolder and are told
     * apart in onClick.
     */
    companion object {
        const val TYPE_REGION = 0
        const val TYPE_DIVIDER = 1
        const val TYPE_SELECTOR = 2
        const val TYPE_SETTINGS = 3
        const val TYPE_FEED = 4
        const val TYPE_INBOX = 5
    }
    
    init {
        adapter = MenuAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        addView(recyclerView)
    }
    
    /**
     * True only when the default weather provider is named exactly "wsi" and that provider exists
     * and reports an SDK key; the radar row uses this to choose between its two map screens.
     */
    private fun hasWsiSdkKey(): Boolean {
        val appConfig = AppConfigManager.getInstance().appConfig
        val defaultProviderName = appConfig.weather.defaultProviderName
        return if (defaultProviderName == "wsi") {
            val conditionsProvider = appConfig.getConditionsProvider(defaultProviderName)
            return (conditionsProvider != null && conditionsProvider.hasSdkKey())
        } else {
            false
        }
    }
    
    /** Opens a section as a tap on its row does. */
    fun handleSection(section: Section?, context: Context) {
        // A null section does nothing; otherwise currentSection is updated before any branch, even
        // one that opens nothing.
        if (section != null) {
            currentSection = section
            // section is homepage
            if (section.isHomepage()) {
                // The homepage is always page 0 of the host's pager, and this branch does not call
                // sectionChanged.
                listener?.setCurrentItem(0)
                applySection(section)
            } else {
                val feed = section.feed
                // When this returns true no screen opens, but sectionChanged below still fires.
                if (!feedOrSectionIsMissing(section, feed)) {
                    val openInInternalBrowser = section.sectionType.equals("internalBrowser", true)
                    val openInExternalBrowser = section.sectionType.equals("externalBrowser", true)
                    // check if it should be open in webview
                    if (openInExternalBrowser || openInInternalBrowser) {
                        when (section.sectionType) {
                            "externalBrowser" -> {
                                // External browser sections go to LinkActivity with the feed url.
                                val intent = LinkActivity.newIntent(context, section.title, feed!!.url)
                                context.startActivity(intent)
                            }
                            "internalBrowser" -> {
                                // The last argument is the inverse of showAds, so a section that
                                // shows ads passes false.
                                val intent = WebActivity.newIntent(context, section.title, feed!!.url, !section.showAds())
                                context.startActivity(intent)
                            }
                        }
                    } else {
                        // Null when no listener is set; the check below treats that the same as
                        // -1.
                        val sectionPosition = listener?.getSectionPosition(section)
                        // without a page in the pager the section opens in its own screen
                        if (sectionPosition == null || sectionPosition == -1) {
                            if (section.isClosing()) {
                                context.startActivity(ClosingActivity.newIntent(context, section))
                            } else if (section.isStandard()) {
                                context.startActivity(SectionActivity.newIntent(context, section))
                            }
                        } else {
                            listener?.setCurrentItem(sectionPosition)
                            applySection(section)
                        }
                    }
                }
                // Reported for every non-homepage section that reaches this point, whether or not
                // a screen was opened.
                listener?.sectionChanged(section)
            }
        }
    }
    
    // true when there is neither a feed url nor sub-sections for an enabled, non-closing section
    private fun feedOrSectionIsMissing(section: Section, feed: Section.Feed?): Boolean {
        // Example: a feed with an empty url, no sub-sections, enabled and not closing gives true;
        // adding one sub-section makes it false.
        val subSections = section.subSections
        return (feed == null || StringUtils.isEmpty(feed.url)) && (subSections == null || subSections.size <= 0) && section.enabled && !section.isClosing()
    }

    /**
     * Marks the section's title as selected and redraws every row so the selection bar moves.
     */
    private fun applySection(section: Section) {
        selectedTitle = section.title
        bindMenu()
    }

    /**
     * Full rebind of all rows; this is the only refresh for changes made through the setters
     * below.
     */
    fun bindMenu() {
        adapter.notifyDataSetChanged()
    }
    
    fun getSelectedItemTitle() = selectedTitle
    
    fun setEventListener(listener: NavigationMenuListener) {
        this.listener = listener
    }
    
    /**
     * Changes the count on the inbox row found by the last setNavigationMenuItems call; with no
     * such row it only redraws.
     */
    fun setInboxCount(count: Int) {
        adapter.setInboxCount(count)
    }
    
    fun setNavigationMenuItems(items: ArrayList<NavigationMenuItem>) {
        adapter.setMenuItems(items)
    }
    
    /**
     * Position of the region selector row that openRegion expands after; -1 also makes setItem use
     * the plain title padding for every row.
     */
    fun setRegionIndex(regionIndex: Int) {
        adapter.regionIndex = regionIndex
    }
    
    /**
     * Does not redraw; call bindMenu to show the change.
     */
    fun setSelectedItemTitle(title: String) {
        this.selectedTitle = title
    }
    
    /**
     * One drawer row. childItems holds the region names listed when a selector expands, count -1
     * means no counter, and iconId is set on the right-hand icon view as given.
     */
    class NavigationMenuItem @JvmOverloads constructor(
            var title: String,
            var titleLeftImageIcon: Int,
            var type: Int,
            var description: String = "",
            val childItems: List<String>? = null,
            var section: Section? = null,
            var iconId: Int = 0,
            var count: Int = -1) {
        /**
         * Expanded state of a selector row; a closed selector shows the make-default button.
         */
        var isOpen: Boolean = false
    }
    
    interface NavigationMenuListener {
        fun closeDrawer()
        fun regionChanged(region: Region)
        fun sectionChanged(section: Section)
        fun setCurrentItem(position: Int)
        /**
         * Asks the host to rebuild the list; onClick uses this to collapse an expanded region
         * list.
         */
        fun needPopulateMenu()
        /**
         * Returns -1 when the section has no page in the host's pager.
         */
        fun getSectionPosition(section: Section): Int
    }
    
    /**
     * A 1dp translucent bar that ignores taps and focus; onBindViewHolder never binds it.
     */
    private inner class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.frn_white_opacity_15))
            itemView.minimumHeight = AppInfo.dpToPx(1, itemView.context)
            itemView.isClickable = false
            itemView.isFocusable = false
            itemView.isFocusableInTouchMode = false
        }
    }
    
    
    private inner class MenuAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var inboxItem: NavigationMenuItem? = null
        /**
         * setMenuItems keeps the caller's list as given, while openRegion swaps in a new list that
         * holds the same item objects.
         */
        private var menuItems: ArrayList<NavigationMenuItem> = ArrayList<NavigationMenuItem>()
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        var regionIndex = 0
            internal set
        
        override fun getItemCount() = menuItems.size
        override fun getItemViewType(position: Int) = menuItems[position].type
        
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = menuItems[position]
            // Divider rows have nothing to bind; every other type was created as a
            // MenuItemViewHolder in onCreateViewHolder, so the cast holds.
            if (item.type != TYPE_DIVIDER) {
                (holder as MenuItemViewHolder).setItem(item)
            }
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var holder: RecyclerView.ViewHolder
            if (TYPE_DIVIDER != viewType) {
                val view = inflater.inflate(R.layout.frn_list_item_navigation_menu, parent, false)

                holder = MenuItemViewHolder(view)
            } else {
                // A plain View whose height comes from the minimumHeight set by DividerViewHolder.
                holder = DividerViewHolder(View(parent.context))
            }
            
            return holder
        }
        
        /**
         * Keeps rows 0 to regionIndex, drops the rest and appends one TYPE_REGION row per child
         * name. Example: 8 rows, regionIndex 3 and two children give 4 kept rows plus 2 new ones,
         * 6 in all. The selector must have childItems. The dropped rows come back only when the
         * host rebuilds the list after needPopulateMenu.
         */
        internal fun openRegion() {
            val item = menuItems[regionIndex]
            menuItems = ArrayList(menuItems.subList(0, regionIndex + 1))
            item.childItems!!.forEach {
                menuItems.add(NavigationMenuItem(it, 0, TYPE_REGION))
            }
            
            // Taken before the title is replaced below, so a region row whose name equals the
            // selector's old title shows the selection bar.
            selectedTitle = item.title
            // The selector item object itself is changed, so the caller's copy of it shows the
            // arrow and the new title too.
            menuItems[regionIndex].iconId = R.drawable.frn_ic_arrow_up
            menuItems[regionIndex].title = resources.getString(R.string.frn_choose_region)
            menuItems[regionIndex].description = ""
            notifyDataSetChanged()
        }
        
        internal fun setInboxCount(count: Int) {
            inboxItem?.count = count
            notifyDataSetChanged()
        }
        
        /**
         * No redraw happens here; inboxItem is the first TYPE_INBOX row, or null when there is
         * none.
         */
        internal fun setMenuItems(menuItems: ArrayList<NavigationMenuItem>) {
            this.menuItems = menuItems
            inboxItem = this.menuItems.firstOrNull {
                it.type == TYPE_INBOX
            }
        }
    }
    
    private inner class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Used for resources in setItem, while onClick starts activities from the tapped view's
         * context.
         */
        private val context: Context = App.getContext()
        private val counterView: TextView = itemView.findViewById(R.id.frn_counter)
        private val descriptionView: TextView = itemView.findViewById(R.id.frn_text_description)
        private val iconView: ImageView = itemView.findViewById(R.id.frn_image_icon)
        private val makeDefaultView: TextView = itemView.findViewById(R.id.frn_text_make_default)
        private val selectorView: View = itemView.findViewById(R.id.frn_view_selector)
        private val titleView: TextView = itemView.findViewById(R.id.frn_text_title)
        
        private var item: NavigationMenuItem? = null
        
        
        /**
         * Rows with an empty title are ignored. Settings, feed and inbox rows are matched by title
         * against localized strings in a fixed order, and any title matching none of these falls
         * through to openSection. Region rows switch or collapse the region list, and selector
         * rows toggle it.
         */
        override fun onClick(v: View) {
            val context = v.context
            val title = item!!.title
            val type = item!!.type
            
            if (!TextUtils.isEmpty(title)) {
                var handled = true
                if (type == TYPE_SETTINGS || type == TYPE_FEED || type == TYPE_INBOX) {
                    if (title.equals(context.getString(R.string.frn_inbox))) {
                        context.startActivity(Intent(context, InboxActivity::class.java))
                    } else if (title.equals(context.getString(R.string.frn_search))) {
                        context.startActivity(Intent(context, SearchArticleActivity::class.java))
                    } else if (title.equals(context.getString(R.string.frn_weather))) {
                        context.startActivity(Intent(context, WeatherActivity::class.java))
                    } else if (title.equals(context.getString(R.string.frn_traffic))) {
                        // With traffic disabled nothing opens, but the drawer still closes below.
                        if (AppConfigManager.getInstance().appConfig.trafficEnabled()) {
                            context.startActivity(Intent(context, TrafficMapActivity::class.java))
                        }
                    } else if (title.equals(context.getString(R.string.frn_radar))) {
                        val appConfig = AppConfigManager.getInstance().appConfig
                        val weatherEnabled: Boolean = appConfig.weatherEnabled()
                        // With weather disabled nothing opens. With weather enabled but no radar
                        // block, a toast is shown instead.
                        if (weatherEnabled) {
                            if (appConfig.weather.radarBlock != null) {
                                if (hasWsiSdkKey()) {
                                    context.startActivity(Intent(context, RadarMapActivity::class.java))
                                } else {
                                    context.startActivity(Intent(context, RainRadarMapActivity::class.java))
                                }
                            } else {
                                Toast.makeText(context, R.string.frn_alert_radar_disabled, Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else if (title.equals(context.getString(R.string.frn_settings))) {
                        context.startActivity(Intent(context, SettingsActivity::class.java))
                    } else {
                        openSection(context)
                    }
                } else if (type == TYPE_REGION) {
                    val appConfigManager = AppConfigManager.getInstance()
                    val selectedRegion = appConfigManager.selectedRegion
                    // Tapping the region that is already selected only collapses the list.
                    if (selectedRegion.name != title) {
                        // Every listed region name must exist in the parent config, and the new
                        // region must have an enabled section, because first throws when nothing
                        // matches.
                        val region = appConfigManager.parentAppConfig.regions.first {
                            it.name == title
                        }
                        
                        appConfigManager.selectRegion(region)
                        val regionConfig = appConfigManager.getRegionConfig(region!!)
                        currentSection = regionConfig.sections.first {
                            it.enabled
                        }
                        selectedTitle = currentSection?.title
                        // The host receives the region and rebuilds the menu; this method does not
                        // redraw it.
                        listener?.regionChanged(region!!)
                    } else {
                        selectedTitle = currentSection?.title
                        item?.isOpen = false
                        listener?.needPopulateMenu()
                    }
                } else if (type == TYPE_SELECTOR) {
                    // Selector taps leave the drawer open so the user can pick a region.
                    handled = false
                    val menuItem = item
                    if (menuItem != null) {
                        if (menuItem.isOpen) {
                            selectedTitle = currentSection?.title
                            menuItem.isOpen = false
                            // Collapsing is done by asking the host to rebuild the full list.
                            listener?.needPopulateMenu()
                        } else {
                            menuItem.isOpen = true
                            // Expanding is done in place by the adapter, which redraws itself.
                            adapter.openRegion()
                        }
                    }
                }
                
                // Every tap other than on a selector closes the drawer; rows are redrawn only when
                // the tapped item is still flagged open.
                if (handled) {
                    listener?.closeDrawer()
                    if (item != null && item!!.isOpen) {
                        bindMenu()
                    }
                }
            }
        }
    
        /**
         * Holders are recycled, so every view property is set on each bind. The title is
         * upper-cased with the default locale. The selection bar is shown for a title equal to
         * selectedTitle, except on selector rows, and is otherwise INVISIBLE so the row layout
         * does not shift.
         */
        fun setItem(item: NavigationMenuItem) {
            this.item = item
            val title = item.title
            val upperCaseTitle = title.toUpperCase()
            titleView.setText(upperCaseTitle)
    
            val sdk_int = Build.VERSION.SDK_INT
            if (sdk_int >= Build.VERSION_CODES.LOLLIPOP) {
                if (item.titleLeftImageIcon != 0) {
                    // On Lollipop and later the title icon is tinted with the primary foreground
                    // color.
                    val drawable = resources.getDrawable(item.titleLeftImageIcon, null)
                    val countDrawable = resources.getDrawable(R.drawable.frn_counter_bg, null)
            
                    DrawableCompat.setTint(drawable, ColorUtils.getPrimaryForegroundColor())
                    DrawableCompat.setTint(countDrawable, ColorUtils.darker(ColorUtils.getPrimaryBackgroundColor(), 0.9f))
            
                    titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                }
            } else {
                // Older versions set the raw icon resource without tinting.
                titleView.setCompoundDrawablesWithIntrinsicBounds(item.titleLeftImageIcon, 0, 0, 0)
            }
    
            // Rows without an icon clear the one a recycled row still shows.
            if (item.titleLeftImageIcon == 0) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(item.titleLeftImageIcon, 0, 0, 0)
            }
            titleView.setTextColor(ColorUtils.getPrimaryForegroundColor())
            val type = item.type
            // Feed and region rows are indented with the section padding, unless regionIndex is
            // -1, in which case every row uses the title padding.
            if (adapter.regionIndex == -1 || (type != TYPE_FEED && type != TYPE_REGION)) {
                val padding = context.getResources().getDimensionPixelOffset(R.dimen.frn_nav_title_text_padding_left)
                titleView.setPadding(padding, 0, 0, 0)
            } else {
                val padding = context.getResources().getDimensionPixelOffset(R.dimen.frn_nav_title_section_padding_left)
                titleView.setPadding(padding, 0, 0, 0)
            }
    
            // The "choose region" header that openRegion sets is drawn at 60% opacity.
            if (item.title == context.getResources().getString(R.string.frn_choose_region)) {
                titleView.setAlpha(0.6f)
            } else {
                titleView.setAlpha(1f)
            }
            
            // Only selector rows show a description, and only when it is not empty.
            if (type == TYPE_SELECTOR && !TextUtils.isEmpty(item.description)) {
                descriptionView.setText(item.description)
                descriptionView.setVisibility(View.VISIBLE)
                descriptionView.setTextColor(ColorUtils.getPrimaryForegroundColor())
            } else {
                descriptionView.setVisibility(View.GONE)
            }
            
            iconView.setImageResource(item.iconId)
            iconView.setVisibility(View.VISIBLE)
            iconView.setColorFilter(ColorUtils.getPrimaryForegroundColor())
            
            counterView.setVisibility(View.GONE)
            counterView.setTextColor(ColorUtils.getPrimaryForegroundColor())
    
            val itemCount = item.count
            // Any count of 0 or more, including 0, shows the counter in place of the icon.
            if (itemCount > -1) {
                counterView.setText(Integer.toString(itemCount))
                counterView.setVisibility(View.VISIBLE)
                iconView.setVisibility(View.GONE)
            }
    
            // selector
            selectorView.setVisibility(if (StringUtils.equals(item.title, selectedTitle) && !(item.type == TYPE_SELECTOR)) View.VISIBLE else View.INVISIBLE)
            selectorView.setBackgroundColor(ColorUtils.getPrimaryForegroundColor())
    
            val appConfigManager = AppConfigManager.getInstance()
            val selectedRegion = appConfigManager.selectedRegion
            val defaultRegion = appConfigManager.defaultRegion
            // The make-default button appears only on a closed selector when the selected region
            // differs from the default; if either region is null, its visibility is left as the
            // recycled row had it.
            if (selectedRegion != null && defaultRegion != null) {
                val showSetDefaultButton = selectedRegion.name != defaultRegion.name
        
                makeDefaultView.setVisibility(if (type == TYPE_SELECTOR && !item.isOpen && showSetDefaultButton) View.VISIBLE else View.GONE)
                makeDefaultView.setTextColor(ColorUtils.getPrimaryForegroundColor())
            }
        }
    
        /**
         * The make-default dialog names the bound row's title; confirming makes the selected
         * region the default and hides the button at once, without a rebind.
         */
        init {
            makeDefaultView.setOnClickListener { v ->
                val title = this@NavigationMenuView.context.getString(R.string.frn_change_default_region_title, item!!.title)
                val message = this@NavigationMenuView.context.getString(R.string.frn_change_default_region_message, item!!.title)
                AlertDialog.Builder(v.context)
                        .setCancelable(true)
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeButton(R.string.frn_cancel) {dialog,which ->
                            dialog.dismiss()
                        }
                        .setPositiveButton(R.string.frn_change, DialogInterface.OnClickListener {dialog,which ->
                            val appConfigManager = AppConfigManager.getInstance()
                            appConfigManager.makeSelectedRegionDefault()
                            makeDefaultView.visibility = View.GONE
                        })
                        .show()
            }
            // The whole row routes taps to onClick above.
            itemView.setOnClickListener(this)
            
        }
    
        /**
         * Passes the row's section, which may be null, in which case handleSection does nothing.
         */
        private fun openSection(context: Context) {
            handleSection(item!!.section, context)
        }
    }
}
