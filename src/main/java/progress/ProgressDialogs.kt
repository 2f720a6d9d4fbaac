package progress

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog

object ProgressDialogs {
    /** An indeterminate, not cancelable progress dialog showing message; the caller shows it. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun create(activity: Activity, message: String): Dialog =
        ProgressDialog(activity).apply {
            setMessage(message)
            isIndeterminate = true
            setCancelable(false)
        }
}
