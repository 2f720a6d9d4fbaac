/*
 * Lists the lifts of the current area and lets the user open one for capture or delete it after
 * confirming. Lifts arrive by two routes. One is a read from AreaRepository.getArea, made in
 * onCreateView and again on every resume. The other is AreaLoaded events from the event bus while
 * the fragment is resumed. Both routes end in updateLifts, which refills the list the adapter
 * shares. Dependencies are injected in onCreate, before onCreateView first uses areaService.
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
import com.galmelor.ski.api.data.Lift
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.editandcapture.CaptureActivity
import event.EventBus
import javax.inject.Inject

class SlopesAndLiftsFragment : Fragment(), LiftListAdapter.OnLiftActionListener {
    @Inject lateinit var bus: EventBus
    @Inject lateinit var areaService: AreaRepository

    /**
     * This same list instance is handed to LiftListAdapter, so it is only ever changed in place.
     */
    private val lifts = mutableListOf<LiftListAdapter.LiftItem>()
    lateinit var liftAdapter: LiftListAdapter
    private var busSubscription: Subscription? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.slopes_and_lifts_frag, container, false)

        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter is assigned before observeAreas runs because updateLifts calls
        // notifyDataSetChanged on it.
        liftAdapter = LiftListAdapter(lifts, this)
        recyclerView.adapter = liftAdapter

        observeAreas()
        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let { Injector.get(it).injectSlopesAndLiftsFragment(this) }
    }

    override fun onPause() {
        super.onPause()
        // The bus subscription lives only between onResume and onPause, so AreaLoaded events sent
        // while paused are not applied.
        busSubscription?.unsubscribe()
        busSubscription = null
    }

    override fun onResume() {
        super.onResume()
        observeAreas()

        busSubscription = bus.subscribeKClass(AreaLoaded::class) { event ->
            updateLifts(event.area.id, event.area.lifts)
        }
    }

    private fun observeAreas() {
        // The area is applied only while the host activity exists and is not finishing.
        areaService.getArea().subscribe { area ->
            activity?.takeIf { !it.isFinishing }?.let { _ ->
                updateLifts(area.id, area.lifts)
            }
        }
    }

    /**
     * Builds items from the map, sorts them by lift name and drops equal items. Because LiftItem
     * is a data class, equality compares id, areaId and lift together.
     */
    private fun updateLifts(areaId: String, lifts: Map<String, Lift>) {
        val newLifts = lifts.mapTo(ArrayList(lifts.size)) { (id, lift) ->
            LiftListAdapter.LiftItem(id, areaId, lift)
        }.sortedWith(LiftNameComparator()).distinct()

        // The list is refilled rather than reassigned because the adapter keeps a reference to
        // this instance.
        this.lifts.clear()
        this.lifts.addAll(newLifts)
        liftAdapter.notifyDataSetChanged()
    }

    override fun onLiftClicked(liftId: String) {
        // Opens CaptureActivity with the lift id under ENTITY_ID and SLOPE_MODE set to false.
        val intent = Intent(activity, CaptureActivity::class.java)
        intent.putExtra("ENTITY_ID", liftId)
        intent.putExtra("SLOPE_MODE", false)
        activity?.startActivity(intent)
    }

    override fun onDeleteRequested(areaId: String, liftId: String, name: String) {
        // The positive button deletes the lift through the repository and then closes the dialog;
        // the negative button only closes it.
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    areaService.deleteLift(areaId, liftId)
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        activity?.let {
            val builder = AlertDialog.Builder(it)
            val question = getString(R.string.delete_question)
            // delete_question is used as a format pattern, with the lift name as its argument.
            builder.setMessage(String.format(question, name))
                .setPositiveButton(getString(android.R.string.yes), dialogClickListener)
                .setNegativeButton(getString(android.R.string.no), dialogClickListener)
                .show()
        }
    }

    private class LiftNameComparator : Comparator<LiftListAdapter.LiftItem> {
        /**
         * Orders by name only. sortedWith is stable, so lifts with equal names keep their order
         * from the map.
         */
        override fun compare(o1: LiftListAdapter.LiftItem, o2: LiftListAdapter.LiftItem): Int {
            return compareValues(o1.lift.name, o2.lift.name)
        }
    }

    companion object {
        /**
         * Returns a fragment with an empty arguments bundle.
         */
        fun newInstance(): SlopesAndLiftsFragment {
            val fragment = SlopesAndLiftsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
