package app.area3

import android.content.res.Resources

object DimenUtils {
    /**
     * Uses the system display density, so it needs no Context: 14 dp is 28 px at density 2.
     */
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
