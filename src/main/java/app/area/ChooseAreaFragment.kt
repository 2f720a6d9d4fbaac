/*
 * Shows the list of ski areas with tabs for sorting by name, by distance or showing favorites, a
 * search box that filters by text, and pin toggles stored in SharedPreferences. Dependencies are
 * injected in onCreate and the list, adapter and tabs are built in onViewCreated. onResume starts
 * a five-second connectivity poll and event-bus subscriptions, and onPause tears them down. New
 * area summaries always go through setAreas and then applyTabSort, so the selected tab decides
 * what the adapter shows. Changes to the location permission flow from the model into the hint
 * view, and pin changes are announced with PinnedChangedEvent.
 */
package app.area

import android.Manifest
import android.app.SearchManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.AnalyticsEvents
import app.area3.DimenUtils
import app.area3.DividerDecoration
import app.area3.OffsetTarget
import app.area3.setVisible
import app.areas2.AreaListAdapter
import app.attrs.AppModel
import app.attrs.Injector
import app.data.ConnectivityChecker
import app.data.DozeManager
import app.events.AreaSummariesDistanceChangedEvent
import app.events.AreaSummariesEvent
import app.events.PinnedChangedEvent
import app.events.SignInRequestedEvent
import app.remote2.AreaSummaries
import app.remote2.AreaSummariesSource
import app.remote2.AuthSession
import app.remote2.BookingSettings
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.general.PermissionHintView
import event.EventBus
import logging.Logger
import permission.AccessState
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as its own search-text listener and list event listener. The injected lateinit fields must
 * be filled in onCreate before any lifecycle method that reads them runs.
 */
class ChooseAreaFragment : Fragment(), SearchView.OnQueryTextListener, AreaListAdapter.AreaEventListener {

    companion object {
        fun newInstance(): ChooseAreaFragment {
            return ChooseAreaFragment()
        }
    }

    @Volatile
    @Inject
    lateinit var appContext: Context
    /**
     * Ad visibility reads the start count from this instance, while pin state is read and written
     * through prefs below.
     */
    @Volatile
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    @Inject
    lateinit var areaSummaryService: AreaSummariesSource
    @Inject
    lateinit var userService: AuthSession
    @Inject
    lateinit var bookingSettings: BookingSettings
    @Inject
    lateinit var eventBus: EventBus
    @Inject
    lateinit var prefs: SharedPreferences
    @Inject
    lateinit var connectivityChecker: ConnectivityChecker
    @Inject
    lateinit var model: AppModel
    @Volatile
    @Inject
    lateinit var adRequest: AdRequest

    /**
     * The timer is created in onResume and cleared in onPause. The permission subscription lives
     * from onViewCreated to onDestroyView.
     */
    private var refreshTimer: rx.Subscription? = null
    private var permissionSubscription: rx.Subscription? = null

    private lateinit var areaAdapter: AreaListAdapter
    private var analytics: FirebaseAnalytics? = null

    /**
     * Holds the event-bus subscriptions made in onResume. onPause unsubscribes and clears them, so
     * a later resume does not stack duplicate handlers.
     */
    private val subscriptions = mutableListOf<rx.Subscription>()

