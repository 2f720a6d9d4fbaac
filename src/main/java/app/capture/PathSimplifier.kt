package app.capture

import com.galmelor.ski.api.data.LatLonAcc

import java.util.ArrayList

/**
 * Douglas-Peucker style path simplification. The tolerance is compared
 * against squared distances in lon/lat space.
 */
object PathSimplifier {
    /**
     * Returns the squared distance from p to the segment v–w in lon/lat degree units. The
     * projection is clamped to the segment's ends.
     */
    private fun squaredDistanceToSegment(p: LatLonAcc, v: LatLonAcc, w: LatLonAcc): Double {
        val px = p.lon.toDouble()
        val py = p.lat.toDouble()
        var vx = v.lon.toDouble()
        var vy = v.lat.toDouble()
        val wx = w.lon.toDouble()
        val wy = w.lat.toDouble()
        val lenX = wx - vx
        val lenY = wy - vy
        // When v equals w the divisor is zero and t becomes NaN or infinite. The check below keeps
        // t from being used then.
        var t = ((px - vx) * lenX + (py - vy) * lenY) / (lenX * lenX + lenY * lenY)
        // Project onto the segment unless the projection falls before its start or the segment is a single point
        if (!(t < 0.0) && (vx != wx || vy != wy)) {
            if (t > 1) {
                vx = wx
                vy = wy
            } else {
                vx += t * lenX
                vy += t * lenY
            }
        }
        val dx = px - vx
        val dy = py - vy
        return (dx * dx + dy * dy)
    }

    // Sets dropped[i] for each point it drops and returns the number of points kept in the range, both ends included
    private fun simplifyRange(src: Array<LatLonAcc>, dropped: BooleanArray, firstIdx: Int, lastIdx: Int, tol: Double): Int {
        var maxDist = 0.0
        val firstPoint = src[firstIdx]
        val lastPoint = src[lastIdx]
        var index = firstIdx
        for (i in (firstIdx + 1)..<lastIdx) {
            val thisPoint = src[i]
            if (dropped[i]) {
                continue
            }
            val dist = squaredDistanceToSegment(thisPoint, firstPoint, lastPoint)
            if (dist > maxDist) {
                index = i
                maxDist = dist
            }
        }
        // The comparison is strict, so a point whose squared distance equals tol is dropped.
        return if (maxDist > tol) {
            // The split point is counted by both halves, so one is subtracted. For example, halves
            // keeping 3 and 2 points give 4.
            simplifyRange(src, dropped, firstIdx, index, tol) + simplifyRange(src, dropped, index, lastIdx, tol) - 1
        } else {
            for (i in (firstIdx + 1)..<lastIdx) {
                dropped[i] = true
            }
            2
        }
    }

    fun simplify(input: Array<LatLonAcc>, tolerance: Double): List<LatLonAcc> {
        // With fewer than 3 points nothing lies between the endpoints, so the input is returned
        // unchanged.
        if (input.size < 3) {
            return listOf(*input)
        }
        val dropped = BooleanArray(input.size)
        val numSimplifiedPoints = simplifyRange(input, dropped, 0, input.size - 1, tolerance)
        // Capacity matches the count of unmarked points, so adding them never grows the list.
        val res = ArrayList<LatLonAcc>(numSimplifiedPoints)
        for (i in input.indices) {
            if (!dropped[i]) {
                res.add(input[i])
            }
        }
        return res
    }
}
