/*
 * Runs Google sign-in for the home screen's sign-in panel and reacts to the session states that
 * follow. onCreate injects dependencies, requires a MainActivityNew host and builds a
 * GoogleSignInService on that host's GoogleApiClient. Each created view subscribes to AuthSession
 * updates, tries a silent sign-in and wires up the sign-in button. A Google result, whether from
 * the silent attempt or from onActivityResult, goes through handleSignInResult, which passes a
 * successful account to AuthSession.onGoogleSignIn. AuthState values delivered to the subscribed
 * callback then drive the progress dialog, error snackbars, the nickname dialog, session clearing
 * and FCM token upload.
 */
package app.area2

import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.attrs.Injector
import app.attrs.ViewIds
import app.data.GoogleSignInService
import app.events.AuthState
import app.remote.RemoteDataSource
import app.remote2.AuthSession
import app.remote2.SignInService
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
import com.google.android.gms.common.api.OptionalPendingResult
import com.google.android.material.snackbar.Snackbar
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import event.EventBus
import rx.Subscription
import javax.inject.Inject
import callback.Callback
import logging.Logger
import progress.ProgressDialogs
import signin.SignInDialogs

class SignInFragment : Fragment(), OnConnectionFailedListener {
    @Inject
    lateinit var userService: AuthSession

    @Inject
    lateinit var remoteDataSource: RemoteDataSource

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var bus: EventBus

    @Inject
    lateinit var signInService: SignInService

    private var subscription: Subscription? = null
    /**
     * Created lazily by showProgress and reused for every later sign-in attempt.
     */
    private var progressDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and is skipped when no context is attached.
        if (context != null) {
            Injector.get(requireContext()).injectSignInFragment(this)
        }

        super.onCreate(savedInstanceState)
        Logger.log("BLUB - onCreate")
        // Any other host makes onCreate throw, because the Google client is taken from
        // MainActivityNew.
        if (activity !is MainActivityNew) {
            throw Exception("SignInFragments requires MainActivity as Host!!!")
        }
        googleClient = (activity as MainActivityNew).googleApiClient
        // Replaces the injected signInService with one bound to the host's client; the !! throws
        // if the host's googleApiClient is null.
        signInService = GoogleSignInService(googleClient!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sign_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("BLUB - onViewCreated: $googleClient")

        Logger.log("SINGIN - register userServiceEventHandler")
        // Released in onDestroy through unsubscribe(); one of an earlier view of this fragment is
        // released here.
        subscription?.unsubscribe()
        subscription = userService.subscribeToUpdates(userServiceHandler)

        // Runs on every view creation, after the state subscription is already in place.
        tryAutoSignIn()

        val button = view.findViewById<SignInButton>(ViewIds.signInButton)
        button.setOnClickListener { onSignInClicked(it) }
    }

    /**
     * Only logs; a connection failure changes no state here.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Logger.log("onConnectionFailed")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("SINGIN - unregister userServiceEventHandler")
        subscription?.unsubscribe()

        // Dismissed so the dialogs do not outlive the fragment.
        nicknameDialog?.dismiss()
        progressDialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        Logger.log("LC - onActivityResult")

        Logger.log("onActivityResult($requestCode,$resultCode,$intent")
        // Only the RC_SIGN_IN request is handled; a null intent or a null result from
        // GoogleSignInApi is ignored.
        if (requestCode == RC_SIGN_IN) {
            if (intent != null) {
                val googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(
                    intent
                )
                if (googleSignInResult != null) {
                    handleSignInResult(googleSignInResult)
                }
            }
        }
    }

    /**
     * Set in onCreate from the host activity; used to build signInService and in log output.
     */
    private var googleClient: GoogleApiClient? = null

    private fun tryAutoSignIn() {
        // try to sign in silently
        // Auto sign-in is on unless the preference is false, and needs a non-null displayName.
        if (sharedPreferences.getBoolean(KEY_CAN_AUTO_SIGN_IN, true) && userService.displayName != null) {
            val pendingResult: OptionalPendingResult<GoogleSignInResult> = signInService.silentSignIn

            // isDone means a cached result is available at once. Otherwise the progress dialog
            // stays up until onSilentSignInResult hides it.
            if (pendingResult.isDone) {
                Logger.log("Got cached sign-in")
                handleSignInResult(pendingResult.get())
            } else {
                showProgress()
                pendingResult.setResultCallback(
                    { onSilentSignInResult(it) })
            }
        }
    }

    /**
     * Callback for the deferred silent result: it hides the progress shown in tryAutoSignIn, then
     * handles the result like any other.
     */
    private fun onSilentSignInResult(googleSignInResult: GoogleSignInResult) {
        hideProgress()
        handleSignInResult(googleSignInResult)
    }

