package app.area.card

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.status.AreaStatus
import com.galmelor.ski.app.R

/**
 * ArrayAdapter that manages [EntityStatusOld] items.
 */
class EntityStatusAdapter(private val activity: Activity, private val layoutResId: Int) : ArrayAdapter<EntityStatusOld>(activity, layoutResId) {
  /**
   * getCount, getItem and getView read this list, not the one held by ArrayAdapter.
   */
  private val entities: MutableList<EntityStatusOld> = ArrayList()
  private var statusIconsEnabled = true
  /**
   * While null, taps are ignored.
   */
  private var listener: OnEntityActionListener? = null

  /**
   * Handles clicks on the "show more" button.
   */
  private fun onShowMoreClick(adapter: EntityStatusAdapter, entity: EntityStatusOld, @Suppress("UNUSED_PARAMETER") view: View) {
    adapter.listener?.onEntityAction(entity.id, entity.entityType, true)
  }

  /**
   * Handles clicks on entities.
   */
  private fun onEntityClick(adapter: EntityStatusAdapter, entity: EntityStatusOld, @Suppress("UNUSED_PARAMETER") view: View) {
    adapter.listener?.onEntityAction(entity.id, entity.entityType, false)
  }

  /**
   * Returns the list of entities that are managed by this adapter.
   */
  fun getEntities(): List<EntityStatusOld> = entities

  override fun getItem(position: Int): EntityStatusOld = entities[position]

  /**
   * The id is the position, so ids change when items move.
   */
  override fun getItemId(position: Int): Long = position.toLong()

  /**
   * Registers the given [listener] to get notified when the user taps on entities that are managed by this adapter.
   */
  fun setOnEntityActionListener(listener: OnEntityActionListener?) {
    this.listener = listener
  }

  override fun getCount(): Int = entities.size

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    val item = entities[position]
    var view = convertView
    val vh: ViewHolder
    if (view == null) {
      // Inflated without attaching, since the parent adds the row itself.
      view = activity.layoutInflater.inflate(layoutResId, parent, false)
      vh = ViewHolder(view)
      view.tag = vh
    } else {
      // A recycled view carries its ViewHolder as tag; a convertView from another layout would
      // fail this cast.
      vh = view.tag as ViewHolder
    }

    vh.nameView.text = item.name
    vh.shortNameView.run {
      if (item.shortName.isBlank()) {
        // field should be hidden
        visibility = View.GONE
        // Text is cleared too, so a hidden field keeps no stale name.
        text = ""
      } else {
        // show field
        visibility = View.VISIBLE
        text = if (item.shortName.length > 3) item.shortName.substring(0..2) else item.shortName
      }
    }

    // optionally bind the status icon
    vh.statusIcon.run {
      if (statusIconsEnabled && item.status != AreaStatus.NA) {
        val resId = when (item.status) {
          AreaStatus.OPEN -> R.drawable.ic_check_circle_green_24px
          AreaStatus.PREPARING, AreaStatus.CLOSED -> R.drawable.ic_x_circle_red_24px
          // Unreachable after the guard above; kept so the when is exhaustive.
          AreaStatus.NA -> throw IllegalStateException("state must be known here (" + item.name)
        }
        setImageResource(resId)
        visibility = View.VISIBLE
      } else {
        visibility = View.GONE
      }
    }

    // bind the icon
    vh.picView.run {
      setImageResource(item.imageResource)
      // Without a tint (-1) the icon is tinted lift_grey, so every row gets a filter.
      if (item.iconTintColor != -1) setColorFilter(ContextCompat.getColor(this@EntityStatusAdapter.context, item.iconTintColor))
      else setColorFilter(ContextCompat.getColor(this@EntityStatusAdapter.context, R.color.lift_grey))
    }

    // optionally bind the show more button
    vh.showMoreButton.run {
      if (item.showMoreEnabled) {
        visibility = View.VISIBLE
        setOnClickListener { view -> onShowMoreClick(this@EntityStatusAdapter, item, view) }
      } else {
        visibility = View.GONE
        // Drops a listener left on a recycled row.
        setOnClickListener(null)
      }
    }

    // register a click listener
    view.setOnClickListener { view -> onEntityClick(this, item, view) }
    return view
  }

  fun setStatusIconsEnabled(statusIconsEnabled: Boolean) {
    this.statusIconsEnabled = statusIconsEnabled
  }

  /**
   * View holder implementation that holds a reference to the views needed later on.
   */
  private class ViewHolder(row: View) {
    val nameView: TextView = row.findViewById(R.id.entity_name)
    val shortNameView: TextView = row.findViewById(R.id.entity_short_name)
    val statusIcon: ImageView = row.findViewById(R.id.status_icon)
    val showMoreButton: ImageButton = row.findViewById(R.id.btn_show_more)
    val picView: ImageView = row.findViewById(R.id.entity_pic)
  }

  /**
   * Interface for the listener that can be registered to get notified about clicks on an entity.
   */
  interface OnEntityActionListener {
    fun onEntityAction(entityId: String, entityType: String, showMore: Boolean)
  }
}
