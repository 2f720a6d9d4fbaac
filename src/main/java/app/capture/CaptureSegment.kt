/*
 * Holds one run of captured points and a flag for whether it was edited after loading. equals and
 * hashCode compare both fields by value, so the hash changes whenever the mutable point list or
 * flag changes.
 */
package app.capture

import com.galmelor.ski.api.data.LatLonAcc

class CaptureSegment(
    var points: MutableList<LatLonAcc> = ArrayList<LatLonAcc>(),
    var isTouched: Boolean = false ) {

    override fun hashCode(): Int {
        return points.hashCode() * 31 + if (isTouched) 1 else 0
    }

    override fun toString(): String {
        return "CaptureSegment(points=$points, isTouched=$isTouched)"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CaptureSegment) {
            return false
        }
        if (points != other.points) {
            return false
        }
        return if (isTouched != other.isTouched) {
            false
        } else true
    }
}
