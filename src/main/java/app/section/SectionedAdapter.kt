package app.section

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Wraps an adapter and shows a header row (sectionLayout, its text in textViewId) before the first
 * item of each section. Changes of the wrapped adapter are passed on.
 */
class SectionedAdapter(
    context: Context?,
    private val sectionLayout: Int,
    private val textViewId: Int,
    baseAdapter: RecyclerView.Adapter<*>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** firstPosition counts items of the wrapped adapter, e.g. 0 for a header above the first. */
    class Section(val firstPosition: Int, val title: CharSequence) {
        internal var sectionedPosition = 0
    }

    @Suppress("UNCHECKED_CAST")
    private val base = baseAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    private val inflater: LayoutInflater? = context?.let { LayoutInflater.from(it) }
    private var sections: List<Section> = emptyList()

    init {
        base.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        })
    }

    /** Replaces all sections; each header goes before the item at its firstPosition. */
    fun setSections(vararg sections: Section) {
        this.sections = sections.sortedBy { it.firstPosition }
        // Every earlier header pushes the next one down by a row: [0, 2] sit at rows 0 and 3.
        this.sections.forEachIndexed { index, section -> section.sectionedPosition = section.firstPosition + index }
        notifyDataSetChanged()
    }

    private fun sectionAt(position: Int): Section? = sections.firstOrNull { it.sectionedPosition == position }

    /** The wrapped adapter's position for a row that is not a header. */
    private fun basePosition(position: Int): Int = position - sections.count { it.sectionedPosition < position }

    override fun getItemCount(): Int = base.itemCount + sections.size

    override fun getItemViewType(position: Int): Int =
        if (sectionAt(position) != null) SECTION_TYPE else base.getItemViewType(basePosition(position)) + 1

    override fun getItemId(position: Int): Long =
        sectionAt(position)?.let { Long.MAX_VALUE - sections.indexOf(it) } ?: base.getItemId(basePosition(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != SECTION_TYPE) {
            return base.onCreateViewHolder(parent, viewType - 1)
        }
        val view = (inflater ?: LayoutInflater.from(parent.context)).inflate(sectionLayout, parent, false)
        return SectionViewHolder(view, view.findViewById(textViewId))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = sectionAt(position)
        if (section != null) {
            (holder as SectionViewHolder).title.text = section.title
        } else {
            base.onBindViewHolder(holder, basePosition(position))
        }
    }

    private class SectionViewHolder(view: View, val title: TextView) : RecyclerView.ViewHolder(view)

    companion object {
        private const val SECTION_TYPE = 0
    }
}
