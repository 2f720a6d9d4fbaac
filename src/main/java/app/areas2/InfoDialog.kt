package app.areas2

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.galmelor.ski.app.R

/**
 * Explains why the app needs location access, and holds the permission helpers that the screens
 * share. Built with permissions, its OK button asks for them; built with showSettings, it offers
 * the app's system settings page, the only place left to grant a permission that was refused.
 */
class InfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val activity = requireActivity()
        val builder = AlertDialog.Builder(activity)
                .setTitle(R.string.location_permission_title)
                .setMessage(R.string.location_permission_info)
                .setNegativeButton(android.R.string.cancel, null)
        val permissions = args.getStringArray(ARG_PERMISSIONS)
        if (permissions != null) {
            builder.setPositiveButton(android.R.string.ok) { _, _ ->
                ActivityCompat.requestPermissions(activity, permissions, args.getInt(ARG_REQUEST_CODE))
            }
        } else if (args.getBoolean(ARG_SHOW_SETTINGS)) {
            builder.setPositiveButton(R.string.open_settings) { _, _ ->
                val uri = Uri.fromParts("package", activity.packageName, null)
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
            }
        }
        return builder.create()
    }

    companion object {
        private const val ARG_SHOW_SETTINGS = "SHOW_SETTINGS"
        private const val ARG_PERMISSIONS = "PERMISSIONS"
        private const val ARG_REQUEST_CODE = "REQUEST_CODE"

        fun newInstance(showSettings: Boolean): InfoDialog {
            val dialog = InfoDialog()
            dialog.arguments = Bundle().apply { putBoolean(ARG_SHOW_SETTINGS, showSettings) }
            return dialog
        }

        /**
         * Asks for the permissions; the result reaches the activity's onRequestPermissionsResult
         * under requestCode. With explain, a permission that the user has refused before is first
         * explained in the dialog, whose OK then asks.
         */
        fun requestPermissions(activity: Activity, requestCode: Int, permissions: Array<String>, explain: Boolean) {
            if (explain && activity is FragmentActivity &&
                    permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                val dialog = newInstance(false)
                dialog.requireArguments().putStringArray(ARG_PERMISSIONS, permissions)
                dialog.requireArguments().putInt(ARG_REQUEST_CODE, requestCode)
                dialog.show(activity.supportFragmentManager, "dialog")
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
            }
        }

        /**
         * True when the permission is among the request's permissions and its result is a grant.
         */
        fun isPermissionGranted(permissions: Array<out String>, grantResults: IntArray, permission: String): Boolean {
            val index = permissions.indexOf(permission)
            return index >= 0 && index < grantResults.size && grantResults[index] == PackageManager.PERMISSION_GRANTED
        }
    }
}
