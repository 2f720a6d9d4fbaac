package app.remote2

import androidx.fragment.app.Fragment
import result.PendingResult
import signin.GoogleSignInResult

/**
 * resultsFlow carries nullable GoogleSignInResult values, so a null result must be handled.
 */
interface FragmentHost {
    val resultsFlow: PendingResult<GoogleSignInResult?>

    fun bindFragment(fragment: Fragment)
}
