/*
 * Runs the Friends page inside MainActivityNew with AppTestBed and the annaAndBen setup, and
 * checks each control against the database. The page switch writes the user's masterSharing
 * option, a row's switch writes that friend's sharing flag, and confirming the long-press dialog
 * removes the friendship on both sides. The fab starts PairActivity, and the location permission
 * hint hides once the permission is granted and the activity resumes.
 */
package app.friends2

import android.Manifest
import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.galmelor.ski.app.annaAndBen
import com.galmelor.ski.app.view.friends.PairActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** C1: the Friends page of the main screen. */
@RunWith(RobolectricTestRunner::class)
class FriendsFragmentTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun friendsPageSharesDeletesOpensPairingAndHintsAtThePermission() {
        bed.annaAndBen()
        val controller = bed.launch(MainActivityNew::class.java)
        val main = controller.get()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.navigation_friends
        // single() fails unless exactly one FriendsFragment is attached after the bottom
        // navigation switch.
        val page = main.supportFragmentManager.fragments.filterIsInstance<FriendsFragment>().single().requireView()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        bed.idleUntil { "Ben" in bed.texts(list) }
        val hint = page.findViewById<View>(R.id.permission_hint)
        assertEquals(View.VISIBLE, hint.visibility)

        shadowOf(bed.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Pausing and resuming makes the page look at the permission again, which hides the hint.
        controller.pause().resume()
        bed.idleUntil { hint.visibility == View.GONE }
        page.findViewById<CompoundButton>(R.id.switchSharing).performClick()
        bed.idleUntil { bed.read("prod/users/anna/options/masterSharing") == true }
        list.getChildAt(0).findViewById<CompoundButton>(R.id.switchSharing).performClick()
        bed.idleUntil { bed.read("prod/users/anna/friends/ben/sharing") == false }

        page.findViewById<View>(R.id.fab).performClick()
        // Robolectric only records the started intent; the pairing screen is not actually created.
        assertEquals(PairActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        list.getChildAt(0).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog's positive button confirms the delete, which clears the entries on both
        // sides.
        bed.idleUntil { bed.read("prod/users/anna/friends/ben") == null }
        assertNull(bed.read("prod/users/ben/friends/anna"))
        // The row leaves the list only after the database change reaches it.
        bed.idleUntil { "Ben" !in bed.texts(list) }
    }
}
