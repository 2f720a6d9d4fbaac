/*
 * Gives a showcase view a highlight area and point derived from a RecyclerView's position in the
 * window. The bounds start at its top-left corner, and the point is offset from that corner by the
 * width and height divided by their scales.
 */
package app.area3

import android.graphics.Point
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import uk.co.deanwild.materialshowcaseview.target.Target

class OffsetTarget(private var recyclerView: RecyclerView,
    private val horizontalScale: Float, private val verticalScale: Float): Target {
  override fun getBounds(): Rect {
    val location = IntArray(2)
    // With scales 2 and 4, scale is 2, so the bounds span half the measured width and half the
    // measured height.
    val scale = max(horizontalScale, verticalScale) / 2
    recyclerView.getLocationInWindow(location) // absolute
    return Rect(location[0].toInt(), location[1].toInt(),
        (location[0] + recyclerView.measuredWidth / scale).toInt(),
        (location[1] + recyclerView.measuredHeight / scale).toInt())
  }

  override fun getPoint(): Point {
    val location = IntArray(2)
    recyclerView.getLocationInWindow(location) // absolute

    // With horizontalScale 2, the point falls at the horizontal middle of the list.
    var x = location[0] + recyclerView.width / horizontalScale
    var y = location[1] + recyclerView.height / verticalScale

    return Point(x.toInt(), y.toInt())
  }
}
