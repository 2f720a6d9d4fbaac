/*
 * Checks the older admin screen opened directly by intent. With a signed-in user and qa stored
 * under PREF_ADMIN_DB_ENV, the screen shows the user id and fills the env field from that
 * preference. Checking the force-prod switch rewrites the field to prod, and the button saves the
 * field back to the preference and shows a dialog.
 */
package com.galmelor.ski.app.view

import android.preference.PreferenceManager
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** H5: the older admin screen, started by intent, shows the user id and stores the chosen env. */
@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun olderScreenShowsTheUserAndSavesTheEnv() {
        bed.signIn("uid-8", "Bo")
        // commit() writes synchronously, so the stored value is in place before the screen reads
        // it during launch.
        PreferenceManager.getDefaultSharedPreferences(bed.app).edit().putString("PREF_ADMIN_DB_ENV", "qa").commit()
        val screen = bed.launch(DebugActivity::class.java).get()

        assertEquals("user: uid-8", screen.findViewById<TextView>(R.id.user_id).text.toString())
        val env = screen.findViewById<EditText>(R.id.select_db_env_text)
        assertEquals("qa", env.text.toString())
        // Setting isChecked fires the switch's listener, and the listener replaces the field text
        // with prod.
        screen.findViewById<Switch>(R.id.force_prod_db_env).isChecked = true
        assertEquals("prod", env.text.toString())
        screen.findViewById<TextView>(R.id.select_db_env_button).performClick()
        assertEquals("prod", PreferenceManager.getDefaultSharedPreferences(bed.app).getString("PREF_ADMIN_DB_ENV", null))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
