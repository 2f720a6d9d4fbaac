/*
 * Shows a horizontal list of area summaries with the user's home area left out, and a tapped area
 * becomes the new home area. onViewBound sets up the RecyclerView, the adapter and all
 * subscriptions only when the subscription list is empty. It then fills the adapter from the
 * service's current summaries. Event-bus notifications for changed summaries or distances refill
 * it. onPause unsubscribes and empties the list, so the next onViewBound, which Card.onResume
 * calls when a view exists, builds everything again.
 */
package app.area.card

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.AreaSummariesChangedEvent
import app.events.AreaSummariesDistanceChangedEvent
import app.recommend.AreaAdapter
import app.remote2.AreaSummaries
import app.remote2.AreaSummariesSource
import app.remote2.AuthSession
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.MainActivity
import com.galmelor.ski.app.R
import event.EventBus

// Displays a list of recommended areas
class RecommendedAreasCard(
        private val areaSummaryService: AreaSummariesSource,
        private val userService: AuthSession,
        private val eventBus: EventBus,
        main: MainActivity)
    : Card(R.layout.card_recommended, main) {

    /**
     * This is assigned in onViewBound only when the activity is still referenced, and
     * populateAdapter reads it, so it must be set before the first populate.
     */
    lateinit var adapter: AreaAdapter
    private val subscriptions: ArrayList<rx.Subscription> = ArrayList()

    override fun onPause() {
        super.onPause()
        // Clearing the list makes it empty again, which tells the next onViewBound to rebuild the
        // list view and resubscribe.
        subscriptions.forEach { subscription -> subscription.unsubscribe() }
        subscriptions.clear()
    }

    override fun onViewBound() {
        super.onViewBound()

        if (subscriptions.isEmpty()) {
            val curActivity = activity

            // TODO create a loading card
            // TODO create a RecyclerView.Adapter and RecyclerView Holder factory
            // That allows a loading fragment to be displayed there

            if (curActivity != null) {
                // Set up recommendations
                val columns = 1
                val rotate = false
                // One row in a horizontal grid gives a single scrolling row, and false keeps the
                // items in their normal order.
                val layoutManager = GridLayoutManager(curActivity, columns, GridLayoutManager.HORIZONTAL, rotate)
                val recyclerView = view.findViewById<RecyclerView>(R.id.recommended_recycler_view)
                recyclerView.layoutManager = layoutManager
                recyclerView.isNestedScrollingEnabled = false
                // A placeholder summary with empty fields and the loading text is given to the
                // adapter to show before real data arrives.
                val loading = AreaSummary("", "", "", curActivity.getString(R.string.loading_areas))
                adapter = AreaAdapter(curActivity, loading)
                recyclerView.adapter = adapter
                // A tapped area becomes the home area.
                subscriptions.add(adapter.clicks.subscribe { area ->
                    userService.setHomeArea(area, false)
                    // The activity is read again when the tap happens, because it may be gone by
                    // then.
                    activity?.userChangedAreaManually()
                })
            }

            subscriptions.add(eventBus.subscribeKClass<AreaSummariesChangedEvent>(
                    AreaSummariesChangedEvent::class) { event ->
                onSummaryReceived(this, event.areaSummaries)
            }
            )
            subscriptions.add(eventBus.subscribeKClass<AreaSummariesDistanceChangedEvent>(
                    AreaSummariesDistanceChangedEvent::class) { event ->
                onSummaryReceived(this, event.areaSummaries)
            }
            )
        }

        // This runs on every bind, including binds that skipped setup because subscriptions were
        // already in place.
        populateAdapter(areaSummaryService.areaSummaries)
    }

    private fun populateAdapter(summaries: AreaSummaries) {
        val excluded = userService.homeAreaId

        // For example, areas [a, b, c] with home area b become [a, c]; distancesKm is passed to
        // the adapter unfiltered.
        val filtered = summaries.areas.filter { area ->
            !(area.id == excluded)
        }

        adapter.setSummaries(filtered, summaries.distancesKm)
    }

    companion object {
        private fun onSummaryReceived(card: RecommendedAreasCard, areas: AreaSummaries) {
            card.populateAdapter(areas)
        }
    }
}
