/*
 * Round-trips a Lift through compress and extract and checks that coordinates come back rounded to
 * five decimals, while every other field survives unchanged. Empty point lists decompress to an
 * empty list, both for the emptyPoints value and for a compressed empty list.
 */
package com.galmelor.ski.api.data.compact

import com.galmelor.ski.api.data.LatLon
import com.galmelor.ski.api.data.Lift
import com.galmelor.ski.api.data.extract
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CompressTest {
    @Test
    fun liftPointsSurviveCompressionRoundedToFiveDecimals() {
        val lift = Lift(id = "l1", name = "Gondola", shortName = "G", capacity = 2400,
            points = listOf(LatLon(47.1234567, 11.7654321), LatLon(47.2, 11.8)))
        val back = lift.compress().extract("l1")
        assertEquals(listOf(LatLon(47.12346, 11.76543), LatLon(47.2, 11.8)), back.points)
        assertEquals(lift.copy(points = back.points), back)
    }

    @Test
    fun emptyPointsGiveAnEmptyList() {
        assertEquals(emptyList<LatLon>(), emptyPoints.decompress().toPointList())
        assertEquals(emptyList<LatLon>(), emptyList<LatLon>().compress().decompress().toPointList())
    }
}
