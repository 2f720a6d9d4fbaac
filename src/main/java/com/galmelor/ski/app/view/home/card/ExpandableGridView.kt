/*
 * A GridView that, while expanded is true, measures itself to the full height of all its rows
 * instead of keeping the height its parent offers; otherwise it measures normally.
 */
package com.galmelor.ski.app.view.home.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

/**
 * Layout the GridView according to its size (no fixed height)
 */
class ExpandableGridView:GridView {
    constructor(context: Context, attrs: AttributeSet):super(context, attrs)

    /**
     * Starts false, so the grid measures normally until a caller sets it; it is read only during
     * measurement.
     */
    var expanded = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (expanded) {
            // Int.MAX_VALUE shr 2 is the largest size a MeasureSpec can hold beside its two mode
            // bits; with AT_MOST the grid reports the height of all its rows.
            val expandSpec = View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
            super.onMeasure(widthMeasureSpec, expandSpec);

            val params = layoutParams
            // Stores the measured height in the layout params so the parent lays the grid out at
            // that full height.
            params.height = measuredHeight;
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
