/*
 * Shows a fixed list of slope items in a RecyclerView, one text row per item, and passes taps and
 * long presses to a listener. onCreateViewHolder inflates each row, and the holder sets its click
 * handlers once. Those handlers look up the item by the holder's current position at click time
 * rather than holding on to one item. onBindViewHolder sets the row's text and weight each time a
 * holder is reused for a new position.
 */
package app.capture

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galmelor.ski.api.data.Slope
import com.galmelor.ski.app.R

class SlopeListAdapter(private val innerList: List<SlopeItem>, private val listener: SlopeClickListener) : RecyclerView.Adapter<SlopeListAdapter.SlopeViewHolder>() {
    /**
     * Equality compares id, areaId and slope, and hashCode mixes the same three fields with factor
     * 31, so equal items hash alike.
     */
    class SlopeItem(val id: String, val areaId: String, val slope: Slope) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SlopeItem) return false

            if (id != other.id) return false
            if (areaId != other.areaId) return false
            if (slope != other.slope) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + areaId.hashCode()
            result = 31 * result + slope.hashCode()
            return result
        }

        override fun toString(): String {
            return "SlopeItem(id=$id, areaId=$areaId, slope=$slope)"
        }
    }

    interface SlopeClickListener {
        fun onSlopeClick(slopeId: String)
        fun onSlopeLongClick(areaId: String, slopeId: String, name: String)
    }

    inner class SlopeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = v.findViewById(R.id.txtTitle)

        init {
            v.setOnClickListener {
                // The position is read at click time, so a reused holder reports the item it shows
                // now.
                listener.onSlopeClick(innerList[adapterPosition].id)
            }
            v.setOnLongClickListener {
                val item = innerList[adapterPosition]
                listener.onSlopeLongClick(item.areaId, item.id, item.slope.name)
                // Returning true marks the long press as handled.
                true
            }
        }
    }

    override fun getItemCount(): Int = innerList.size
    override fun onBindViewHolder(holder: SlopeViewHolder, position: Int) {
        val v = holder.titleView
        val item = innerList[position]
        // With shortName "A1" and name "Main", the text is "A1 - Main"; a blank shortName such as
        // " " shows only the name.
        v.text = if (!item.slope.shortName.isBlank()) {
            "${item.slope.shortName} - ${item.slope.name}"
        } else {
            item.slope.name
        }
        // Slopes that have pistes are shown in bold
        if (item.slope.pistes.isEmpty()) {
            // The style is set in both branches because reused views keep the previous row's
            // typeface.
            v.setTypeface(null, Typeface.NORMAL)
        } else {
            v.setTypeface(null, Typeface.BOLD)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlopeViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.listview_sloperow, parent, false)
        return SlopeViewHolder(v)
    }
}
