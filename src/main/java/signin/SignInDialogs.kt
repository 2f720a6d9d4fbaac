package signin

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.remote2.AuthSession
import com.galmelor.ski.app.R

object SignInDialogs {
    /**
     * Last step of a Google sign-in: asks for the nickname that friends will see and hands it to
     * the session with the sign-in tokens. A blank nickname is refused in place; cancelling drops
     * the half-finished sign-in. The dialog is returned shown, so the caller can dismiss it.
     */
    fun showNicknameDialog(activity: Activity, userService: AuthSession, idToken: String, userId: String?): AlertDialog {
        val input = EditText(activity)
        input.setHint(R.string.nickname_hint)
        input.setText(userService.displayName)
        val dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.choose_nickname)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel) { _, _ -> userService.clearSession() }
                .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val nickname = input.text.toString().trim()
            if (nickname.isEmpty()) {
                input.error = activity.getString(R.string.nickname_required)
            } else {
                dialog.dismiss()
                userService.registerAccount(nickname, idToken, userId)
            }
        }
        return dialog
    }
}
