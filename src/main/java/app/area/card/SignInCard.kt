/*
 * Runs sign-in from a card. It registers the card with the activity, listens for AuthState updates
 * from AuthSession, tries a silent sign-in, and starts the interactive sign-in intent when the
 * button is pressed. A Google sign-in result goes through handleSignInResult to
 * userService.onGoogleSignIn, and the states that follow come back through authListener into
 * onAuthResult. Almost every UI step goes through runOnActivity, so it runs on the main scheduler
 * and only while the activity is alive and not finishing. Each auth update first clears the
 * progress indicator and signInInProgress.
 */
package app.area.card

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.events.AuthState
import app.remote.RemoteDataSource
import app.remote2.AuthSession
import app.remote2.SignInService
import callback.Callback
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.SignInButton
import com.google.android.material.snackbar.Snackbar
import com.galmelor.ski.app.MainActivity
import com.galmelor.ski.app.R
import logging.Logger
import signin.SignInDialogs

class SignInCard(
        main: MainActivity
        ,private val signInService: SignInService
        ,val userService: AuthSession
        , val remoteDataSource: RemoteDataSource
        ,private val sharedPreferences: SharedPreferences)
    : Card(R.layout.card_sign_in, main) {
    /**
     * Holds the AuthSession update subscription from onCreate until onDestroy unsubscribes it.
     */
    private var signInSubscription: rx.Subscription? = null
    /**
     * Keeps the latest nickname dialog so that SignedOut, Cancelled and onDestroy can dismiss it.
     */
    var nicknameDialog: AlertDialog? = null

    /**
     * Set to true when the button is pressed, and set back to false by resetSignInState.
     */
    var signInInProgress = false

    private val signInButton: SignInButton
        get() = view.findViewById(R.id.main_sign_in_button)

    /**
     * A single callback object is made per card and passed to subscribeToUpdates.
     */
    private val authListener: Callback<AuthState> = Callback { state -> onAuthResult(this, state) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity reference is already cleared, registering the card is skipped without
        // any error.
        activity?.setSignInFlow(this)

        signInSubscription = userService.subscribeToUpdates(authListener)

        // Automatic sign-in is tried only when CAN_AUTO_SIGN_IN is not stored as false (it
        // defaults to true) and the session already has a display name.
        if (sharedPreferences.getBoolean("CAN_AUTO_SIGN_IN", true)
                && userService.displayName != null) {
            val signInResult = signInService.silentSignIn

            // When isDone is true, the result is read at once. Otherwise progress is shown and the
            // result arrives through setResultCallback.
            if (signInResult.isDone) {
                Logger.log("Got cached sign-in")
                // Any result type other than GoogleSignInResult throws ClassCastException here.
                val result = signInResult.get() as GoogleSignInResult
                handleSignInResult(result)
            } else {
                runOnActivity { activity ->
                    activity.showProgress(activity.getString(R.string.signing_in))
                    // The callback is registered inside the main-thread action, so if the activity
                    // is gone by then, no result callback is set and no progress is shown.
                    signInResult.setResultCallback { result -> processSignInResult(this, result) }
                }
            }
        }

        signInButton.setOnClickListener { view -> onSignInClicked(this, view) }
    }

    override fun onDestroy() {
        super.onDestroy()
        signInSubscription?.unsubscribe()
        nicknameDialog?.dismiss()
    }

    fun handleSignInResult(result: GoogleSignInResult) {
        Logger.log("handleSignInResult:" + result.isSuccess)
        // A failed result resets progress and shows the sign-in error snackbar; a success with an
        // account goes to userService, and the outcome returns through authListener.
        runOnActivity { activity ->
            if (result.isSuccess && result.signInAccount != null) {
                val signInAccount = result.signInAccount
                if (signInAccount != null) {
                    userService.onGoogleSignIn(signInAccount)
                } else {
                    onSignInDismissed(this, activity)
                }
            } else {
                onSignInDismissed(this, activity)
                // TODO log this error
                activity.showSnackbar(activity.getString(R.string.sign_in_error), Snackbar.LENGTH_SHORT)
            }
        }
    }

    /**
     * Each call replaces the stored reference with the new dialog.
     */
    private fun showNicknameDialog(idToken: String, userId: String?) {
        runOnActivity { activity ->
            nicknameDialog = SignInDialogs.showNicknameDialog(activity, userService, idToken, userId)
        }
    }

    private fun resetSignInState(activity: MainActivity) {
        activity.dismissProgress()
        signInInProgress = false
    }

    companion object {

        private fun onSignInClicked(card: SignInCard, view: View) {
            card.runOnActivity { activity ->
                card.signInInProgress = true
                activity.showProgress(activity.getString(R.string.signing_in))
                // The activity receives the result under RC_SIGN_IN.
                activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(activity.mGoogleApiClient), MainActivity.RC_SIGN_IN)
            }
        }

        private fun onAuthResult(card: SignInCard, authState: AuthState) {
            card.runOnActivity { activity ->
                onSignInDismissed(card, activity)
                // Every state first resets the progress state; only Initial, Failure and Cancelled
                // show a snackbar.
                when (authState) {
                    is AuthState.Initial -> {
                        // TODO log this error
                        activity.showSnackbar(activity.getString(R.string.sign_in_error), Snackbar.LENGTH_SHORT)
                    }
                    is AuthState.Loading -> {
                        activity.onSignInFinished()
                    }
                    is AuthState.Failure -> {
                        activity.showSnackbar(authState.message, Snackbar.LENGTH_SHORT)
                        // After a failure, the message is shown and the session is cleared.
                        card.userService.clearSession()
                    }
                    is AuthState.SignInSuccess -> {
                        // The dialog is stored in nicknameDialog so SignedOut, Cancelled and
                        // onDestroy can dismiss it.
                        askForNickname(card, authState.idToken, authState.userId)
                    }
                    is AuthState.SignedOut -> {
                        card.nicknameDialog?.dismiss()
                        activity.onSignInFinished()
                    }
                    is AuthState.Cancelled -> {
                        card.nicknameDialog?.dismiss()
                        activity.showSnackbar(
                                activity.getString(R.string.choose_another_nickname)
                                , Snackbar.LENGTH_SHORT)
                        card.userService.clearSession()
                    }
                    is AuthState.TokenRefreshed -> {
                        // Only a refreshed token reaches the remote data source here, and it is
                        // uploaded as is.
                        card.remoteDataSource.uploadFcmToken(authState.token)
                    }
                }
            }
        }

        private fun askForNickname(card: SignInCard, idToken: String, userId: String?) {
            card.showNicknameDialog(idToken, userId)
        }

        private fun onSignInDismissed(card: SignInCard, activity: MainActivity) {
            card.resetSignInState(activity)
        }

        /**
         * This dismisses the progress shown by the pending silent sign-in, then handleSignInResult
         * schedules another main-thread step of its own.
         */
        private fun processSignInResult(card: SignInCard, result: GoogleSignInResult) {
            card.runOnActivity { activity ->
                activity.dismissProgress()
                card.handleSignInResult(result)
            }
        }
    }
}
