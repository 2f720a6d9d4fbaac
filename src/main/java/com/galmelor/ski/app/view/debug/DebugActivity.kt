/*
 * Shows a debug screen for the signed-in user. It shows the user id and home area, and tapping
 * either one copies it to the clipboard; a button clears the home area. A switch and a text field
 * pick the database environment, which is saved under PREF_ADMIN_DB_ENV in shared preferences. The
 * options menu sets a premium override through AppPreferences. onCreate injects the dependencies
 * first, then builds the toolbar, fills the views and attaches listeners; the options menu
 * callbacks run later and read and write the same preferences object.
 */
package com.galmelor.ski.app.view.debug

import android.content.ClipData
import android.content.ClipboardManager
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.attrs.Injector
import app.attrs.ViewIds
import appstate.AppPreferences
import app.remote2.AuthSession
import com.galmelor.ski.app.R
import javax.inject.Inject
import logging.Logger
import premium.PremiumOverride
import androidx.core.text.HtmlCompat

class DebugActivity : AppCompatActivity() {
    /**
     * Null or empty text is ignored without a toast, so tapping a field whose value is missing
     * does nothing visible.
     */
    private fun copyToClipboard(label: String, text: String?) {
        if ((text != null) && text.isNotEmpty()) {
            val clipboard = getSystemService(AppCompatActivity.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(label, text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "$label copied to clipboard", Toast.LENGTH_SHORT).show()
        }
    }

    @Volatile
    @Inject
    lateinit var preferencesDAO: AppPreferences
    @Volatile
    @Inject
    lateinit var userService: AuthSession
    @Volatile
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * The title joins the debug label with the user's display name, so the injected userService
     * must already be set. A missing action bar is only logged, and the screen opens without a
     * title.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.friends_toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayUseLogoEnabled(true)
            actionBar.setTitle("${getString(R.string.nav_debug)} - ${userService.displayName}")
        } else {
            Logger.log("Null actionbar")
        }
    }

    /**
     * The OK button only closes the dialog. The saved environment takes effect only after the user
     * restarts the app.
     */
    private fun showRestartDialog() {
        AlertDialog.Builder(this)
                .setTitle("Force restart required now")
                .setPositiveButton(android.R.string.ok) { _, _ -> }
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
    }

    /**
     * When the switch is on, the field is locked to "prod". When it is off, the field can be
     * edited and shows the stored value, except that a stored "prod" or a missing value shows as
     * "qa". For example, a stored "staging" shows "staging", while a stored "prod" shows "qa" as
     * soon as the switch is turned off.
     */
    private fun refreshEnvField() {
        val useProd = findViewById<Switch>(ViewIds.envSwitch).isChecked
        val enabled: Boolean
        val value: String
        if (useProd) {
            value = "prod"
            enabled = false
        } else {
            enabled = true
            val fromPref: String = sharedPreferences.getString("PREF_ADMIN_DB_ENV", "prod") ?: "prod"
            value = if (fromPref == "prod") "qa" else fromPref
        }
        findViewById<EditText>(ViewIds.envField).isEnabled = enabled
        findViewById<EditText>(ViewIds.envField).setText(value)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before setupToolbar and the view bindings below, because they read
        // the lateinit fields.
        Injector.get(this).injectDebugActivity(this)
        setContentView(R.layout.activity_debug)

        setupToolbar()

        // Legacy HTML mode (flag 0) makes only the label bold; the id after it stays plain text.
        findViewById<TextView>(ViewIds.userText).setText(HtmlCompat.fromHtml("<b>user:</b> ${userService.uid}", 0))
        findViewById<TextView>(ViewIds.areaText).setText(HtmlCompat.fromHtml("<b>area:</b> ${userService.homeAreaId}", 0))
        findViewById<Button>(ViewIds.resetButton).setOnClickListener {
            userService.clearHomeArea()
        }
        findViewById<TextView>(ViewIds.userText).setOnClickListener { copyToClipboard("userId", userService.uid) }
        findViewById<TextView>(ViewIds.areaText).setOnClickListener { copyToClipboard("areaId", userService.homeAreaId) }

        // The switch state is set here, before its listener is attached below, so this change
        // fires no callback. That is why refreshEnvField is called explicitly right after.
        val fromPref: String = sharedPreferences.getString("PREF_ADMIN_DB_ENV", "prod") ?: "prod"
        findViewById<Switch>(ViewIds.envSwitch).isChecked = (fromPref == "prod")

        refreshEnvField()
        findViewById<Switch>(ViewIds.envSwitch).setOnCheckedChangeListener { _, _ ->
            refreshEnvField()
        }
        findViewById<Button>(ViewIds.saveButton).setOnClickListener {
            // The field text is written as is, so saving with the switch on stores "prod". apply()
            // writes to disk in the background, and the dialog appears at once.
            sharedPreferences.edit().putString("PREF_ADMIN_DB_ENV", findViewById<EditText>(ViewIds.envField).text.toString()).apply()
            showRestartDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_debug_premium, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.menu_premium_default_user -> {
                // The premium cases do not return; after setting the state, each one falls through
                // to super.onOptionsItemSelected, whose result is returned.
                preferencesDAO.setUserState(PremiumOverride.USER_DEFAULT)
            }
            R.id.menu_premium_override_true -> {
                preferencesDAO.setUserState(PremiumOverride.OVERRIDE_PREMIUM)
            }
            R.id.menu_premium_override_false -> {
                preferencesDAO.setUserState(PremiumOverride.OVERRIDE_NOT_PREMIUM)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (menu != null) {
            // The item checked is the one at the position given by the stored enum's ordinal, so
            // the menu items must be in the same order as the PremiumOverride constants.
            menu.getItem(preferencesDAO.getUserState().ordinal).isChecked = true
        }

        return super.onPrepareOptionsMenu(menu)
    }
}
