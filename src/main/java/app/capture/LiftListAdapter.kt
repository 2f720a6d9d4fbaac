/*
 * Shows lifts in a RecyclerView and reports a tap or a long press on a row to an
 * OnLiftActionListener. The adapter reads the list it is given directly, so whoever owns that list
 * must call a notify method after changing it.
 */
package app.capture

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.area3.setVisible
import com.galmelor.ski.api.data.Lift
import com.galmelor.ski.app.R

class LiftListAdapter(
    private val data: List<LiftItem>,
    private val listener: OnLiftActionListener
) : RecyclerView.Adapter<LiftListAdapter.LiftViewHolder>() {

    interface OnLiftActionListener {
        fun onLiftClicked(liftId: String)
        fun onDeleteRequested(areaId: String, liftId: String, name: String)
    }

    data class LiftItem(
        val id: String,
        val areaId: String,
        val lift: Lift
    )

    inner class LiftViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = v.findViewById(R.id.txtTitle)
        val subtitleView: TextView = v.findViewById(R.id.txtSubTitle)

        init {
            // The item is picked by the holder's adapter position at the moment of the click, not
            // by the position it had when bound.
            itemView.setOnClickListener { listener.onLiftClicked(data[adapterPosition].id) }
            itemView.setOnLongClickListener {
                val item = data[adapterPosition]
                listener.onDeleteRequested(item.areaId, item.id, item.lift.name)
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiftViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.listview_liftrow, parent, false)
        return LiftViewHolder(v)
    }

    /**
     * Example: short name "A1", name "Summit", type "CHAIR" and capacity 4 give the title "A1 -
     * Summit" and the subtitle "CHAIR lift for 4ppx". A blank short name leaves just the name, and
     * a capacity of 0 or less drops the capacity part.
     */
    override fun onBindViewHolder(holder: LiftViewHolder, position: Int) {
        val title = holder.titleView
        val subtitle = holder.subtitleView
        val item = data[position]
        if (!item.lift.shortName.isBlank()) {
            title.text = item.lift.shortName + " - " + item.lift.name
        } else {
            title.text = item.lift.name
        }
        val sb = StringBuilder()
        sb.append(item.lift.liftType)
        sb.append(" lift")
        if (item.lift.capacity > 0) {
            sb.append(" for ").append(item.lift.capacity).append("ppx")
        }
        subtitle.text = sb.toString()
        // Lifts that have points are shown in bold and lifts without points in normal weight. The
        // typeface is set in both cases because holders are reused for other rows.
        if (item.lift.points.isEmpty()) {
            title.setTypeface(null, Typeface.NORMAL)
        } else {
            title.setTypeface(null, Typeface.BOLD)
        }
        // The subtitle's visibility depends on whether the type is the string "UNKNOWN".
        subtitle.setVisible(item.lift.liftType != "UNKNOWN")
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
