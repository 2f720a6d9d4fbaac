package app.area.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.area2.EntityType
import app.status.AreaStatus
import com.galmelor.ski.app.R
import databinding.EntitySummaryBinding

/**
 * RecyclerView adapter for [EntityItem] lists.
 */
class EntityListAdapter(private val context: Context) : RecyclerView.Adapter<EntityViewHolder>() {
  private val entities: MutableList<EntityItem> = ArrayList()
  private var statusIconsEnabled = true
  private val highlightColor: Int = Color.rgb(255, 247, 218)
  // The rows' own background, which rows that are not highlighted get back.
  private val rowBackground: Int = TypedValue().also { context.theme.resolveAttribute(R.attr.selectableItemBackground, it, true) }.resourceId
  private var listener: OnEntityClickListener? = null
  private var showMoreListener: ShowMoreButtonListener? = null
  private var showMoreNotified = false

  /**
   * Handles taps on the entity row.
   */
  private fun onEntityClick(adapter: EntityListAdapter, entity: EntityItem, @Suppress("UNUSED_PARAMETER") view: View) {
    // Row taps and show-more taps both go to this listener; the last argument tells them apart.
    adapter.listener?.onEntityClick(entity.id, entity.entityType, false)
  }

  /**
   * Handles taps on the "show more" button in the specified [view].
   */
  private fun onShowMoreClick(adapter: EntityListAdapter, entity: EntityItem, @Suppress("UNUSED_PARAMETER") view: View) {
    adapter.listener?.onEntityClick(entity.id, entity.entityType, true)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntityViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return EntityViewHolder.create(inflater, parent)
  }

  fun setOnEntityClickListener(listener: OnEntityClickListener?) {
    this.listener = listener
  }

  fun setShowMoreListener(listener: ShowMoreButtonListener?) {
    this.showMoreListener = listener
  }

  /**
   * Takes effect on the next bind; already bound rows keep their icons.
   */
  fun setStatusIconsEnabled(statusIconsEnabled: Boolean) {
    this.statusIconsEnabled = statusIconsEnabled
  }

  override fun getItemCount(): Int = entities.size

  /**
   * Returns the list of entities that are managed by this adapter.
   */
  fun getEntities(): List<EntityItem> = entities

  override fun onBindViewHolder(holder: EntityViewHolder, position: Int) {
    val entity = entities[position]
    val binding = EntitySummaryBinding.bind(holder.itemView)
    binding.entityName.text = entity.name
    // Rows are recycled, so the brand icon is hidden and the highlight cleared first; otherwise a
    // row could keep the icon or highlight of an earlier branded entity.
    binding.brandIcon.visibility = View.GONE
    holder.itemView.setBackgroundResource(rowBackground)
    if (entity.brandName != null) {
      val icon: Int? = when (entity.brandName) {
        "intersport" -> R.drawable.intersport
        "sport2000" -> R.drawable.sport2000rent
        "sbssv" -> R.drawable.school_book2ski
        "mietski" -> R.drawable.rental_mietski
        else -> null
      }
      if (icon != null) {
        binding.brandIcon.setImageResource(icon)
        binding.brandIcon.visibility = View.VISIBLE
      }
      if (entity.brandName == "mietski") {
        holder.itemView.setBackgroundColor(highlightColor)
      }
    }
    if (entity.subName.isNotEmpty()) {
      binding.entitySubnameTv.text = entity.subName
      binding.entitySubnameTv.visibility = View.VISIBLE
    } else {
      // hide the sub-name text view
      binding.entitySubnameTv.text = ""
      binding.entitySubnameTv.visibility = View.GONE
    }
    binding.entityShortName.visibility = if (!entity.shortName.isBlank()) View.VISIBLE else View.GONE
    // Only the first three characters are shown, e.g. "ABCD" becomes "ABC".
    binding.entityShortName.text = if (entity.shortName.length > 3) entity.shortName.substring(0..2) else entity.shortName

    // optionally bind the status icon
    if (statusIconsEnabled && entity.status != AreaStatus.NA) {
      val resId: Int = when (entity.status) {
        AreaStatus.OPEN -> R.drawable.ic_check_circle_green_24px
        AreaStatus.PREPARING, AreaStatus.CLOSED -> R.drawable.ic_x_circle_red_24px
        // Unreachable because the guard above excludes NA. The branch only makes the when
        // exhaustive so it yields an Int.
        AreaStatus.NA -> throw IllegalStateException("state must be known here (" + entity.name)
      }
      binding.statusIcon.setImageResource(resId)
      binding.statusIcon.visibility = View.VISIBLE
    } else {
      binding.statusIcon.visibility = View.GONE
    }
    val image = entity.imageResource
    binding.entityPic.setImageResource(image)
    val background = binding.entityPic.drawable
    if (background is AnimationDrawable) {
      background.setEnterFadeDuration(200)
      background.start()
    }
    // -1 means no tint; otherwise the value is a color resource id, resolved through the context.
    if (entity.iconTintColor != -1) {
      binding.entityPic.setColorFilter(ContextCompat.getColor(context, entity.iconTintColor))
    } else {
      // A transparent filter, so a tint from an earlier bind of this recycled view does not show.
      binding.entityPic.setColorFilter(0)
    }

    // optionally bind the show more button
    val adapter = this
    if (entity.showMoreEnabled) {
      binding.btnShowMore.visibility = View.VISIBLE
      binding.btnShowMore.setOnClickListener { view -> onShowMoreClick(adapter, entity, view) }
      // showMoreNotified is never reset, so the listener fires once per adapter, for the first
      // show-more button bound. A listener set after that is never called.
      if (showMoreListener != null && !showMoreNotified) {
        showMoreListener!!.onShowMoreBound(binding.btnShowMore)
        showMoreNotified = true
      }
    } else {
      binding.btnShowMore.visibility = View.GONE
      // Clears the listener a recycled row may still hold from a show-more entity.
      binding.btnShowMore.setOnClickListener(null)
    }

    // store the entity object in the root view
    binding.root.tag = entity

    // register a click listener
    binding.entityRow.setOnClickListener { view -> onEntityClick(adapter, entity, view) }
  }

  /**
   * Interface for a listener that can be registered to get notified about taps on entities.
   */
  interface OnEntityClickListener {
    fun onEntityClick(entityId: String, entityType: EntityType, showMore: Boolean)
  }

  /**
   * Interface for a listener that gets notified once, when the first "show more" button is bound.
   */
  interface ShowMoreButtonListener {
    fun onShowMoreBound(showMoreButton: View)
  }
}
