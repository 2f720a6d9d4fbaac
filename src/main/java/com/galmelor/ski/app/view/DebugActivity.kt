/*
 * Debug screen that shows the signed-in user's id and home area id, copies either to the clipboard
 * when tapped, and lets the database environment stored under PREF_ADMIN_DB_ENV be changed.
 * onCreate injects userService and sharedPreferences before any view reads them. It then sets the
 * force-prod switch from the stored value and calls updateDbEnvViews to fill the text field. The
 * select button writes the field's text back to preferences and shows a restart dialog. Toggling
 * the switch alone saves nothing.
 */
package com.galmelor.ski.app.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import com.galmelor.ski.app.R
import app.attrs.Injector
import app.remote2.AuthSession
import javax.inject.Inject
import logging.Logger

class DebugActivity : AppCompatActivity() {

    @Volatile @Inject lateinit var userService: AuthSession
    @Volatile @Inject lateinit var sharedPreferences: SharedPreferences

    /**
     * The title appends userService.displayName, so this must run after injection in onCreate.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(com.galmelor.ski.app.R.id.friends_toolbar))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayUseLogoEnabled(true)
            actionBar.title = getString(com.galmelor.ski.app.R.string.nav_debug) + " - " + userService.displayName
        } else {
            Logger.log("Null actionbar")
        }
    }

    private fun showRestartDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Force restart required now")
        builder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.show()
    }

    /**
     * Derives the text field's state from the switch and the stored value. When prod is forced,
     * the field shows "prod" and is disabled. Otherwise the stored value is shown and editable: a
     * stored "staging" stays "staging", while a stored "prod" is shown as "qa".
     */
    private fun updateDbEnvViews() {
        val forceProd = (findViewById<Switch>(com.galmelor.ski.app.R.id.force_prod_db_env)).isChecked
        var dbEnvEnabled = true
        var currentDbEnv = "prod"
        if (forceProd) {
            dbEnvEnabled = false
        } else {
            currentDbEnv = sharedPreferences.getString("PREF_ADMIN_DB_ENV", "prod") ?: "prod"
            if (currentDbEnv == "prod") {
                currentDbEnv = "qa"
            } // A stored prod env is offered as qa while prod isn't forced
        }
        (findViewById<EditText>(com.galmelor.ski.app.R.id.select_db_env_text)).isEnabled = dbEnvEnabled
        (findViewById<EditText>(com.galmelor.ski.app.R.id.select_db_env_text)).setText(currentDbEnv)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because setupToolbar and the id labels below read the
        // lateinit fields, which throw if still unset.
        Injector.get(this).injectDebugActivity(this)

        setContentView(R.layout.activity_debug)
        setupToolbar()
        (findViewById<TextView>(com.galmelor.ski.app.R.id.user_id)).text = HtmlCompat.fromHtml("<b>user:</b> " + userService.userId, 0)
        (findViewById<TextView>(com.galmelor.ski.app.R.id.area_id)).text = HtmlCompat.fromHtml("<b>area:</b> " + userService.homeAreaId, 0)

        (findViewById<Button>(com.galmelor.ski.app.R.id.wipe_area)).setOnClickListener { showRestartDialog() }
        (findViewById<TextView>(com.galmelor.ski.app.R.id.user_id)).setOnClickListener { copyTextToClipboard("User id", userService.userId) }
        (findViewById<TextView>(com.galmelor.ski.app.R.id.area_id)).setOnClickListener { copyTextToClipboard("Area id", userService.homeAreaId) }

        // The switch starts on only when the stored value is exactly "prod". A missing or null
        // value also counts as "prod" here.
        val currentDbEnv = sharedPreferences.getString("PREF_ADMIN_DB_ENV", "prod") ?: "prod"
        (findViewById<Switch>(com.galmelor.ski.app.R.id.force_prod_db_env)).isChecked = (currentDbEnv == "prod")

        // The change listener is attached only afterwards, so setting isChecked above does not
        // trigger it. This explicit call fills the field once.
        updateDbEnvViews()

        (findViewById<Switch>(com.galmelor.ski.app.R.id.force_prod_db_env)).setOnCheckedChangeListener { _, _ -> updateDbEnvViews() }
        (findViewById<Button>(com.galmelor.ski.app.R.id.select_db_env_button)).setOnClickListener {
            // Whatever the field holds is saved unchanged. When prod is forced, the field was set
            // to "prod", so "prod" is stored.
            val dbEnv = (findViewById<EditText>(com.galmelor.ski.app.R.id.select_db_env_text)).text.toString()
            sharedPreferences.edit().putString("PREF_ADMIN_DB_ENV", dbEnv).apply()
            showRestartDialog()
        }

    }

    /**
     * The toolbar's up arrow behaves like the back button; all other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun copyTextToClipboard(label: String, text: String?) {
        // Null or empty values are skipped silently, with no clip and no toast.
        if (text == null || text.isEmpty()) return
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "$label copied to clipboard", Toast.LENGTH_SHORT).show()
    }
}
