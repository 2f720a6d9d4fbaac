/*
 * Tints each non-null compound drawable of a TextView; SRC_IN keeps each drawable's shape but
 * paints it the given color.
 */
package app.area3

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.TextView

object ViewColors {
  fun tintCompoundDrawables(textView: TextView, color: Int) {
    for (drawable in textView.compoundDrawables) {
      drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
  }
}
