package app.area3

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {

  /** Hides the soft keyboard of the activity's focused view (or its window), if it is shown. */
  @JvmStatic
  fun hideKeyboard(activity: Activity) {
    val view = activity.currentFocus ?: activity.window?.decorView ?: return
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    imm.hideSoftInputFromWindow(view.windowToken, 0)
  }

  @JvmStatic
  fun hide(activity: Activity) = hideKeyboard(activity)
}
