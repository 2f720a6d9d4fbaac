/*
 * Checks the capture editor's path rules in isolation. PathSimplifier and GpsSmoother are called
 * directly, while snapping, trimming and segments go through a CaptureSession built by session(),
 * which sets the area, segment labels and spinner adapter before reset().
 */
package app.capture

import android.os.Looper
import android.widget.ArrayAdapter
import com.galmelor.ski.api.data.Area
import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.LatLonAcc
import com.galmelor.ski.api.data.Line
import com.galmelor.ski.api.data.Slope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The capture editor's rules for smoothing, simplifying, snapping, trimming and segments. */
@RunWith(RobolectricTestRunner::class)
class CaptureRulesTest {
    private fun p(lat: Double, lon: Double) = LatLonAcc(lat, lon)

    @Test
    fun simplifyingKeepsTheEndsAndTheCornersFartherFromTheChordThanTheTolerance() {
        // East, with a wobble of 1E-5 degrees (squared 1E-10, under 1.5E-9), then north.
        val path = arrayOf(p(0.0, 0.0), p(0.00001, 0.001), p(0.0, 0.002), p(0.001, 0.002), p(0.002, 0.002))
        assertEquals(listOf(path[0], path[2], path[4]), PathSimplifier.simplify(path, 1.5E-9))
        // A loop whose ends meet has a zero-length chord, yet its far point is still kept.
        val loop = arrayOf(p(0.0, 0.0), p(0.001, 0.0), p(0.0, 0.0))
        assertEquals(loop.toList(), PathSimplifier.simplify(loop, 1.5E-9))
    }

    @Test
    fun smoothingStartsAtTheFirstFixAndFollowsAccurateFixesMoreThanInaccurateOnes() {
        val accurate = GpsSmoother(2.4)
        val inaccurate = GpsSmoother(2.4)
        // The first fix is returned unchanged.
        assertEquals(p(47.0, 12.0), accurate.smooth(47.0, 12.0, 5.0, 1000))
        inaccurate.smooth(47.0, 12.0, 5.0, 1000)
        // Ten seconds later, a 1 m fix pulls the estimate more than 90% of the way to the new
        // position, while a 50 m fix pulls it less than 10%.
        val near = accurate.smooth(47.001, 12.001, 1.0, 11_000)
        val far = inaccurate.smooth(47.001, 12.001, 50.0, 11_000)
        assertTrue((near.lat - 47.0) / 0.001 > 0.9 && (near.lon - 12.0) / 0.001 > 0.9)
        assertTrue((far.lat - 47.0) / 0.001 < 0.1 && (far.lon - 12.0) / 0.001 < 0.1)
    }

    private fun session(area: Area) = CaptureSession(true, null, 0).apply {
        this.area = area
        setSegmentLabels("Segment", "Add segment")
        setSegmentSpinnerAdapter(ArrayAdapter(RuntimeEnvironment.getApplication(), 0, segmentLabels))
        reset()
    }

    @Test
    fun anAddedPointWithinTheSnapDistanceOfAPisteMovesOntoIt() {
        val piste = Slope("s1", pistes = listOf(Line(listOf(LatLon(47.0, 12.0), LatLon(47.0, 12.5)))))
        val session = session(Area(slopes = mapOf("s1" to piste)))
        // This point is 0.00005° off the piste line at latitude 47.0. It snaps to 47.0 and keeps
        // its accuracy and last value.
        session.addPoint(LatLonAcc(47.00005, 12.25, 5f, 7))
        // This point is 0.0001° off, beyond the snap distance, so it stays where it is.
        session.addPoint(p(47.0001, 12.375))
        val end = System.currentTimeMillis() + 5000
        // Snapping completes later on the main looper, so the looper is idled for up to five
        // seconds until the first point has moved.
        while (session.points[0].lat != 47.0 && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(LatLonAcc(47.0, 12.25, 5f, 7), p(47.0001, 12.375)), session.points)
    }

    @Test
    fun trimmingKeepsThePointsBetweenTheBarsAndEachSegmentKeepsItsOwnPoints() {
        val session = session(Area())
        val points = (1..10).map { p(it.toDouble(), 0.0) }
        session.replacePoints(points, false)
        // Of the 10 points, dropping 2 from the start and 3 from the end keeps indices 2 to 6,
        // which is five points.
        session.trimStart = 2
        session.trimEnd = 3
        session.trimPoints()
        assertEquals(points.subList(2, 7), session.points)

        session.addSegment()
        assertEquals(listOf("Segment 1", "Segment 2", "Add segment"), session.segmentLabels)
        // After addSegment the new segment is selected, so this point goes into segment 2 and the
        // trimmed points form the other segment.
        session.addPoint(p(20.0, 0.0))
        assertEquals(listOf(points.subList(2, 7)), session.getOtherSegmentPoints())
        session.setSelectedIndex(0)
        assertEquals(listOf(listOf(p(20.0, 0.0))), session.getOtherSegmentPoints())
    }
}
