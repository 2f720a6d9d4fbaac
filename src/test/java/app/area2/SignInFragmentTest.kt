/*
 * Runs the home page's Google sign-in path end to end. signInWithGoogle() taps the button, checks
 * that the started request carries Google's sign-in action, and feeds back a result intent; the
 * app then asks for a nickname, signs in against the backend and replaces the sign-in panel. The
 * tests cover a successful sign-in with FCM token upload, a cancelled sign-in, a backend that
 * cannot be reached, and a screen recreated during sign-in.
 */
package app.area2

import android.app.Activity
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.injection.FriendsOverviewFragment
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** B2: the sign-in panel of the home page, through the Google Sign-In and Firebase Auth stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SignInFragmentTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun signInAsksForANicknameThenSignsInAndUploadsTheFcmToken() {
        // The FCM token is stored before launch, so the app has it to upload once the user is
        // signed in.
        PreferenceManager.getDefaultSharedPreferences(bed.app).edit().putString("FCM_TOKEN", "token-1").commit()
        val main = bed.launch(MainActivityNew::class.java).get()
        assertTrue(bed.texts(main.window.decorView).contains("Sign in with Google"))

        signInWithGoogle(main, GoogleSignInAccount("carla", "carla", "carla@example.com", "Carla", null))
        bed.idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The nickname field is found by walking the dialog's view tree.
        editText(dialog.window!!.decorView)!!.setText("Carla")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Both the session and the token upload for carla must be in place before the wait ends.
        bed.idleUntil { bed.userService.isLoggedIn && bed.backend.fcmTokens["carla"] == "token-1" }
        assertEquals("Carla", bed.userService.displayName)
        val home = HomeFragmentTest.homeOf(main)
        bed.idleUntil { home.childFragmentManager.fragments.any { it is FriendsOverviewFragment } }
        // After sign-in, the friends panel takes the place of the sign-in panel.
        assertFalse(home.childFragmentManager.fragments.any { it is SignInFragment })
    }

    @Test
    fun aFailedSignInShowsItsMessage() {
        val main = bed.launch(MainActivityNew::class.java).get()
        // An empty result intent, without an account, is treated as a failed sign-in.
        signInWithGoogle(main, null)
        bed.idleUntil { bed.texts(main.window.decorView).contains(main.getString(R.string.sign_in_error)) }

        // After the backend is restarted with 0, the app cannot reach it, so the second, valid
        // account fails to connect and the user stays signed out.
        bed.backend.stop()
        bed.backend.start(0)
        signInWithGoogle(main, GoogleSignInAccount("dan", "dan", "dan@example.com", "Dan", null))
        bed.idleUntil { bed.texts(main.window.decorView).any { it.startsWith("Failed to connect") } }
        assertFalse(bed.userService.isLoggedIn)
    }

    @Test
    fun turningTheScreenWhileSigningInClosesTheProgress() {
        val screen = bed.launch(MainActivityNew::class.java)
        screen.get().findViewById<View>(R.id.signInButton).performClick()
        // The progress dialog shows as soon as the button is tapped, before any result arrives.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // Recreating the activity must dismiss the dialog rather than leave it showing for a
        // destroyed screen.
        screen.recreate()
        assertFalse(progress.isShowing)
    }

    /**
     * Searches depth first and returns the first EditText in child order, or null if there is
     * none.
     */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    /** Taps the sign-in button; Google's screen answers with the account (none: cancelled). */
    private fun signInWithGoogle(main: MainActivityNew, account: GoogleSignInAccount?) {
        main.findViewById<View>(R.id.signInButton).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, request.intent.action)
        // RESULT_OK is sent in both cases; only the intent's contents tell a success from a
        // cancel.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
            if (account == null) android.content.Intent() else GoogleSignInApi.resultIntent(account))
        bed.idleUntil { true }
    }
}
