/*
 * Lists area summaries in a RecyclerView, showing each area's name at once and its slope and lift
 * lengths once LengthCalculatorCache delivers them on the main thread. Each bind cancels the fetch
 * still tied to that holder before starting a new one, so a recycled row only ever shows the
 * lengths of the area it now holds. A long press on a row's title prints the cache contents and
 * hands that row's area to a weakly held listener.
 */
package app.areas

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

class AreaAdapter(var areas: List<AreaSummary>, private val longTouchListener: WeakReference<AreaLongTouchListener>) : RecyclerView.Adapter<AreaAdapter.BaseHolder>(){

    /**
     * Holds the fetch that may still write into each holder; each bind replaces its entry.
     */
    private val subscriptions = mutableMapOf<BaseHolder, Subscription>()

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return AreaHolder(inflater.inflate(R.layout.promote_itemrow, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return areas.size
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        when (holder) {
            is AreaHolder -> {
                val area = areas[position]
                holder.titleView.text = area.name
                // Cleared so a recycled row doesn't keep the previous area's lengths until the new
                // ones arrive.
                holder.lengthView.text = ""
                // A fetch still running for the row's earlier area must not write into it.
                subscriptions[holder]?.unsubscribe()
                // fetch the lengths of this area
                val firebase = FirebaseDatabase.getInstance()
                // A cached area is answered at once; otherwise the result is published from the
                // computation scheduler, so observeOn moves it to the main thread before touching
                // views.
                val subscription =
                LengthCalculatorCache.fetchLengths(firebase, area.id, area.name, area.cid).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    showLengths(holder, it)
                }

                subscriptions[holder] = subscription
            }
        }
    }

    /**
     * The pair is (slopes, lifts) in whole kilometres, e.g. (12, 5) shows "P:12km L:5km".
     */
    private fun showLengths(holder: BaseHolder, lengths: Pair<Int, Int>) {
        (holder as AreaHolder).lengthView.text = "P:"+lengths.first+"km L:"+lengths.second+"km"
    }

    abstract class BaseHolder(v: View) :  RecyclerView.ViewHolder(v)

    /**
     * Inner so the long-press handler can read the adapter's areas and listener.
     */
    inner class AreaHolder(v: View) :  BaseHolder(v), View.OnLongClickListener {
        val titleView: TextView = v.findViewById(R.id.txtTitle)
        val lengthView: TextView = v.findViewById(R.id.txtLength)

        init{
            v.findViewById<TextView>(R.id.txtTitle).setOnLongClickListener(this)
        }

        override fun onLongClick(v: View): Boolean {

            LengthCalculatorCache.printAll()

            // If the listener has been collected, nothing is forwarded, yet the press is still
            // consumed by returning true.
            longTouchListener.get()?.onLongTouch(areas[adapterPosition])
            return true
        }

    }
            interface AreaLongTouchListener  {
        fun onLongTouch(areaSummary: AreaSummary)
    }
}
