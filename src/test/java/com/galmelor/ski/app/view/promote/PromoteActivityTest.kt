/*
 * Tests the screen that copies areas from the qa tree of the test database to the prod tree. Each
 * test seeds paths with bed.put, launches PromoteActivity and reads the RecyclerView rows. Only qa
 * summaries missing from prod are listed. A long click followed by the dialog's positive button
 * starts a promotion, and the outcome is checked by reading prod paths back. The cases are a full
 * copy with partner mappings, an area whose data is missing, and a row reused while lengths are
 * still being measured.
 */
package com.galmelor.ski.app.view.promote

import android.app.ProgressDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.compact.compress
import com.galmelor.ski.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

/** H4: promoting a QA area copies it, its summary and its partner mappings to prod. */
@RunWith(RobolectricTestRunner::class)
class PromoteActivityTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun promotingAQaAreaCopiesItWithItsPartnerMappingsToProd() {
        val kaprun = mapOf("id" to "kaprun", "name" to "Kaprun", "cid" to "at",
            "lifts" to mapOf("l1" to mapOf("name" to "Gondola")), "slopes" to mapOf("s1" to mapOf("name" to "Piste 1")))
        bed.put("qa/areas/kaprun", kaprun)
        bed.put("qa/areaSummaries", mapOf("kaprun" to mapOf("id" to "kaprun", "name" to "Kaprun"),
            "zell" to mapOf("id" to "zell", "name" to "Zell")))
        bed.put("prod/areaSummaries/zell", mapOf("id" to "zell", "name" to "Zell"))
        // An existing prod mapping that the promotion must keep.
        bed.put("prod/mappings/feratel/900", "state/zell/e/l9")
        // Partner ids of Kaprun's gondola and slope, of a lift Kaprun no longer has, and of Zell's lift.
        bed.put("qa/mappings", mapOf("feratel-url" to mapOf("kaprun" to listOf("http://partner/kaprun")),
            "feratel" to mapOf("123" to "state/kaprun/e/l1", "124" to "state/kaprun/e/s1", "125" to "state/kaprun/e/gone",
                "126" to "state/zell/e/l8")))

        val promote = bed.launch(PromoteActivity::class.java).get()
        val list = promote.findViewById<RecyclerView>(R.id.recyclerView)
        // Zell is already in prod.
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txtTitle) }
        assertEquals(listOf("Kaprun"), titles.map { it.text.toString() })
        // A long click on a title opens the confirmation dialog, and its positive button starts
        // the copy.
        titles[0].performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        bed.idleUntil { bed.read("prod/areaSummaries/kaprun") != null }
        // The prod area must equal the qa area as read back, lifts and slopes included.
        assertEquals(bed.read("qa/areas/kaprun"), bed.read("prod/areas/kaprun"))
        assertEquals(listOf("http://partner/kaprun"), bed.read("prod/mappings/feratel-url/kaprun"))
        // The prod mappings are merged. Entry 900 stays, and 123 and 124 are added because they
        // point at the lift and slope the area still has. Entry 125 is left out because its lift
        // is gone, and 126 because it belongs to the other area.
        assertEquals(mapOf("900" to "state/zell/e/l9", "123" to "state/kaprun/e/l1", "124" to "state/kaprun/e/s1"),
            bed.read("prod/mappings/feratel"))
        // Once the area is in prod, its row leaves the list, which then has no rows.
        bed.idleUntil { list.childCount == 0 }
    }

    @Test
    fun aQaAreaWithoutItsDataIsNotPromotedAndSaysSo() {
        bed.put("qa/areaSummaries/zell", mapOf("id" to "zell", "name" to "Zell"))
        val promote = bed.launch(PromoteActivity::class.java).get()
        val list = promote.findViewById<RecyclerView>(R.id.recyclerView)
        list.getChildAt(0).findViewById<TextView>(R.id.txtTitle).performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // With no qa area data the promotion fails. The failure text appears in the window, no
        // progress dialog is left showing, and no prod summary is written.
        bed.idleUntil { "Failed: Couldn't get area" in bed.texts(promote.window.decorView) }
        assertFalse(ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing })
        assertNull(bed.read("prod/areaSummaries/zell"))
    }

    @Test
    fun aRowTakenOverByAnotherAreaShowsThatAreasLengths() {
        // This scheduler runs each task on the calling thread, so measured lengths are already in
        // the rows when each put returns.
        val direct = Schedulers.from { it.run() }
        RxJavaHooks.setOnComputationScheduler { direct } // lengths are measured as the area arrives
        try {
            bed.put("qa/areaSummaries", mapOf("alpbach" to mapOf("id" to "alpbach", "name" to "Alpbach"),
                "zell" to mapOf("id" to "zell", "name" to "Zell")))
            // area("zell", 2) spans 2 × 0.0095 = 0.019 degrees of latitude, about 2.1 km, which
            // the row shows as L:2km.
            bed.put("qa/areas/zell", area("zell", 2))
            val list = bed.launch(PromoteActivity::class.java).get().findViewById<RecyclerView>(R.id.recyclerView)
            // The first area has no qa data yet, so its length text is empty. The second area's
            // single lift gives P:0km L:2km.
            assertEquals(listOf(listOf("Alpbach", ""), listOf("Zell", "P:0km L:2km")), rows(list))
            // Alpbach reaches prod while its lengths are still awaited: Zell takes its row, then Alpbach's area arrives.
            bed.put("prod/areaSummaries/alpbach", mapOf("id" to "alpbach", "name" to "Alpbach"))
            assertEquals(listOf(listOf("Zell", "P:0km L:2km")), rows(list))
            bed.put("qa/areas/alpbach", area("alpbach", 4))
            // The late-arriving lengths of the promoted area must not be written into the row that
            // now shows the other area.
            assertEquals(listOf(listOf("Zell", "P:0km L:2km")), rows(list))
        } finally {
            // Clearing the hook in finally keeps the direct scheduler from reaching other tests,
            // even when an assertion fails.
            RxJavaHooks.setOnComputationScheduler(null)
        }
    }

    /** An area with one lift of about the given length in km. */
    private fun area(id: String, km: Int) = mapOf("id" to id, "name" to id, "lifts" to mapOf("l1" to
        mapOf("name" to "Lift", "pts" to listOf(LatLon(47.0, 12.0), LatLon(47.0 + km * 0.0095, 12.0)).compress())))

    /**
     * Measuring and laying out the list at a fixed 1080 by 2000 size makes RecyclerView bind its
     * rows without a real window. Each row's texts therefore reflect the adapter's current data.
     */
    private fun rows(list: RecyclerView): List<List<String>> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        return (0 until list.childCount).map { bed.texts(list.getChildAt(it)) }
    }
}
