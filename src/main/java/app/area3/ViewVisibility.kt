/*
 * Maps a boolean to VISIBLE or GONE, so a hidden view takes no layout space.
 */
package app.area3

import android.view.View

fun View.setVisible(isVisible: Boolean) {
  visibility = if (isVisible) View.VISIBLE else View.GONE
}
