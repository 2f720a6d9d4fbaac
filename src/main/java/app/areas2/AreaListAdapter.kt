/*
 * Shows a filtered, sorted copy of the area summaries in a RecyclerView. The displayed list
 * `areas` is rebuilt from `summaries` by showAreaIds, filterByText, reload or the sortBy setter,
 * and each rebuild ends with a full data-set notify. View holders send taps to the weakly held
 * listener, which can call setPinned back on the holder to change pinnedAreas and redraw that row.
 * pinnedOnly dims unpinned rows, hides their pin and ignores taps on them.
 */
package app.areas2

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.remote2.AreaSummaries
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.R
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Comparator

class AreaListAdapter(
    private var summaries: AreaSummaries,
    var pinnedAreas: Set<String>,
    val areaEventListener: WeakReference<AreaEventListener>,
    private val pinColor: Int,
    private val dimmedColor: Int,
    sortBy: SortOrder
) : RecyclerView.Adapter<AreaListAdapter.AreaViewHolder>() {
    /**
     * Rows actually shown; adapter positions used in binding and click handling index into this
     * list.
     */
    private val areas = ArrayList<AreaSummary>()
    var sortBy = sortBy
        /**
         * Setting the order drops any text or id filter, because all summaries are copied back in
         * before sorting.
         */
        set (value) {
            field = value
            refreshAreas()
            sortAreas()
        }

    var pinnedOnly = false

    // Default title color, taken from the first inflated row
    private var textColor: Int = 0

    /**
     * Sends no notify, so the RecyclerView keeps showing old rows until a later rebuild notifies
     * it.
     */
    fun clearAreas() {
        areas.clear()
    }

    fun showAreaIds(areaIds: List<String>) {
        areas.clear()
        // Rows keep the order of summaries.areas, not areaIds; ids missing from summaries are
        // skipped and repeated ids add no extra rows.
        this.areas.addAll(summaries.areas.filter { areaIds.contains(it.id) })
        notifyDataSetChanged()
    }

    fun filterByText(text: String) {
        areas.clear()
        // Case-insensitive match on name or reg; an empty text matches every area, and the result
        // is left unsorted.
        summaries.areas.forEach { area ->
            if (area.name.contains(text, true) || area.reg.contains(text, true)) {
                areas.add(area)
            }
        }
        notifyDataSetChanged()
    }

    fun updateSummaries(updated: AreaSummaries) {
        // Only swaps the source; rows change after the next reload or filter call.
        summaries = updated
    }

    class NameComparator : Comparator<AreaSummary> {
        override fun compare(o1: AreaSummary, o2: AreaSummary): Int {
            return compareValues(o1.name, o2.name)
        }
    }

    interface AreaEventListener {
        fun onPinToggle(areaId: String, pinned: Boolean, holder: AreaViewHolder)
        fun onAreaSelected(area: AreaSummary)
    }

    inner class AreaViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView
        val pinButton: ImageView
        val summaryView: TextView

        private fun onAreaClick(adapter: AreaListAdapter, view: View) {
            // NO_POSITION: the holder has no adapter position, e.g. while its row is being removed.
            if (adapterPosition == RecyclerView.NO_POSITION)
                return

            val area = adapter.areas[adapterPosition]
            // In pinned-only mode, taps on unpinned rows do nothing.
            if (adapter.pinnedOnly && !adapter.pinnedAreas.contains(area.id))
                return

            // If the weakly held listener has been collected, the tap is dropped.
            adapter.areaEventListener.get()?.onAreaSelected(area)
        }

        private fun onPinClick(adapter: AreaListAdapter, view: View) {
            if (adapterPosition == RecyclerView.NO_POSITION)
                return

            val areaId = adapter.areas[adapterPosition].id
            // Passes the requested new state, true when the area is not yet pinned.
            adapter.areaEventListener.get()?.onPinToggle(areaId, !adapter.pinnedAreas.contains(areaId), this)
        }

        fun setPinned(areaId: String, pinned: Boolean) {
            // Builds a new set rather than changing the old one, then redraws only this holder's
            // row.
            this@AreaListAdapter.pinnedAreas = if (pinned) {
                pinnedAreas + areaId
            } else {
                pinnedAreas - areaId
            }
            this@AreaListAdapter.notifyItemChanged(adapterPosition)
        }

        init {
            titleView = v.findViewById<TextView>(R.id.txtTitle)
            // Zero marks the color as not yet captured, so only the first inflated row sets it and
            // later rows reuse it.
            if (textColor == 0) {
                textColor = titleView.currentTextColor
            }
            v.findViewById<ViewGroup>(R.id.areaSummary).setOnClickListener { view ->
                onAreaClick(
                    this@AreaListAdapter,
                    view
                )
            }
            pinButton = v.findViewById<ImageView>(R.id.pinToggle)
            pinButton.setOnClickListener { view -> onPinClick(this@AreaListAdapter, view) }
            summaryView = v.findViewById<TextView>(R.id.txtSummary)
        }
    }

    override fun onBindViewHolder(holder: AreaViewHolder, position: Int) {
        val area = areas[position]
        val isPinned = pinnedAreas.contains(area.id)
        holder.titleView.text = area.name
        // Example: pinnedOnly true and area unpinned gives dimmed title and summary, and the pin
        // is hidden below.
        if (pinnedOnly && !isPinned) {
            holder.titleView.setTextColor(dimmedColor)
            holder.summaryView.setTextColor(dimmedColor)
        } else {
            holder.titleView.setTextColor(textColor)
            holder.summaryView.setTextColor(textColor)
        }
        if (summaries.distancesKm[area.id] != null) {
            // With a distance of 12 this shows "12 km - " followed by the region.
            holder.summaryView.text = "${summaries.distancesKm[area.id]} km - ${area.reg}"
        } else {
            holder.summaryView.text = area.reg
        }

        // Holders are recycled, so visibility hidden by an earlier bind must be reset.
        holder.pinButton.visibility = View.VISIBLE

        if (isPinned) {
            holder.pinButton.setImageResource(R.drawable.ic_offline_pin_black_28px)
            holder.pinButton.setColorFilter(pinColor)
        } else {
            holder.pinButton.setImageResource(R.drawable.ic_pin_28px)
            if (pinnedOnly) {
                // INVISIBLE keeps the button's space so row layout does not shift.
                holder.pinButton.visibility = View.INVISIBLE
            } else {
                // A transparent filter leaves the icon in its own colors, replacing the tint a
                // recycled pinned row may carry.
                holder.pinButton.setColorFilter(Color.TRANSPARENT)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AreaViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.area_itemrow, viewGroup, false)
        return AreaViewHolder(v)
    }

    override fun getItemCount(): Int {
        return areas.size
    }

    enum class SortOrder {
        NAME, DISTANCE
    }

    fun reload() {
        refreshAreas()
        sortAreas()
    }

    private fun refreshAreas() {
        areas.clear()
        this.areas.addAll(summaries.areas)
    }

    private fun sortAreas() {
        when (sortBy) {
            AreaListAdapter.SortOrder.DISTANCE -> {
                if (areas.size > 1) {
                    areas.sortWith(Comparator{ o1, o2 ->
                        compareValues(summaries.distancesKm[o1.id], summaries.distancesKm[o2.id]) })
                }
            }
            AreaListAdapter.SortOrder.NAME -> if (areas.size > 1) areas.sortWith(NameComparator())
        }
        // Notifies even when nothing was sorted, so reload always refreshes the whole list.
        notifyDataSetChanged()
    }
}
