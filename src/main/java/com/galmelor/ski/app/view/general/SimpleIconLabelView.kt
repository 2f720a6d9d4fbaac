/*
 * Horizontal row of icon-and-label pairs built in code from a list of IconLabelItem. Icon size and
 * text appearance are read once from XML attributes at construction. setItems replaces every pair
 * by clearing the children and adding one FrameLayout per item, and a transparent divider drawable
 * spaces the pairs apart.
 */
package com.galmelor.ski.app.view.general

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galmelor.ski.app.R
import model.IconLabelItem
import app.area3.DimenUtils

open class SimpleIconLabelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    /**
     * Pixel size for both icon width and height; it stays 0 when the view is created without
     * attributes, which makes the icons zero-sized.
     */
    private var iconSize: Int = 0
    /**
     * Style resource for the labels, -1 when the attribute is not given.
     */
    private var textAppearance: Int = 0

    init {
        orientation = HORIZONTAL
        showDividers = SHOW_DIVIDER_MIDDLE
        // A divider between children only, drawn transparent, gives a fixed gap between pairs
        // without one at either end.
        dividerDrawable = resources.getDrawable(R.drawable.divider_drawable_transparent, null)
        readAttributes(attrs)
    }

    private fun addIconLabel(text: String, drawable: Drawable?) {
        val spaceHorizontal: Int = resources.getDimension(R.dimen.area_summary_count_margin_icon_text).toInt()
        val container = FrameLayout(context)
        container.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val icon = ImageView(context)
        val iconParams = FrameLayout.LayoutParams(iconSize, iconSize)
        iconParams.gravity = Gravity.CENTER_VERTICAL
        icon.setLayoutParams(iconParams)
        icon.setImageDrawable(drawable)
        container.addView(icon)
        val label = TextView(context)
        val tvParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Icon and label share a FrameLayout, so the label is pushed right past the icon plus a
        // gap; with a 48 px icon and an 8 px gap its start margin is 56 px.
        tvParams.setMarginStart(iconSize + spaceHorizontal)
        label.setLayoutParams(tvParams)
        label.setPadding(0, 0, 0, 0)
        label.setGravity(Gravity.CENTER_VERTICAL)
        label.setTextAppearance(context, textAppearance)
        label.setText(text)
        container.addView(label)
        addView(container)
    }

    private fun clearItems() {
        removeAllViews()
    }

    // private
    private fun readAttributes(attrs: AttributeSet?) {
        // With null attrs nothing is read and both fields keep their initial values.
        attrs?.apply {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SimpleIconLabelView, 0, 0)
            // Defaults to 16 dp converted to pixels when the attribute is absent.
            iconSize = array.getDimensionPixelSize(R.styleable.SimpleIconLabelView_iconLabelSize, DimenUtils.dpToPx(16))
            textAppearance = array.getResourceId(R.styleable.SimpleIconLabelView_android_textAppearance, -1)
            array.recycle()
        }
    }

    // public
    fun setItems(items: List<IconLabelItem>) {
        // Clearing first makes repeated calls replace the pairs rather than add to them.
        clearItems()
        items.forEach {
            addIconLabel(it.label, it.icon)
        }
    }
}