    private var signInInProgress = false

    private fun endSignInProgress() {
        Logger.log("POST SIGNIN PROGRESS FALSE (endSinIn)")
        hideProgress()
        signInInProgress = false
    }

    /**
     * On success the progress is left showing and the account goes to userService. The progress is
     * ended later by onUserServiceEvent, which calls endSignInProgress for every state it
     * receives. A Google result that is not a success ends the progress here and shows
     * sign_in_error.
     */
    private fun handleSignInResult(googleSignInResult: GoogleSignInResult) {
        // sign in service: forward statues to users  service
        Logger.log("handleSignInResult:" + googleSignInResult.isSuccess)
        if (googleSignInResult.isSuccess && googleSignInResult.signInAccount != null) {
            // Signed in successfully! Store user in service.
            val signInAccount = googleSignInResult.signInAccount

            if (signInAccount != null) {
                userService.onGoogleSignIn(signInAccount)
            } else {
                endSignInProgress()
            }
        } else {
            endSignInProgress()
            showErrorMessage(R.string.sign_in_error)
        }
    }

    /**
     * hide() keeps the dialog so showProgress can show it again; only onDestroy dismisses it.
     */
    private fun hideProgress() {
        Logger.log("SIGNIN hideProgress: $progressDialog")
        if (progressDialog != null) {
            progressDialog!!.hide()
        }
    }

    private fun onSignInClicked(view: View) {
        // Progress is shown before this fragment is handed to signInService.signIn.
        showProgress()
        signInService.signIn(this)
    }

    private var nicknameDialog: AlertDialog? = null
    /**
     * Keeps the returned dialog so that SignedOut, Cancelled and onDestroy can dismiss it; each
     * call replaces the stored reference. Does nothing when the fragment has no context.
     */
    private fun showNicknameDialog(idToken: String, userId: String?) {
        if (context == null) {
            return
        }

        nicknameDialog =
            SignInDialogs.showNicknameDialog(requireActivity(), userService, idToken, userId)
    }

    private fun showProgress() {
        if (activity == null) {
            return
        }
        // Created once with the signing_in text, then shown again on each later call.
        if (progressDialog == null) {
            progressDialog = ProgressDialogs.create(
                requireActivity(),
                getString(R.string.signing_in)
            )
        }

        progressDialog!!.show()
    }

    private fun showErrorMessage(error: Int) {
        showSnackbar(getString(error))
    }

    private fun showSnackbar(error: String) {
        // Anchored to the activity's content view; nothing is shown when the fragment has no
        // activity.
        activity?.let {
            Snackbar.make(it.findViewById(android.R.id.content), error, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * One handler instance for the fragment's whole life, so each subscribeToUpdates call in
     * onViewCreated registers the same callback.
     */
    private val userServiceHandler: Callback<AuthState> = Callback<AuthState> { authState: AuthState ->
        this.onUserServiceEvent(authState)
    }

    private fun onUserServiceEvent(state: AuthState) {
        // Progress ends for every state, Loading included, before the branch for that state runs.
        endSignInProgress()
        Logger.log("SIGNIN - userServiceEventHandler: $state")
        // Initial is treated as a failed sign-in and shows sign_in_error.
        if (state is AuthState.Initial) {
            showErrorMessage(R.string.sign_in_error)
        } else if (state is AuthState.Loading) {
            // nothing to do while loading
        } else if (state is AuthState.Failure) {
            // Failure shows the state's own message and then clears the session.
            showSnackbar(state.message)
            userService.clearSession()
        } else if (state is AuthState.SignInSuccess) {
            // A successful sign-in asks for a nickname, passing the state's token and user id.
            showNicknameDialog(state.idToken, state.userId)
        } else if (state is AuthState.SignedOut) {
            if (nicknameDialog != null) {
                nicknameDialog!!.dismiss()
            }
        } else if (state is AuthState.Cancelled) {
            if (nicknameDialog != null) {
                nicknameDialog!!.dismiss()
            }

            // show the "please choose another nickname" message
            showErrorMessage(R.string.choose_another_nickname)
            // The session is cleared after the nickname step is cancelled.
            userService.clearSession()
        } else if (state is AuthState.TokenRefreshed) {
            // The token from the state is uploaded; the UI does not change.
            remoteDataSource.uploadFcmToken(state.token)
        }
    }

    companion object {
        /**
         * Request code checked in onActivityResult; the preference key below is read in
         * tryAutoSignIn with a default of true.
         */
        private const val RC_SIGN_IN = 9001
        private const val KEY_CAN_AUTO_SIGN_IN = "CAN_AUTO_SIGN_IN"

        fun create(): SignInFragment {
            return SignInFragment()
        }
    }
}
