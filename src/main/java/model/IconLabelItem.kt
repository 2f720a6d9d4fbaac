package model

import android.graphics.drawable.Drawable

/**
 * One icon and its label, as SimpleIconLabelView shows them side by side.
 */
data class IconLabelItem(val icon: Drawable?, val label: String)
