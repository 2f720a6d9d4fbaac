/*
 * Declares the operations that a capture screen calls on its controller. They cover binding with
 * attachTo, setup with initSession, point edits, trim values, entity name, rating, lift type and
 * edit mode, and finishing with saveAndClose. The nested Callback reports when loading completes.
 */
package app.capture

import android.app.Activity
import com.galmelor.ski.api.data.LatLonAcc

interface CaptureController {
    /**
     * onLoadingComplete, once the area and the lift or slope are loaded, is the only callback.
     */
    interface Callback {
        fun onLoadingComplete()
    }

    fun attachTo(activity: Activity)

    fun isLocationPermissionDenied(): Boolean

    fun applyTrim()

    fun toggleCapture()

    fun setLiftType(liftType: Int)

    /**
     * replacePoint is the only member that returns a session object. Its original, like
     * removePoint's point, is nullable, so an implementation has to accept null there.
     */
    fun replacePoint(original: LatLonAcc?, moved: LatLonAcc): CaptureSession

    fun removePoint(point: LatLonAcc?)

    fun addPoint(point: LatLonAcc)

    fun setTrimEnd(value: Int)

    fun initSession(isSlope: Boolean, entityId: String?, ratingHint: Int)

    fun cleanTrack()

    fun getSegmentLabels(): List<String>

    fun selectSegment(index: Int)

    fun setEditMode(isEditMode: Boolean)

    fun setEntityName(name: String)

    fun setTrimStart(value: Int)

    fun setRating(rating: Int)

    fun onLocationPermissionDenied()

    fun saveAndClose()

    fun isSlopeMode(): Boolean

    fun setEntityShortName(shortName: String)
}
