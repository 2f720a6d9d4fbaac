package graphics

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints the drawable in place. It is mutated first, so other drawables from the same resource keep
 * their own colour.
 */
fun tintDrawable(drawable: Drawable, color: Int) {
    DrawableCompat.setTint(drawable.mutate(), color)
}
