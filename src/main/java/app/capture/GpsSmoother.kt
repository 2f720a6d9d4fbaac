/*
 * Smooths a stream of GPS fixes with a one-dimensional Kalman-style filter that shares a single
 * variance between latitude and longitude. The first fix seeds the state. Each later fix grows the
 * variance by the elapsed time and blends the estimate toward the measurement.
 */
package app.capture

import com.galmelor.ski.api.data.LatLonAcc

class GpsSmoother(private val processNoise: Double) {

    private var lat: Double = 0.0
    private var lon: Double = 0.0

    // A negative variance means no position has been taken yet
    private var variance: Double = -1.0
    private var lastTimeMillis: Long = 0

    /**
     * Example: with variance 4, 1000 ms elapsed and processNoise 3, the variance becomes 13. With
     * accuracy 2, k = 13/17 ≈ 0.76, so the estimate moves about 76% of the way to the fix and the
     * variance drops to about 3.06. A fix with an equal or earlier time adds no variance and
     * leaves lastTimeMillis unchanged.
     */
    private fun update(latMeas: Double, lonMeas: Double, accuracy: Double, currentTimeMillis: Long) {
        if (currentTimeMillis - lastTimeMillis > 0) {
            variance += (currentTimeMillis - lastTimeMillis) * processNoise * processNoise / 1000.0
            lastTimeMillis = currentTimeMillis
        }
        val k = variance / (variance + accuracy * accuracy)
        lat += k * (latMeas - lat)
        lon += k * (lonMeas - lon)
        variance *= (1 - k)
    }

    private fun reset(latMeas: Double, lonMeas: Double, accuracy: Double, currentTimeMillis: Long) {
        lastTimeMillis = currentTimeMillis
        lat = latMeas
        lon = lonMeas
        variance = accuracy * accuracy
    }

    private fun process(latMeas: Double, lonMeas: Double, accuracy: Double, currentTimeMillis: Long) {
        // Clamping accuracy to at least 1 keeps variance + accuracy² at 1 or more, so k stays
        // defined even when a fix reports zero accuracy.
        val acc = if (accuracy < minAccuracy) minAccuracy else accuracy

        if (variance < 0) {
            reset(latMeas, lonMeas, acc, currentTimeMillis)
        } else {
            update(latMeas, lonMeas, acc, currentTimeMillis)
        }
    }

    fun smooth(latMeas: Double, lonMeas: Double, accuracy: Double, currentTimeMillis: Long): LatLonAcc {
        process(latMeas, lonMeas, accuracy, currentTimeMillis)
        // Only the smoothed coordinates are carried; the other two fields are passed as zero.
        return LatLonAcc(lat, lon, 0.0f, 0)
    }

    companion object {
        private const val minAccuracy = 1.0
    }
}
