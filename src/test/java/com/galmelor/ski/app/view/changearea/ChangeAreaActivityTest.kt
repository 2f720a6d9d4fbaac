/*
 * Exercises the old change-area screen against the test bed's database. The screen opens before
 * the area summaries are written, so its list has to update while it is open. Helpers lay out the
 * RecyclerView by hand and identify each row by its first text, type into the toolbar's
 * SearchView, and answer the latest AlertDialog. The single test then filters the list, pins and
 * unpins an area around a sign-in, and picks the home area, which closes the screen.
 */
package com.galmelor.ski.app.view.changearea

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** E2: the old change-area screen, started by intent; the summaries arrive while it is open. */
@RunWith(RobolectricTestRunner::class)
class ChangeAreaActivityTest {
    @get:Rule val bed = AppTestBed()
    private lateinit var screen: ChangeAreaActivity

    /**
     * Builds one entry of the summaries map, keyed by the lower-cased name and using it as the id.
     * For example, Zermatt gives "zermatt" mapped to id zermatt, name Zermatt and reg Tyrol.
     */
    private fun area(name: String) = name.lowercase() to mapOf("id" to name.lowercase(), "name" to name, "reg" to "Tyrol")

    private fun rows(): List<View> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The list is measured and laid out at a fixed 1080 by 3000 px before its children are
        // read, so that the rows the adapter currently holds are bound as child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names() = rows().map { bed.texts(it)[0] }
    private fun row(name: String) = rows().first { bed.texts(it)[0] == name }
    /**
     * The query is set without being submitted (false); the assertions after each call show that
     * this is enough to filter the list.
     */
    private fun search(text: String) = (screen.findViewById<Toolbar>(R.id.choose_area_toolbar).menu
        .findItem(R.id.action_search).actionView as SearchView).setQuery(text, false)

    /**
     * Idles first so that a dialog posted by the last click is showing, then clicks the given
     * button. It idles again afterwards so the button's work has run before the caller continues.
     */
    private fun answer(button: Int): AlertDialog {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun listsSearchesPinsAndPicksTheHomeArea() {
        screen = bed.launch(ChangeAreaActivity::class.java, Intent(bed.app, ChangeAreaActivity::class.java)).get()
        bed.put("prod/detailedAreaSummaries", mapOf(area("Zermatt"), area("Ischgl"), area("Alpbach")))
        // The rows come out sorted by name, Alpbach, Ischgl, Zermatt, although the map was written
        // in the order Zermatt, Ischgl, Alpbach.
        bed.idleUntil { names() == listOf("Alpbach", "Ischgl", "Zermatt") }
        search("CH")
        // The query "CH" keeps Alpbach and Ischgl, which contain "ch" in lower case, and drops
        // Zermatt, so the match ignores case. The result is sorted before comparing because this
        // check does not fix the filtered order.
        assertEquals(listOf("Alpbach", "Ischgl"), names().sorted())
        search("")
        assertEquals(listOf("Alpbach", "Ischgl", "Zermatt"), names())

        // Signed out, pinning asks for a sign-in first.
        row("Ischgl").findViewById<View>(R.id.pinToggle).performClick()
        // The negative button dismisses the sign-in prompt, and the user then signs in directly
        // through the test bed.
        answer(DialogInterface.BUTTON_NEGATIVE)
        bed.signIn("u1", "Anna")
        row("Ischgl").findViewById<View>(R.id.pinToggle).performClick()
        // Pinning writes true under the user's pinned node, keyed by the area id ischgl.
        bed.idleUntil { bed.read("prod/users/u1/pinned/ischgl") == true }
        row("Ischgl").findViewById<View>(R.id.pinToggle).performClick()
        // Unpinning asks for confirmation first. After the positive answer the whole pinned node
        // is gone, since ischgl was its only child.
        answer(DialogInterface.BUTTON_POSITIVE)
        bed.idleUntil { bed.read("prod/users/u1/pinned") == null }

        // Tapping a row's summary makes that row's id the home area and finishes the screen.
        row("Zermatt").findViewById<View>(R.id.areaSummary).performClick()
        assertEquals("zermatt", bed.userService.homeAreaId)
        assertTrue(screen.isFinishing)
    }
}
