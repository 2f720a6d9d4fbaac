/*
 * Builds a debug panel on a Card with three tools: clearing the home area through AuthSession,
 * opening DebugActivity, and choosing a database environment stored under PREF_ADMIN_DB_ENV.
 * onCreate reads the card's view, so the view must be set before it runs. The force-prod switch
 * drives updateDbEnvState, which picks what the text field shows and whether it can be edited. The
 * update button writes the field's text to prefs and then asks for a restart.
 */
package app.area.card

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import app.remote2.AuthSession
import com.galmelor.ski.app.MainActivity
import com.galmelor.ski.app.R
import com.galmelor.ski.app.view.debug.DebugActivity
import androidx.preference.PreferenceManager

/**
 * Debug tools: wipe area, show logs and select the database environment
 */
class DebugCard(
        private val userService: AuthSession
        , private val prefs: SharedPreferences
        , main: MainActivity)
    : Card(R.layout.card_debug, main) {

    /**
     * Each access runs findViewById on the card's view, so it throws the RuntimeException from
     * Card.view if no view has been set.
     */
    private val wipeAreaButton: Button
        get() = view.findViewById(R.id.wipe_area)

    private val showLogsButton: Button
        get() = view.findViewById(R.id.show_logs)

    /**
     * These are assigned in onCreate; calling updateDbEnvState before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectDbEnvEditText: EditText
    private lateinit var forceProdEnvSwitch: Switch
    private lateinit var updateDbEnvButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        wipeAreaButton.setOnClickListener { view -> onWipeAreaClicked(this, view) }
        showLogsButton.setOnClickListener { view -> onShowLogsClicked(this, view) }

        selectDbEnvEditText = view.findViewById(R.id.select_db_env_text)
        forceProdEnvSwitch = view.findViewById(R.id.force_prod_db_env)
        updateDbEnvButton = view.findViewById(R.id.select_db_env_button)

        // TODO observe some reactive preferences
        val key = "PREF_ADMIN_DB_ENV"
        // A missing or null stored value falls back to "prod"; if the activity reference is
        // already cleared, the !! throws NullPointerException.
        val activeDbEnv = PreferenceManager.getDefaultSharedPreferences(activity!!).getString(key, "prod") ?: "prod"

        // The switch starts checked only for the exact string "prod"; a stored "qa" leaves it
        // unchecked and the field editable.
        forceProdEnvSwitch.isChecked = activeDbEnv == "prod"
        updateDbEnvState()

        // Listeners are attached only after the switch has been set from the stored value, so that
        // first assignment does not call onForceProdChanged.
        forceProdEnvSwitch.setOnCheckedChangeListener { compoundButton, isChecked -> onForceProdChanged(this, compoundButton, isChecked) }
        updateDbEnvButton.setOnClickListener { view -> onUpdateDbEnvClicked(this, view) }
    }

    /**
     * The dialog is shown only while the activity is still referenced; otherwise nothing appears,
     * although the new value has already been saved.
     */
    private fun showRestartDialog() {
        val activity = activity
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)

            builder.setTitle("Force restart required now")
            builder.setPositiveButton(android.R.string.ok) { dialogInterface, which -> onRestartConfirmed(dialogInterface, which) }
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            builder.show()
        }
    }

    private fun updateDbEnvState() {
        val envEditable = !forceProdEnvSwitch.isChecked
        val shownDbEnv: String

        if (envEditable) {
            val key = "PREF_ADMIN_DB_ENV"

            val activeDbEnv = PreferenceManager.getDefaultSharedPreferences(activity!!).getString(key, "prod") ?: "prod"

            // When editing is allowed, a stored "prod" is shown as "qa", while any other stored
            // value such as "dev" is shown as it is.
            shownDbEnv = if (activeDbEnv == "prod") "qa" else activeDbEnv
        } else {
            shownDbEnv = "prod"
        }

        selectDbEnvEditText.isEnabled = envEditable
        selectDbEnvEditText.setText(shownDbEnv)
    }

    companion object {
        private fun onUpdateDbEnvClicked(card: DebugCard, view: View) {
            val editor = card.prefs.edit()
            // Whatever the field holds is saved as is, including an empty string; while the switch
            // is checked, this is the disabled "prod" text.
            val dbEnv = card.selectDbEnvEditText.text.toString()

            editor.putString("PREF_ADMIN_DB_ENV", dbEnv)
                    .apply()

            card.showRestartDialog()
        }

        private fun onWipeAreaClicked(card: DebugCard, view: View) {
            card.userService.clearHomeArea()
        }

        private fun onShowLogsClicked(card: DebugCard, view: View) {
            val curActivity = card.activity

            if (curActivity != null) {
                curActivity.startActivity(Intent(curActivity, DebugActivity::class.java))
            }
        }

        private fun onForceProdChanged(card: DebugCard, compoundButton: CompoundButton, isChecked: Boolean) {
            card.updateDbEnvState()
        }

        private fun onRestartConfirmed(dialogInterface: DialogInterface, which: Int) {
        }
    }
}
