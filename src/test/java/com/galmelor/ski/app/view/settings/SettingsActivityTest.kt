/*
 * Tests the settings screen's unit preferences, sign out and account deletion. A preference is
 * picked by clicking its row in the preference list and then an entry in its dialog. Its effect is
 * read from a WeatherView built on the settings activity. The deletion test signs in with a Google
 * ID token whose auth_time is an hour old and deletes while offline. It expects a Google sign-in
 * request and a network error, with the user still signed in. Back online, deletion must finish
 * the screen, sign out, and let a later sign-in succeed.
 */
package com.galmelor.ski.app.view.settings

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Base64
import android.widget.ListView
import app.events.AuthState
import com.galmelor.ski.api.data.Weather
import com.galmelor.ski.api.data.WeatherType
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.main.home.WeatherView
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

/** H1: unit preferences, sign out and account deletion. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @get:Rule val bed = AppTestBed()

    /** Picks an entry of the preference in the given row, through its list dialog. */
    private fun choose(settings: SettingsActivity, row: Int, entry: Int) {
        // Row indexes are positions in the preference screen's list.
        val list = settings.findViewById<ListView>(android.R.id.list)
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row))
        // Idling the main looper lets the row click open its dialog before the dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, entry, entry.toLong())
        // Waiting for the dialog to close means the chosen entry has been handled before the next
        // step reads anything.
        bed.idleUntil { !dialog.isShowing }
    }

    /**
     * Binds two fixed Weather values and returns the view's texts in order. The units they appear
     * in come from the stored preferences.
     */
    private fun weatherShown(settings: SettingsActivity) = WeatherView(settings, null).let {
        it.bindWeather(Weather(-5, 20, 90, WeatherType.SNOW, 2000, 0), Weather(2, 10, 90, WeatherType.SNOW, 1000, 0))
        bed.texts(it)
    }

    @Test
    fun unitPreferencesChangeWhatTheWeatherShows() {
        val settings = bed.launch(SettingsActivity::class.java).get()
        assertEquals(listOf("Snow", "20 km/h", "-5℃", "2000m", "2℃", "1000m"), weatherShown(settings))
        // Row 0, entry 1 picks Fahrenheit; row 1, entry 0 picks feet and miles, as the list texts
        // below confirm.
        choose(settings, 0, 1)
        choose(settings, 1, 0)
        assertEquals(listOf("Temperature", "Fahrenheit (°F)", "Distances and heights", "Feet and miles"),
            bed.texts(settings.findViewById(android.R.id.list)))
        // Worked values: -5 °C is 23 °F, and 2 °C is 35.6 °F, shown as 35. 2000 m is about 6561.7
        // ft, shown as 6561, and 20 km/h is about 12.4 mph, shown as 12.
        assertEquals(listOf("Snow", "12 mph", "23℉", "6561ft", "35℉", "3280ft"), weatherShown(settings))
    }

    @Test
    fun signOutSignsOutAndCloses() {
        bed.signIn("u1", "Anna")
        val settings = bed.launch(SettingsActivity::class.java).get()
        shadowOf(settings).clickMenuItem(R.id.sign_out_item)
        assertFalse(bed.userService.isLoggedIn)
        assertTrue(settings.isFinishing)
        // The flag defaults to true here, so reading false proves sign out wrote it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(bed.app).getBoolean("CAN_AUTO_SIGN_IN", true))
    }

    @Test
    fun deleteAccountReauthenticatesAnOldSignInShowsTheNetworkProblemOfflineThenDeletesItAndSignsOut() {
        // A Google ID token whose holder proved who they are an hour ago.
        fun token(authTime: Long) = "h." + Base64.encodeToString(
            """{"sub":"u1","auth_time":$authTime}""".toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".s"
        val states = mutableListOf<AuthState>()
        bed.userService.subscribeToUpdates { states += it }
        // An auth_time 3600 seconds before now is what makes this sign-in old enough to need
        // renewal.
        bed.userService.onGoogleSignIn(GoogleSignInAccount("u1", token(System.currentTimeMillis() / 1000 - 3600), "u1@example.com", "Anna", null))
        bed.idleUntil { states.any { it is AuthState.SignInSuccess } }
        bed.userService.registerAccount("Anna", null, null)
        bed.idleUntil { bed.userService.isLoggedIn }
        val settings = bed.launch(SettingsActivity::class.java).get()
        val manager = bed.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = shadowOf(manager)
        // The online network info is kept so it can be restored after the offline attempt.
        val online = manager.activeNetworkInfo
        fun delete() {
            shadowOf(settings).clickMenuItem(R.id.delete_account_item)
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Removing the active network makes the first deletion run offline.
        network.setActiveNetworkInfo(null)
        delete()
        // The old sign-in is renewed through Google sign-in first.
        bed.idleUntil { shadowOf(settings).peekNextStartedActivityForResult() != null }
        val signIn = shadowOf(settings).nextStartedActivityForResult
        val account = GoogleSignInAccount("u1", token(System.currentTimeMillis() / 1000), "u1@example.com", "Anna", null)
        // The sign-in result carries a fresh token whose auth_time is now.
        shadowOf(settings).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignInApi.resultIntent(account))
        bed.idleUntil { bed.texts(settings.window.decorView).contains("Network problem: please check your network connection.") }
        // The offline failure must leave the user signed in.
        assertTrue(bed.userService.isLoggedIn)

        network.setActiveNetworkInfo(online)
        delete()
        bed.idleUntil { settings.isFinishing }
        assertFalse(bed.userService.isLoggedIn)
        // The backend no longer knows the user: signing in again asks for a nickname.
        states.clear()
        bed.userService.onGoogleSignIn(GoogleSignInAccount("u1", "u1", "u1@example.com", "Anna", null))
        bed.idleUntil { states.any { it is AuthState.SignInSuccess } }
    }
}
