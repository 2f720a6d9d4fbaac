package app.remote2

import androidx.fragment.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.OptionalPendingResult

/**
 * silentSignIn carries nullable GoogleSignInResult values, so a null result must be handled.
 */
interface SignInService {
    val silentSignIn: OptionalPendingResult<GoogleSignInResult>

    fun signIn(fragment: Fragment)
}
