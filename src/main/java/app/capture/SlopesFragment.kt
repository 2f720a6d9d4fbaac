/*
 * Lists the slopes of the current area that have one rating, sorted by name, and lets the user
 * open one for capture or delete it after a confirmation. newInstance passes the rating through
 * fragment arguments, and onCreate reads it back after injecting the repository and bus. The list
 * is filled from AreaRepository.getArea when the view is created and on each resume. While the
 * fragment is resumed, each AreaLoaded event on the bus redraws the list; onPause drops that
 * subscription.
 */
package app.capture

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.Injector
import app.events.AreaLoaded
import rx.Subscription
import app.remote2.AreaRepository
import com.galmelor.ski.api.data.Slope
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.editandcapture.CaptureActivity
import event.EventBus
import javax.inject.Inject

class SlopesFragment : Fragment(), SlopeListAdapter.SlopeClickListener {
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private var rating: Int = 0

    @Inject
    lateinit var areaService: AreaRepository
    @Inject
    lateinit var bus: EventBus
    private lateinit var slopeAdapter: SlopeListAdapter
    private val slopes: MutableList<SlopeListAdapter.SlopeItem> = mutableListOf()
    private var busSubscription: Subscription? = null

    private fun loadSlopes() {
        // Skips the update when the activity is gone or finishing.
        areaService.getArea().subscribe {
            val act = this.activity
            if (act != null && !act.isFinishing) {
                this.showSlopes(it.id, it.slopes)
            }
        }
    }

    /**
     * Keeps only slopes whose rating equals this fragment's, then refills the same list instance
     * the adapter was built with, so notifyDataSetChanged shows the new items.
     */
    private fun showSlopes(areaId: String, slopes: Map<String, Slope>) {
        var sl = slopes.map { SlopeListAdapter.SlopeItem(it.key, areaId, it.value) }
        sl = sl.filter { it.slope.rating == rating }

        sl = sl.sortedWith(SlopeComparator())
        this.slopes.clear()
        this.slopes.addAll(sl.toList())
        slopeAdapter.notifyDataSetChanged()
    }

    /**
     * The message fills the slope name into the delete_question format. Both buttons dismiss the
     * dialog, and only the positive one deletes.
     */
    override fun onSlopeLongClick(areaId: String, slopeId: String, name: String) {
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Confirming the delete question calls deleteSlope with the pressed item's
                    // area and slope ids.
                    areaService.deleteSlope(areaId, slopeId)
                    dialogInterface.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialogInterface.dismiss()
                }
            }
        }
        this.activity?.let { act ->
            val message: String = String.format(getString(R.string.delete_question), name)
            AlertDialog.Builder(act)
                .setMessage(message)
                .setPositiveButton(getString(android.R.string.yes), listener)
                .setNegativeButton(getString(android.R.string.no), listener)
                .show()
        }
    }

    /**
     * Opens CaptureActivity in slope mode, with the slope id sent under ENTITY_ID.
     */
    override fun onSlopeClick(slopeId: String) {
        val intent = Intent(this.activity, CaptureActivity::class.java)
        intent.putExtra("ENTITY_ID", slopeId)
        intent.putExtra("SLOPE_MODE", true)
        this.activity?.startActivity(intent)
    }

    companion object {
        /**
         * onCreate reads the rating back under the same RATING_ID key.
         */
        fun newInstance(rating: Int): SlopesFragment {
            val fragment = SlopesFragment()
            val args = Bundle()
            args.putInt("RATING_ID", rating)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs only when a context is attached; otherwise the lateinit fields stay
        // unset.
        context?.let {
            Injector.get(it).injectSlopesFragment(this)
        }
        val args = arguments
        if (args != null) {
            this.rating = args.getInt("RATING_ID")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.slopes_and_lifts_frag, container, false)
        val slopeRecyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)
        slopeRecyclerView.layoutManager = LinearLayoutManager(activity)
        this.slopeAdapter = SlopeListAdapter(this.slopes, this)
        slopeRecyclerView.adapter = this.slopeAdapter
        loadSlopes()
        return root
    }

    override fun onPause() {
        super.onPause()
        busSubscription?.unsubscribe()
        busSubscription = null
    }

    override fun onResume() {
        super.onResume()
        loadSlopes()
        // Every AreaLoaded event refreshes the list from the event's area, until onPause
        // unsubscribes.
        busSubscription = bus.subscribeKClass(AreaLoaded::class) {
            showSlopes(it.area.id, it.area.slopes)
        }
    }

    /**
     * Orders items by slope name in natural String order, which is case-sensitive.
     */
    class SlopeComparator : java.util.Comparator<SlopeListAdapter.SlopeItem> {
        override fun compare(left: SlopeListAdapter.SlopeItem, right: SlopeListAdapter.SlopeItem): Int {
            return compareValues(left.slope.name, right.slope.name)
        }
    }

}
