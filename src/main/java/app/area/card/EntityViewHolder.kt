package app.area.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmelor.ski.app.R

/**
 * Dumb [RecyclerView.ViewHolder] implementation whose root view is bound outside the view holder.
 */
class EntityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  companion object {
    /**
     * Inflates a [EntityViewHolder] using the given [inflater] and [parent].
     */
    fun create(inflater: LayoutInflater, parent: ViewGroup): EntityViewHolder {
      // attachToRoot is false because RecyclerView adds the row itself; parent is still passed so
      // the layout params are resolved.
      val view = inflater.inflate(R.layout.entity_summary, parent, false)
      return EntityViewHolder(view)
    }
  }
}
