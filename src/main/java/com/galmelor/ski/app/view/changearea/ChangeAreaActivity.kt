/*
 * Lists ski area summaries through AreaListAdapter. Tabs switch the sort, the search box filters
 * the list, and picking an area makes it the home area and closes the screen. Pins are kept as a
 * string set under LOCAL_PINNED in the injected preferences, unpinned ids are also added to
 * LOCAL_PINNED_DELETED, and each change posts a PinnedChangedEvent. While resumed, a five-second
 * poll switches between all areas and pinned-only depending on connectivity, and
 * AreaSummariesEvent updates refresh the list. Both subscriptions are dropped in onPause.
 */
package com.galmelor.ski.app.view.changearea

import analytics.AnalyticsEvents
import android.app.SearchManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.area3.DividerDecoration
import app.areas2.AreaListAdapter
import app.areas2.AreaListAdapter.AreaEventListener
import app.areas2.AreaListAdapter.SortOrder
import app.attrs.Injector
import app.attrs.ViewIds
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.R
import app.data.ConnectivityChecker
import app.data.DozeManager
import event.EventBus
import app.events.AreaSummariesEvent
import app.events.PinnedChangedEvent
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.Logger
import app.remote2.AreaSummaries
import app.remote2.AreaSummariesSource
import app.remote2.AuthSession
import app.remote2.BookingSettings
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ChangeAreaActivity : AppCompatActivity(), SearchView.OnQueryTextListener, AreaEventListener {

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var prefs: SharedPreferences

    @Inject
    lateinit var connectivityChecker: ConnectivityChecker

    /**
     * Created in onCreate, which runs before onResume and the event callbacks that call
     * updateAreaState.
     */
    private lateinit var areaAdapter: AreaListAdapter
    /**
     * Non-null only between onResume and onPause; holds the connectivity poll.
     */
    private var refreshSubscription: Subscription? = null
    private var analytics: FirebaseAnalytics? = null

    @Inject
    lateinit var areaService: AreaSummariesSource

    @Inject
    lateinit var userService: AuthSession

    @Inject
    lateinit var bookingSettings: BookingSettings

    /**
     * Bus subscriptions made in onResume, all unsubscribed and cleared in onPause so they never
     * pile up across resumes.
     */
    private val eventSubscriptions = ArrayList<Subscription>()

    private fun updateAreaState(areaState: AreaSummaries) {
        // Receives both the summaries read directly in onResume and each AreaSummariesEvent posted
        // while resumed.
        areaAdapter.updateSummaries(areaState)
        areaAdapter.reload()
    }

    private fun updatePinned(areaId: String, pinned: Boolean) {
        // The set returned by getStringSet is never mutated; + and - build new sets. Example:
        // stored {a, b}, unpinning b saves {a} and adds b to LOCAL_PINNED_DELETED. Pinning changes
        // LOCAL_PINNED alone.
        var pinnedset = prefs.getStringSet("LOCAL_PINNED", setOf()) ?: setOf()
        pinnedset = if (pinned) {
            pinnedset + areaId
        } else {
            pinnedset - areaId
        }

        if (!pinned) {
            prefs.edit().putStringSet("LOCAL_PINNED_DELETED",
                    (prefs.getStringSet("LOCAL_PINNED_DELETED", setOf()) ?: setOf()) + areaId).apply()
        }

        savePinned(pinnedset)
    }

    private fun savePinned(pinned: Set<String>) {
        // Every save posts PinnedChangedEvent so listeners can re-read the stored set.
        prefs.edit().putStringSet("LOCAL_PINNED", pinned).apply()
        eventBus.post(PinnedChangedEvent())
    }

    private fun showPinnedOnly() {
        // Set on each offline poll tick; the adapter decides which rows the flag hides.
        areaAdapter.pinnedOnly = true
        areaAdapter.notifyDataSetChanged()
    }

    /**
     * This may be called when renewed connectivity is obtained.
     */
    private fun showAllAreas() {
        areaAdapter.pinnedOnly = false
        areaAdapter.notifyDataSetChanged()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.choose_area_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar == null) {
            Logger.info("Null actionbar")
        } else {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setTitle(R.string.nav_change_area)
        }
    }

    private fun showSignInRequired() {
        AlertDialog.Builder(this)
                .setTitle(R.string.sign_in_required)
                .setMessage(R.string.sign_in_to_pin)
                .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(R.string.sign_in_button) { dialog, _ ->
                    dialog.dismiss()
                    // The positive button only dismisses the dialog and finishes this activity
                    // together with those below it in the task that share its affinity.
                    ActivityCompat.finishAffinity(this)
                }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen before prefs and the other injected fields are read below.
        Injector.get(this).injectChangeAreaActivity(this)
        analytics = FirebaseAnalytics.getInstance(this)
        setContentView(R.layout.choose_area)
        Glide.with(this).load(R.drawable.choosearea).into(findViewById<ImageView>(R.id.image_header))

        this.setupToolbar()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerDecoration(this, null, false, false))
        // Starts with empty summaries and the stored pins, sorted by name; the activity is passed
        // as the event listener through a weak reference.
        areaAdapter = AreaListAdapter(AreaSummaries(),
                prefs.getStringSet("LOCAL_PINNED", setOf()) ?: setOf(),
                WeakReference(this),
                ContextCompat.getColor(this, R.color.downloaded),
                ContextCompat.getColor(this, R.color.disabled),
                SortOrder.NAME)
        recyclerView.adapter = areaAdapter

        val tabs = findViewById<TabLayout>(ViewIds.tabs)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab 0 sorts by name; any other tab sorts by distance.
                areaAdapter.sortBy = if (tab.position == 0) SortOrder.NAME else SortOrder.DISTANCE
                areaAdapter.notifyDataSetChanged()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_choose_area, menu)

        // Associate searchable configuration with the SearchView
        val item = menu.findItem(R.id.action_search)
        val searchView = MenuItemCompat.getActionView(item) as SearchView
        searchView.setOnQueryTextListener(this)
        // Opening the search collapses the app bar.
        searchView.setOnSearchClickListener { findViewById<AppBarLayout>(R.id.appbar).setExpanded(false) }
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up navigation finishes the whole affinity stack rather than this activity alone.
                ActivityCompat.finishAffinity(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unsubscribes the bus listeners and the poll so nothing touches the adapter while paused.
        for (subscription in eventSubscriptions) {
            subscription.unsubscribe()
        }
        eventSubscriptions.clear()
        if (refreshSubscription != null) {
            refreshSubscription!!.unsubscribe()
        }
        refreshSubscription = null

        // Posted on every pause, whether or not any pin changed.
        eventBus.post(PinnedChangedEvent())
    }

    override fun onQueryTextChange(text: String): Boolean {
        // One character or none restores the full list; e.g. "a" reloads while "ab" filters.
        if (text.length > 1) {
            areaAdapter.filterByText(text)
        } else {
            areaAdapter.reload()
        }
        return true
    }

    override fun onQueryTextSubmit(text: String): Boolean {
        // Submitting is consumed with no action because filtering already happens as the text
        // changes.
        return true
    }

    override fun onResume() {
        super.onResume()

        DozeManager.wakeUp()

        // An initial delay of 0 makes the first connectivity check run at once, then every five
        // seconds; results are delivered on the main thread because they change the adapter.
        refreshSubscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (connectivityChecker.isConnected()) {
                        showAllAreas()
                    } else {
                        showPinnedOnly()
                    }
                }

        eventSubscriptions.add(eventBus.subscribeKClass(AreaSummariesEvent::class, { event ->
            val areaState = event.areaSummaries
            updateAreaState(areaState)
        }))
        // Shows the summaries already held by the source, so the list fills before any new event
        // arrives.
        val summaries = areaService.areaSummaries
        updateAreaState(summaries)
        if (!summaries.areas.isEmpty()) {
            onPostResumeHook()
        }
    }

    private fun onPostResumeHook() {

    }

    override fun onPinToggle(areaId: String, pinned: Boolean, holder: AreaListAdapter.AreaViewHolder) {
        // Without login, nothing changes and a dialog is shown instead.
        if (!userService.isLoggedIn) {
            showSignInRequired()
            return
        }
        // Pinning, or unpinning after "don't ask again" was saved, applies at once; any other
        // unpin waits for confirmation.
        if (pinned || prefs.getBoolean(PINNED_REMOVE_DONT_ASK, false)) {
            holder.setPinned(areaId, pinned)
            updatePinned(areaId, pinned)
        } else {
            val builder = AlertDialog.Builder(this)
            val inflater = LayoutInflater.from(this)
            val view: View = inflater.inflate(R.layout.dontaskagain, null)
            builder.setView(view)
            builder.setTitle(R.string.dontaskagain_message)
            val dontAskAgain = view.findViewById<CheckBox>(R.id.dontask)

            builder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            builder.setPositiveButton(R.string.unpin) { dialog, _ ->
                if (dontAskAgain.isChecked) {
                    prefs.edit().putBoolean(PINNED_REMOVE_DONT_ASK, true).apply()
                }
                holder.setPinned(areaId, pinned)
                updatePinned(areaId, pinned)
                dialog.dismiss()
            }

            builder.show()
        }
    }

    companion object {
        private val PINNED_REMOVE_DONT_ASK = "PINNED_REMOVE_DONT_ASK"
    }

    override fun onAreaSelected(area: AreaSummary) {
        // Analytics is logged after the home area is set, then the screen closes.
        userService.setHomeArea(area, false)
        AnalyticsEvents.logSelectContent(this, area.id, area.name)
        finish()
    }

}
