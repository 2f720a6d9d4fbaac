/*
 * Hosts the app's settings screen: a preference fragment for unit choices plus menu actions for
 * signing out and deleting the account. Deletion is a chain of callbacks. The confirm dialog
 * fetches the session token and stores it in pendingIdToken, then checks whether sign-in is
 * recent. If it is, deleteAccount sends the request; if not, a Google sign-in intent returns
 * through onActivityResult and handleSignInResult. Firebase then reauthenticates, and
 * onFirebaseSignInSuccess checks recency again before deleting. The injected fields and
 * googleApiClient are set in onCreate, so every later step depends on it having run first.
 */
package com.galmelor.ski.app.view.settings

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceFragment
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.gms.appinvite.AppInvite
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.galmelor.ski.app.R
import com.galmelor.ski.app.remote.NoInternetConnectionException
import app.attrs.Injector
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import javax.inject.Inject
import logging.Logger
import app.remote2.AuthSession
import app.remote2.FriendSync
import com.google.gson.Gson

/**
 * Implements the connection-failure listener because onCreate passes this activity to
 * enableAutoManage as that listener.
 */
class SettingsActivity :
    AppCompatActivity(),
    GoogleApiClient.OnConnectionFailedListener{

    /**
     * Injected fields are filled by Injector in onCreate; reading them before that throws, as they
     * are lateinit.
     */
    @Inject
    lateinit var userService: AuthSession

    @Inject
    lateinit var friendSync: FriendSync

    /**
     * Cached by showProgressDialog and reused until dismissProgressDialog clears it.
     */
    private var progressDialog : ProgressDialog? = null
    /**
     * Built once in onCreate and auto-managed, so its connection follows this activity's
     * lifecycle.
     */
    private var googleApiClient : GoogleApiClient? = null
    @Inject
    lateinit var gson : Gson
    @Inject
    lateinit var prefs : SharedPreferences

    companion object {
        /**
         * Tags the Google sign-in intent so onActivityResult can recognise its result.
         */
        private const val signInRequestCode = 9004
    }
    /**
     * Set by onDeleteConfirmed and consumed by deleteAccount; while null, deleteAccount only signs
     * out of Google and sends nothing.
     */
    private var pendingIdToken : String? = null

    /**
     * Inflates the preference screen and keeps the temperature and distance summaries showing the
     * chosen unit's label.
     */
    class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {
        private var defaultAccuracy : String? = null

        /**
         * A non-null unitToUse wins over the stored value, because the change listener runs before
         * the new value is saved. With no stored value the default is "C", giving array index 0;
         * any other value, such as "F", gives index 1.
         */
        private fun updateTemperatureUnitSummary(unitToUse : String?) {
            val preferenceKey = getString(R.string.temperature_units)
            val preference = findPreference(preferenceKey)
            val value = unitToUse ?: preferenceManager.sharedPreferences.getString(preferenceKey, "C")
            preference.summary = if (value == "C") {
                resources.getStringArray(R.array.temperatureUnitArray)[0]
            } else {
                resources.getStringArray(R.array.temperatureUnitArray)[1]
            }
        }

        /**
         * The mapping runs the other way from temperature: "M", which is also the default, shows
         * index 1 of distanceUnitArray, and any other value shows index 0.
         */
        private fun updateDistanceUnitSummary(unitToUse : String?) {
            val preferenceKey = getString(R.string.distance_units)
            val preference = findPreference(preferenceKey)
            val value = unitToUse ?: preferenceManager.sharedPreferences.getString(preferenceKey, "M")
            preference.summary = if (value == "M") {
                resources.getStringArray(R.array.distanceUnitArray)[1]
            } else {
                resources.getStringArray(R.array.distanceUnitArray)[0]
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            defaultAccuracy = getString(R.string.pref_accuracy_default)
            addPreferencesFromResource(R.xml.prefs)
            updateTemperatureUnitSummary(null)
            // Returning true lets the new value be saved; a value that is not a String is still
            // accepted, but the summary is left unchanged.
            findPreference(getString(R.string.temperature_units)).setOnPreferenceChangeListener { _, newValue ->
                if (newValue is String) {
                    updateTemperatureUnitSummary(newValue)
                }
                true
            }
            updateDistanceUnitSummary(null)
            findPreference(getString(R.string.distance_units)).setOnPreferenceChangeListener { _, newValue ->
                if (newValue is String) {
                    updateDistanceUnitSummary(newValue)
                }
                true
            }
        }

        /**
         * Pairs with the registration in onResume, so change callbacks arrive only while the
         * fragment is in the foreground.
         */
        override fun onPause() {
            super.onPause()
            preferenceScreen.sharedPreferences
                .unregisterOnSharedPreferenceChangeListener(this)
        }

        override fun onResume() {
            super.onResume()
            // Set up a listener whenever a key changes
            preferenceScreen.sharedPreferences
                .registerOnSharedPreferenceChangeListener(this)
        }

        override fun onSharedPreferenceChanged(sharedPreferences : SharedPreferences, key : String?) {
        }
    }

    /**
     * Holds the running delete request; both of its callbacks unsubscribe it.
     */
    private var deleteDisposable : Subscription? = null

    /**
     * The Google sign-out runs whether or not a token is pending. The token is cleared before the
     * request starts, so a second call cannot resend it. Work runs on the IO scheduler, and
     * results come back on the main thread because both callbacks touch the UI.
     */
    private fun deleteAccount() {
        if (googleApiClient?.isConnected == true) {
            Auth.GoogleSignInApi.signOut(googleApiClient!!)
        }
        Logger.log("sending delete account message")
        pendingIdToken?.let { tokenToUse ->
            pendingIdToken = null
            fun onDeleteAccountError(e : Throwable) {
                // A lost connection gets a network-specific message; every other error gets the
                // generic delete-failure text.
                val message = if (e is NoInternetConnectionException) {
                    getString(R.string.error_network_problem) + ": " + getString(R.string.error_check_network_connectivity)
                } else
                    getString(R.string.delete_account_error)
                deleteDisposable?.unsubscribe()
                showSnackbar(message, Snackbar.LENGTH_SHORT)
            }
            fun onDeleteAccountSuccess() {
                deleteDisposable?.unsubscribe()
                // Closes this activity and those beneath it in the task that share its affinity,
                // leaving the deleted account's screens behind.
                ActivityCompat.finishAffinity(this)
            }

            deleteDisposable = userService.deleteAccount(tokenToUse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        onDeleteAccountSuccess()
                    },
                    {
                        onDeleteAccountError(it)
                    }
                )
        }
    }

    /**
     * Runs when the warning dialog's OK button is pressed; the dialog and which arguments are not
     * read.
     */
    private fun onDeleteConfirmed(dialog : DialogInterface, which : Int) {
        // An empty session token is treated as failure and shown as a snackbar, with no deletion
        // attempted.
        fun onTokenRetrieved(token : String) = if (token.isEmpty()) {
            val errMsg = getString(R.string.delete_account_error)
            showSnackbar(errMsg, Snackbar.LENGTH_SHORT)
        } else {
            this.pendingIdToken = token
            // A recent sign-in deletes straight away. Otherwise the user must sign in with Google
            // again, and the flow resumes in onActivityResult.
            userService.isSignInRecent()
                .subscribe { worked ->
                    if (worked) {
                        deleteAccount()
                    } else {
                        Logger.log("need to reauthorise with google")
                        showProgressDialog(getString(R.string.loading))

                        // The !! relies on onCreate having built the client before any menu action
                        // can run.
                        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient!!)
                        startActivityForResult(signInIntent, SettingsActivity.signInRequestCode)
                    }
                }
        }
        userService.observeSessionToken()
            .subscribe { token ->
                onTokenRetrieved(token)
            }
    }

    /**
     * Uses the layout's settings_toolbar as the action bar with a back arrow; if there is no
     * action bar, it only logs.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.settings_toolbar))
        supportActionBar ?.let {
            it.setTitle(R.string.nav_settings)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayShowTitleEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_back_white)
        }  ?: run {
            Logger.log("Null actionbar")
        }
    }

    /**
     * Does nothing when no view with the main_toolbar id is found in this activity.
     */
    fun showSnackbar(message: String, length: Int) {
        findViewById<View>(R.id.main_toolbar) ?.let {
            Snackbar.make(it, message, length).show()
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        Logger.log("onConnectionFailed")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("settings activity onActivityResult($requestCode,$resultCode,$data")
        // Other request codes are ignored, and a null intent or null sign-in result leads to no
        // call.
        if (requestCode == SettingsActivity.signInRequestCode) {
            data?.let {
                Auth.GoogleSignInApi.getSignInResultFromIntent(data)?.let { result ->
                    handleSignInResult(result)
                }
            }
        }
    }

    /**
     * Injection must come first, because every later method reads the injected fields. Requesting
     * an ID token for the server key lets handleSignInResult build a Firebase credential from the
     * account.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(this).injectSettingsActivity(this)
        setContentView(R.layout.settings)
        val googleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.oauth2_server_key))
                .requestEmail()
                .build()
        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(AppInvite.API)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build()
        }
        setupToolbar()
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding again would stack a duplicate.
        savedInstanceState ?:run {
            fragmentManager
                .beginTransaction()
                .add(R.id.inner_settings_content, SettingsFragment())
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.settings_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                ActivityCompat.finishAfterTransition(this)
                return true
            }
            R.id.sign_out_item -> {
                userService.signOut()
                // Clears the auto sign-in flag so the next launch does not sign straight back in,
                // then closes the task's activities.
                prefs.edit().putBoolean("CAN_AUTO_SIGN_IN", false).apply()
                ActivityCompat.finishAffinity(this)
                return true
            }
            R.id.delete_account_item -> {
                val dialogBuilder = AlertDialog.Builder(this)
                // Only a positive button is set; dismissing the dialog any other way leaves the
                // account untouched.
                dialogBuilder.setMessage(getString(R.string.delete_account_warning))
                    .setPositiveButton(android.R.string.ok) { dialog, which -> onDeleteConfirmed(dialog, which) }
                dialogBuilder.create()
                dialogBuilder.show()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Sign-out and delete are enabled only while the session reports a logged-in user; returning
     * true keeps the menu shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        fun setEnabled(enabled: Boolean) {
            menu.findItem(R.id.sign_out_item).isEnabled = enabled
            menu.findItem(R.id.delete_account_item).isEnabled = enabled
        }
        super.onPrepareOptionsMenu(menu)
        setEnabled(userService.isLoggedIn)
        return true
    }

    /**
     * The AuthResult is not read. Recency is checked again after reauthentication, and either
     * outcome dismisses the progress dialog shown before sign-in.
     */
    private fun onFirebaseSignInSuccess(authResult: AuthResult) {
        fun onReauthenticated(signedInRecently : Boolean) {
            if (signedInRecently) {
                dismissProgressDialog()
                deleteAccount()
            } else {
                dismissProgressDialog()
                val errMsg = getString(R.string.delete_account_error)
                showSnackbar(errMsg, Snackbar.LENGTH_SHORT)
            }
        }
        userService.isSignInRecent()
            .subscribe { worked ->
                onReauthenticated(worked)
            }
    }

    /**
     * The ID token becomes a Firebase Google credential for reauthenticating the current user. An
     * unsuccessful result, a null account or a failed reauthentication each dismiss the dialog and
     * show the sign-in error. If there is no current Firebase user, the call chain does nothing.
     */
    fun handleSignInResult(result: GoogleSignInResult) {
        Logger.log("handleSignInResult:${result.isSuccess}")

        if (result.isSuccess && result.signInAccount != null) {
            val account = result.signInAccount
            if (account != null) {
                val credential = GoogleAuthProvider.getCredential(account.idToken, null)
                val user = FirebaseAuth.getInstance().currentUser

                user?.reauthenticateAndRetrieveData(credential)
                    ?.addOnSuccessListener { authResult -> onFirebaseSignInSuccess(authResult) }
                    ?.addOnFailureListener {
                        dismissProgressDialog()
                        val errMsg = getString(R.string.sign_in_error)
                        showSnackbar(errMsg, Snackbar.LENGTH_SHORT)
                    }
            } else {
                dismissProgressDialog()
                val errMsg = getString(R.string.sign_in_error)
                showSnackbar(errMsg, Snackbar.LENGTH_SHORT)
            }
        } else {
            dismissProgressDialog()
            val errMsg = getString(R.string.sign_in_error)
            showSnackbar(errMsg, Snackbar.LENGTH_SHORT)
        }
    }

    /**
     * Indeterminate because the sign-in round trip gives no progress to measure.
     */
    private fun createProgressDialog(message : String) : ProgressDialog{
        val progress = ProgressDialog(this)
        progress.setMessage(message)
        progress.isIndeterminate = true
        return progress
    }

    /**
     * The reference is cleared only when the dialog is showing; a dialog that is not showing stays
     * cached for reuse.
     */
    fun dismissProgressDialog() {
        progressDialog ?.let {
            if (it.isShowing) {
                it.dismiss()
                progressDialog = null
            }
        }
    }

    /**
     * When a cached dialog exists it is shown again as is, so the message argument applies only to
     * a newly created dialog.
     */
    fun showProgressDialog(message: String) {
        val progress = progressDialog ?: createProgressDialog(message)
        progress.show()
        progressDialog = progress
    }
}
