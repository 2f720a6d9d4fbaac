/*
 * Shows four counts for blue, red and black pistes and for routes, each next to a circle tinted in
 * the matching colour, by building IconLabelItem entries and passing them to setItems.
 */
package com.galmelor.ski.app.view.general

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.galmelor.ski.app.R
import graphics.tintDrawable
import model.IconLabelItem

class SlopeCountView @JvmOverloads constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : SimpleIconLabelView(ctx, attrs, defStyle) {

    /**
     * Loads the circle drawable and tints it with the resolved colour, once per item on each
     * setCounts call.
     */
    private fun createTintedCircle(@ColorRes colorRid: Int): Drawable {
        val drawable = resources.getDrawable(R.drawable.circle_drawable, null)
        tintDrawable(drawable, ContextCompat.getColor(context, colorRid))
        return drawable
    }

    /**
     * The list order fixes the display order, so setCounts(3, 5, 1, 0) shows 3, 5, 1 and 0 in that
     * sequence.
     */
    fun setCounts(blue: Int, red: Int, black: Int, route: Int) {
        val items = arrayListOf(
                IconLabelItem(createTintedCircle(R.color.blue_piste), blue.toString()),
                IconLabelItem(createTintedCircle(R.color.red_piste), red.toString()),
                IconLabelItem(createTintedCircle(R.color.black_piste), black.toString()),
                IconLabelItem(createTintedCircle(R.color.route), route.toString())
        )
        setItems(items)
    }
}
