/*
 * Draws a framing rectangle over the view: indigo when the caller reports that the boundary fits,
 * red otherwise. It also exposes the rectangle's position as fractions of the view size.
 * onSizeChanged recomputes the rectangle, onDraw strokes it and the getters read it, so the
 * getters return meaningful values only after the first layout.
 */
package com.galmelor.ski.app.view.editandcapture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class MapOverlayView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var squareBounds = RectF()

    private var strokeWidth = 10F
    private var redColor = Color.parseColor("#D50000")
    private var indigoColor = Color.parseColor("#7986CB")

    private var margin = 72F
    private var bottomOffset = 50F

    private lateinit var outlinePaint: Paint
    private lateinit var warningPaint: Paint
    /**
     * Starts false, so the rectangle is drawn red until setBoundaryFits(true) is called.
     */
    private var boundaryFits = false

    init {
        initPaints()
    }

    private fun initPaints() {
        outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = indigoColor
            it.strokeWidth = strokeWidth
            it.style = Paint.Style.STROKE
        }
        warningPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.color = redColor
            it.strokeWidth = strokeWidth + 1
            it.style = Paint.Style.STROKE
        }
    }

    /**
     * Redraws only when the value changes, so repeated calls with the same value trigger no
     * redraw.
     */
    fun setBoundaryFits(boundaryFits: Boolean) {
        val previousValue = this.boundaryFits
        this.boundaryFits = boundaryFits
        if (previousValue != boundaryFits) {
            invalidate()
        }
    }

    fun getLeftProportion(): Double {
        return (squareBounds.left / width).toDouble()
    }

    fun getBottomProportion(): Double {
        // Uses the top edge less bottomOffset; with the sizes traced at onSizeChanged this is (372
        // - 50) / 1500 ≈ 0.215.
        return ((squareBounds.top - bottomOffset) / height).toDouble()
    }

    fun getSquareWidth(): Int {
        return (squareBounds.right - squareBounds.left).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (boundaryFits) {
            canvas.drawRect(squareBounds, outlinePaint)
        } else {
            canvas.drawRect(squareBounds, warningPaint)
        }
    }

    /**
     * For w=1000 and h=1500: mw=928, mh=1428, side 928, offsets 0 and 250, giving left 72, top
     * 372, right 928 and bottom 1178, so getLeftProportion is 0.072 and getSquareWidth is 856.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val mw = w - margin
        val mh = h - margin
        val sideLen = kotlin.math.min(mw, mh)

        val leftOffset = (mw - sideLen) / 2
        val topOffset = (mh - sideLen) / 2

        squareBounds = RectF(
                leftOffset + margin, topOffset + margin + bottomOffset,
                leftOffset + sideLen, topOffset + sideLen
        )
    }
}
