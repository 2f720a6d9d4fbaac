/*
 * Draws the theme's list divider between the items of a RecyclerView that uses a
 * LinearLayoutManager, in either orientation. getItemOffsets reserves the divider's intrinsic
 * height (vertical) or width (horizontal) before each item from adapter position 1 on. onDraw
 * paints the divider into that gap just before each visible child, optionally also before the
 * first child and after the last. If the theme has no listDivider drawable, nothing is offset or
 * drawn.
 */
package app.area3

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration(context: Context, attrs: AttributeSet?,
    private val drawFirst: Boolean, private val drawLast: Boolean) : RecyclerView.ItemDecoration() {

  private val divider: Drawable?

  init {
    // Reads android.R.attr.listDivider from the context's theme; index 0 of the typed array
    // matches the single attribute requested.
    val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.listDivider))
    divider = a.getDrawable(0)
    a.recycle()
  }

  /**
   * Throws IllegalStateException for any layout manager that is not a LinearLayoutManager or a
   * subclass, because the divider's axis comes from its orientation.
   */
  private fun getOrientation(parent: RecyclerView): Int {
    if (parent.layoutManager is LinearLayoutManager) {
      return (parent.layoutManager as LinearLayoutManager).orientation
    } else {
      throw IllegalStateException(
          "DividerItemDecoration can only be used with a LinearLayoutManager.")
    }

  }

  override fun getItemOffsets(outRect: Rect, view: View,
      parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)
    // Views whose adapter position is below 1 get no offset.
    if (divider == null || parent.getChildAdapterPosition(view) < 1) {
      return
    }

    if (getOrientation(parent) == LinearLayout.VERTICAL) {
      outRect.top = divider.intrinsicHeight
    } else {
      outRect.left = divider.intrinsicWidth
    }
  }

  override fun onDraw(c: Canvas,
      parent: RecyclerView, state: RecyclerView.State) {
    if (divider == null) {
      super.onDraw(c, parent, state);
      return;
    }

    val orientation = getOrientation(parent)
    var left = 0
    var top = 0
    var right = 0
    var bottom = 0
    var size = 0

    // The cross-axis extent is set once: full width minus horizontal padding for vertical lists,
    // full height minus vertical padding for horizontal ones.
    if (orientation == LinearLayout.VERTICAL) {
      size = divider.intrinsicHeight
      left = parent.paddingLeft
      right = parent.width - parent.paddingRight
    } else { //horizontal
      size = divider.intrinsicWidth
      top = parent.paddingTop
      bottom = parent.height - parent.paddingBottom
    }

    val childCount = parent.childCount
    // Loops over the visible children, not adapter items; starting at 1 skips the divider above
    // the first visible child unless drawFirst is set.
    for (i in (if(drawFirst) 0 else 1)..childCount - 1) {
      val child = parent.getChildAt(i)
      var params = child.layoutParams as RecyclerView.LayoutParams
      if (orientation == LinearLayout.VERTICAL) {
        // The divider ends at the child's top edge minus its margin, e.g. child.top 200, topMargin
        // 8 and size 2 give bottom 192 and top 190.
        bottom = child.top - params.topMargin
        top = bottom - size
      } else {
        right = child.left - params.leftMargin
        left = right - size
      }
      divider.setBounds(left, top, right, bottom)
      divider.draw(c);
    }

    // show last divider
    if (drawLast && childCount > 0) {
      val child = parent.getChildAt(childCount - 1)
      var params = child.layoutParams as RecyclerView.LayoutParams
      if (orientation == LinearLayout.VERTICAL) {
        // Placed just past the last child and its bottom margin, extending by size.
        top = child.bottom + params.bottomMargin
        bottom = top + size
      } else {
        left = child.right + params.rightMargin
        right = left + size
      }
      divider.setBounds(left, top, right, bottom)
      divider.draw(c);
    }
  }
}
