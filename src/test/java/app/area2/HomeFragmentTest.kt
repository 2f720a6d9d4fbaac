/*
 * Checks the home page's toolbar title and its recommended-areas list on the launched main screen.
 * The companion helpers that find the home fragment and read its title are also used by the area
 * panel and sign-in tests.
 */
package app.area2

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.DbEnv
import com.galmelor.ski.app.AppTestBed
import com.galmelor.ski.app.MainActivityNew
import com.galmelor.ski.app.R
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** B1: the home page's title, header and recommended areas. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule val bed = AppTestBed()

    @Test
    fun recommendedAreaTappedBecomesTheHomeAreaAndTheTitleFollows() {
        TestAreas.put(bed)
        val home = homeOf(bed.launch(MainActivityNew::class.java).get())
        assertEquals("Ski", title(home))
        // With no area chosen there are three recommended areas; once Ischgl is the home area,
        // only the other two remain.
        bed.idleUntil { recommended(home).size == 3 }

        tap(row(home, "Ischgl"))
        bed.idleUntil { title(home) == "Ischgl" }
        assertEquals("ischgl", bed.userService.homeAreaId)
        bed.idleUntil { recommended(home).sorted() == listOf("Kaprun", "Zermatt") }
        // Choosing an area keeps the home tab selected in the bottom navigation.
        val nav = home.requireActivity().findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(R.id.navigation_home, nav.selectedItemId)
    }

    @Test
    fun outsideProdTheTitleCarriesTheEnvironment() {
        // DbEnv.env is global, so the finally block puts it back to prod even when the assertion
        // fails; otherwise it would carry into other tests.
        DbEnv.env = "qa"
        try {
            bed.userService.setHomeArea(TestAreas.zermatt, false)
            assertEquals("qa Zermatt", title(homeOf(bed.launch(MainActivityNew::class.java).get())))
        } finally {
            DbEnv.env = "prod"
        }
    }

    companion object {
        /**
         * Throws if the activity holds no HomeFragment.
         */
        fun homeOf(main: MainActivityNew) = main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment

        fun title(home: HomeFragment) =
            home.requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title.toString()

        /** The area names that the recommended list shows, laid out as on a phone. */
        fun recommended(home: HomeFragment): List<String> {
            val list = home.requireView().findViewById<RecyclerView>(R.id.areasList)
            // Uses the same measure and layout at phone width as the area panel's rows(), so the
            // child rows exist to be read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            list.layout(0, 0, 1080, list.measuredHeight)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.recommended_area_name).text.toString() }
        }

        fun row(home: HomeFragment, name: String): View {
            val list = home.requireView().findViewById<RecyclerView>(R.id.areasList)
            // Does no layout pass of its own, so it relies on rows already laid out, as
            // recommended() does earlier in the test.
            return (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.recommended_area_name).text == name }
        }

        /** A tap, and the time its animation takes. */
        fun tap(view: View) {
            view.performClick()
            // idleFor advances the main looper's clock by two seconds and runs everything that
            // falls due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
    }
}
