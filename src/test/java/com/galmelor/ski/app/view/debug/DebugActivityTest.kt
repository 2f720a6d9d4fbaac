/*
 * Checks the admin screen for a signed-in user who has a home area. The screen shows the user and
 * area ids, copies the user id to the clipboard on tap, clears the home area, saves an edited db
 * env and shows a restart dialog, and sets the premium flag from its menu. Each step acts on the
 * screen and then reads the result back from the user service, the clipboard, the default shared
 * preferences or the latest dialog.
 */
package com.galmelor.ski.app.view.debug

import android.content.ClipboardManager
import android.content.Context
import android.preference.PreferenceManager
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.galmelor.ski.api.data.AreaSummary
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** H5: the admin screen for a signed-in user with a home area. */
@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun showsTheIdsResetsTheSessionSwitchesTheEnvAndOverridesPremium() {
        bed.signIn("uid-7", "Ann")
        // The home area is set before launch, so the screen shows area-3 when it first binds.
        bed.userService.setHomeArea(AreaSummary(id = "area-3", name = "Alpendorf"), false)
        val screen = bed.launch(DebugActivity::class.java).get()

        val user = screen.findViewById<TextView>(R.id.user_id)
        assertEquals("user: uid-7", user.text.toString())
        assertEquals("area: area-3", screen.findViewById<TextView>(R.id.area_id).text.toString())
        // Tapping the user text puts the bare id on the clipboard, without the "user: " prefix
        // shown on screen.
        user.performClick()
        val clipboard = bed.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("uid-7", clipboard.primaryClip!!.getItemAt(0).text.toString())

        screen.findViewById<TextView>(R.id.wipe_area).performClick()
        assertNull(bed.userService.homeAreaId)

        // Prod is stored, so the switch forces it; switched off, the field offers qa.
        val env = screen.findViewById<EditText>(R.id.select_db_env_text)
        // The field stays disabled while the force-prod switch is on.
        assertFalse(env.isEnabled)
        screen.findViewById<Switch>(R.id.force_prod_db_env).isChecked = false
        assertEquals("qa", env.text.toString())
        env.setText("staging")
        screen.findViewById<TextView>(R.id.select_db_env_button).performClick()
        // The typed value staging is stored exactly as typed; the button does not limit it to qa
        // or prod.
        assertEquals("staging", PreferenceManager.getDefaultSharedPreferences(bed.app).getString("PREF_ADMIN_DB_ENV", null))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The title is read through appcompat's alertTitle id, because the dialog is an appcompat
        // one.
        assertEquals("Force restart required now",
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())

        // isPremium is set to true first so that the false override has something to change. The
        // default-user item then gives true again for this user.
        bed.userService.isPremium = true
        shadowOf(screen).clickMenuItem(R.id.menu_premium_override_false)
        assertFalse(bed.userService.isPremium)
        shadowOf(screen).clickMenuItem(R.id.menu_premium_default_user)
        assertTrue(bed.userService.isPremium)
    }
}
