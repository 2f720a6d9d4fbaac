package app.data

import androidx.fragment.app.Fragment
import app.remote2.SignInService
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.OptionalPendingResult

/**
 * [SignInService] over Google Sign-In with the host's client: silentSignIn is the silent sign-in of
 * the last account; signIn starts Google's sign-in screen, whose result comes back to the
 * fragment's onActivityResult under [RC_SIGN_IN].
 */
class GoogleSignInService(private val client: GoogleApiClient) : SignInService {
    override val silentSignIn: OptionalPendingResult<GoogleSignInResult>
        get() = Auth.GoogleSignInApi.silentSignIn(client)

    override fun signIn(fragment: Fragment) {
        fragment.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(client), RC_SIGN_IN)
    }

    companion object {
        const val RC_SIGN_IN = 9001
    }
}