    /**
     * Each getter looks the view up again on every access through requireView, so it throws if
     * called when the fragment has no view.
     */
    private val change_area_list get() = requireView().findViewById<RecyclerView>(R.id.change_area_list)
    private val toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)
    private val appBarLayout get() = requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
    private val header_image get() = requireView().findViewById<ImageView>(R.id.header_image)
    private val ad_view get() = requireView().findViewById<AdView>(R.id.ad_view)
    private val tabLayout get() = requireView().findViewById<TabLayout>(R.id.tabLayout)
    private val permission_hint get() = requireView().findViewById<PermissionHintView>(R.id.permission_hint)

    /**
     * Runs on every poll tick, and the tick count is ignored. When offline the adapter shows
     * pinned areas only, and when online it shows all areas. Each tick calls notifyDataSetChanged
     * even if nothing changed.
     */
    private fun onRefreshTick(t: Long) {
        if (connectivityChecker.isConnected()) {
            disableFilter()
        } else {
            enableFilter()
        }
    }

    private fun onPermissionStatusChanged(state: AccessState) {
        updatePermissionHint(state)
    }

    /**
     * Waits for a global layout pass so the list has been laid out before the targets are placed.
     * It removes itself first so the two-step tour is built and started once.
     */
    private class ShowcaseLayoutListener(private val view: View,
                                         private val fragment: ChooseAreaFragment,
                                         private val showcase: MaterialShowcaseSequence) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val target1 = OffsetTarget(fragment.change_area_list, 4f, 2f)
            val target2 = OffsetTarget(fragment.change_area_list, 1f, 5f)
            val sc1 = MaterialShowcaseView.Builder(fragment.activity)
                    .setTarget(target1)
                    .setDismissText(R.string.sc_got_it)
                    .setContentText(R.string.sc_choose_area)
                    .setDelay(100)
                    .renderOverNavigationBar()
                    .build()
            val sc2 = MaterialShowcaseView.Builder(fragment.activity)
                    .setTarget(target2)
                    .setDismissText(fragment.getString(R.string.sc_OK))
                    .setContentText(R.string.sc_pin_area)
                    .setDelay(0)
                    .renderOverNavigationBar()
                    .build()
            showcase.addSequenceItem(sc1)
            showcase.addSequenceItem(sc2)
            showcase.start()
        }
    }

    /**
     * The sequence is keyed by a fixed id, and hasFired makes it return early once that sequence
     * has fired. Any exception is swallowed, so a failing tour does not stop the screen from
     * working.
     */
    private fun showShowcase() {
        try {
            val showcase = MaterialShowcaseSequence(activity, "ChooseAreaActivity")
            if (showcase.hasFired()) {
                return
            }
            change_area_list.viewTreeObserver.addOnGlobalLayoutListener(ShowcaseLayoutListener(change_area_list, this, showcase))
        } catch (e: Exception) {
            // Failed to initialize showcase.
            // Just do nothing.
        }
    }

    /**
     * The search item's action view must be a SearchView for the cast to succeed. Opening search
     * collapses the app bar so the list gets more room.
     */
    private fun setupToolbar() {
        toolbar.title = getString(R.string.change_area_title)
        toolbar.inflateMenu(R.menu.menu_choose_area)

        val item = toolbar.menu.findItem(R.id.action_search)
        val searchView = item.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        searchView.setOnSearchClickListener {
            appBarLayout.setExpanded(false)
        }

        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity?.componentName))

        Glide.with(requireContext()).load(R.drawable.choosearea).into(header_image)
    }

    /**
     * Stores the whole set and posts PinnedChangedEvent so subscribers can reload pinned state.
     */
    private fun savePinned(set: Set<String>) {
        prefs.edit().putStringSet("LOCAL_PINNED", set).apply()
        eventBus.post(PinnedChangedEvent())
    }

    /**
     * Ads show only for non-premium users with STARTCOUNT above 3 on a portrait, non-tablet
     * screen. For example, a count of 4 on a portrait phone shows the ad and loads it, while a
     * count of 3, or a missing key that defaults to 0, hides it.
     */
    private fun updateAdVisibility() {
        val hasPremiumAccess = userService.isPremium
        val appVisitCount = sharedPreferences.getInt("STARTCOUNT", 0)
        val isFirstAppVisit = appVisitCount > 3
        val res = appContext.resources
        val isLandscape = res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isTablet = res.getBoolean(R.bool.isTablet)

        val visible = !hasPremiumAccess && isFirstAppVisit && !(isLandscape || isTablet)

        val adView : AdView = ad_view
        adView.setVisible(visible)
        if (visible) {
            adView.loadAd(adRequest)
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Two or more characters filter the list. For example, "ab" filters by text, while "a" or an
     * empty query reloads the full list.
     */
    override fun onQueryTextChange(text: String): Boolean {
        Logger.log("BLUB - onQueryTextChange text: $text")
        if (text.length > 1) {
            areaAdapter.filterByText(text)
        } else
            areaAdapter.reload()
        return true
    }

    /**
     * Filtering already happens on each text change, so submitting only consumes the event.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return true
    }

    /**
     * Logs the selection to analytics, then makes the area the user's home area with false as the
     * second argument.
     */
    override fun onAreaSelected(area: AreaSummary) {
        AnalyticsEvents.logSelectContent(context, area.id, area.name)
        userService.setHomeArea(area, false)
    }

    /**
     * The pinned argument is the requested new state. Signed-out users only get the sign-in dialog
     * and nothing changes. An unpin asks for confirmation unless "don't ask again" was stored
     * earlier. All other changes are applied to the row and to the stored set at once.
     */
    override fun onPinToggle(areaId: String, pinned: Boolean, holder: AreaListAdapter.AreaViewHolder) {
        if (context == null) return

        if (!userService.isLoggedIn) {
            showSignInDialog()
        } else if (!pinned && !prefs.getBoolean("PINNED_REMOVE_DONT_ASK", false)) {
            val alertBuilder = AlertDialog.Builder(context!!)
            val layout = LayoutInflater.from(context).inflate(R.layout.dontaskagain, null)
            alertBuilder.setView(layout)
            alertBuilder.setTitle(R.string.dontaskagain_message)
            val dontAskAgain = layout.findViewById<CheckBox>(R.id.dontask)
            alertBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            alertBuilder.setPositiveButton(R.string.unpin) { dialog, _ ->
                if (dontAskAgain.isChecked) {
                    prefs.edit().putBoolean("PINNED_REMOVE_DONT_ASK", true).apply()
                }
                holder.setPinned(areaId, pinned)
                updatePinned(areaId, pinned)
                dialog.dismiss()
            }
            alertBuilder.show()
        } else {
            holder.setPinned(areaId, pinned)
            updatePinned(areaId, pinned)
        }
    }

    /**
     * Confirming dismisses the dialog and posts SignInRequestedEvent; cancelling only dismisses
     * it.
     */
    private fun showSignInDialog() {
        if (context == null) return
        AlertDialog.Builder(context!!)
                .setTitle(R.string.sign_in_required)
                .setMessage(R.string.sign_in_to_pin)
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.sign_in_button) { dialog, _ ->
                    dialog.dismiss()
                    eventBus.post(SignInRequestedEvent())

                }
                .show()
    }

    /**
     * Both filter toggles set the adapter flag and force a full rebind.
     */
    private fun enableFilter() {
        areaAdapter.pinnedOnly = true
        areaAdapter.notifyDataSetChanged()
    }

    private fun disableFilter() {
        areaAdapter.pinnedOnly = false
        areaAdapter.notifyDataSetChanged()
    }

    /**
     * Clearing the search stops a text filter from lingering after the fragment returns. All
     * subscriptions are dropped, and PinnedChangedEvent is posted so listeners pick up pins
     * changed on this screen.
     */
    override fun onPause() {
        super.onPause()
        resetSearchView()

        subscriptions.forEach { it.unsubscribe() }
        subscriptions.clear()

        refreshTimer?.unsubscribe()
        refreshTimer = null

        eventBus.post(PinnedChangedEvent())
    }

    /**
     * The interval has an initial delay of 0, so connectivity is checked at once and then every 5
     * seconds. Ticks are observed on the main thread because they touch the adapter.
     */
    override fun onResume() {
        super.onResume()
        DozeManager.wakeUp()
        refreshTimer = rx.Observable.interval(0, 5, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(::onRefreshTick)

        // If the favorites tab is selected but there are no favorites, selection falls back to the
        // name tab. The favorites tab is visible only when favorites exist and the user is
        // verified.
        if (tabLayout.selectedTabPosition == 2 && userService.favoriteAreaIds.isEmpty()) {
            tabLayout.getTabAt(0)?.select()
        }
        tabLayout.getTabAt(2)?.view?.setVisible(userService.favoriteAreaIds.isNotEmpty() && userService.isVerified)

        // Both the summaries event and the distance-changed event replace the list through
        // setAreas.
        subscriptions.apply {
            add(eventBus.subscribeKClass(AreaSummariesEvent::class) { event -> setAreas(event.areaSummaries) })
            add(eventBus.subscribeKClass(AreaSummariesDistanceChangedEvent::class) { event ->
                Logger.log("AreaSummariesDistanceChangedEvent")
                setAreas(event.areaSummaries) })
        }

        // Cached summaries are shown at once instead of waiting for an event. The tour starts only
        // when there are areas for its targets to point at.
        val areas = areaSummaryService.areaSummaries
        setAreas(areas)
        if (areas.areas.isNotEmpty()) {
            showShowcase()
        }

        updateAdVisibility()
    }

    /**
     * Injection runs before super.onCreate. If there is no context, nothing is injected and the
     * lateinit fields throw on first use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (null != context) {
            Injector.get(context!!).injectChooseAreaFragment(this)
        }
        super.onCreate(savedInstanceState)
        if (context != null)
            analytics = FirebaseAnalytics.getInstance(context!!)
    }

    /**
     * The permission subscription belongs to the view's lifetime, so it ends here rather than in
     * onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        permissionSubscription?.unsubscribe()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_change_area, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        // The adapter is created only when a context exists; otherwise areaAdapter stays
        // uninitialised and later uses throw.
        if (context != null) {
            change_area_list.layoutManager = LinearLayoutManager(context)
            change_area_list.addItemDecoration(DividerDecoration(context!!, null, false, false))

            // Starts with empty summaries and the stored pinned ids, sorted by name. Real data
            // arrives through setAreas in onResume.
            areaAdapter = AreaListAdapter(
                    AreaSummaries(),
                    prefs.getStringSet("LOCAL_PINNED", setOf()) ?: setOf(),
                    WeakReference(this),
                    ContextCompat.getColor(context!!, R.color.downloaded),
                    ContextCompat.getColor(context!!, R.color.disabled),
                    AreaListAdapter.SortOrder.NAME
            )

            change_area_list.adapter = areaAdapter
        }

        userService.userPictureUrl

        // Each tab's icon is moved into an ImageView 48dp tall with 14dp of vertical padding. All
        // tabs share one LayoutParams instance.
        val iconPadding = DimenUtils.dpToPx(14)
        val tabHeight = DimenUtils.dpToPx(48)

        val imageParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight)
        for (i in 0 until tabLayout.tabCount) {
            val tab = tabLayout.getTabAt(i)
            val view = ImageView(context)
            view.setImageDrawable(tab?.icon)
            view.setPadding(0, iconPadding, 0, iconPadding)
            view.layoutParams = imageParams
            tab?.customView = view
        }
        // Only a change of tab re-sorts; reselecting the same tab does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                applyTabSort()
            }
        })

        permissionSubscription = model.permissionStatusChanges().subscribe(::onPermissionStatusChanged)
    }

    /**
     * Tab 0 sorts by name. Tab 1 sorts by distance when location access is granted and otherwise
     * empties the list. Tab 2 shows only the user's favorite ids. The hint is shown only on tab 1
     * without permission.
     */
    private fun applyTabSort() {
        val sortByTabPos = tabLayout.selectedTabPosition
        when (sortByTabPos) {
            0 -> areaAdapter.sortBy = AreaListAdapter.SortOrder.NAME
            1 ->
                if (model.permissionStatus() == AccessState.GRANTED)
                    areaAdapter.sortBy = AreaListAdapter.SortOrder.DISTANCE
                else
                    areaAdapter.clearAreas()
            2 -> areaAdapter.showAreaIds(userService.favoriteAreaIds)
        }

        areaAdapter.notifyDataSetChanged()

        permission_hint.setVisible(sortByTabPos == 1 && model.permissionStatus() != AccessState.GRANTED)
    }

    /**
     * Keeps the current tab's view after every data update.
     */
    private fun setAreas(summaries: AreaSummaries) {
        areaAdapter.updateSummaries(summaries)
        applyTabSort()
    }

    /**
     * Builds a new set with the area added or removed, leaving the stored set as it is. For
     * example, with {a, b} stored, unpinning b saves {a} and adds b to LOCAL_PINNED_DELETED.
     * Pinning never removes an id from that deleted set.
     */
    private fun updatePinned(areaId: String, pinned: Boolean) {

        val pinnedAreas = prefs.getStringSet("LOCAL_PINNED", emptySet()) ?: emptySet()

        val currentPinned = when (pinned) {
            true -> pinnedAreas + areaId
            false -> pinnedAreas - areaId
        }

        if (!pinned) {
            prefs.edit()
                    .putStringSet("LOCAL_PINNED_DELETED", (prefs.getStringSet("LOCAL_PINNED_DELETED", emptySet()) ?: emptySet()) + areaId)
                    .apply()
        }

        savePinned(currentPinned)
    }

    /**
     * Hides the hint when access is granted. Otherwise it passes the state to the view and wires
     * it to request both fine and coarse location with request code 101, but only while an
     * activity is attached.
     */
    private fun updatePermissionHint(state: AccessState) {
        val show = state != AccessState.GRANTED
        permission_hint.setVisible(show)
        if (show) {
            permission_hint.permissionStatus = state
            permission_hint.onRequestPermissionNeededListener = object : PermissionHintView.OnRequestPermissionNeededListener {
                override fun onRequestPermissionNeeded() {
                    val a = activity
                    if (null != a) {
                        // Request location permissions
                        ActivityCompat.requestPermissions(a,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                ), 101)
                    }
                }
            }
        }
    }

    /**
     * Sets an empty query without submitting, drops focus and collapses the search view back to
     * its icon.
     */
    private fun resetSearchView() {
        val menuItem = toolbar.menu.findItem(R.id.action_search)
        val searchView = menuItem.actionView as SearchView
        searchView.setQuery("", false)
        searchView.clearFocus()
        searchView.isIconified = true
    }
}
