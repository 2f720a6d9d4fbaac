package app.capture

import android.app.Activity
import com.galmelor.ski.api.data.LatLonAcc

interface CaptureView {
    /**
     * onConfirmed is the only callback this view declares.
     */
    interface Callback {
        fun onConfirmed()
    }

    fun attachTo(activity: Activity)

    fun isEditing(): Boolean

    fun confirm()

    fun saveCapture()

    fun selectSegment(position: Int)

    /**
     * Unlike addPoint and removePoint, this returns a CaptureSession, so callers get the session
     * back after a point is moved.
     */
    fun replacePoint(original: LatLonAcc?, moved: LatLonAcc): CaptureSession

    fun removePoint(point: LatLonAcc?)

    fun addPoint(point: LatLonAcc)

    fun setSegmentIndex(position: Int)

    fun showSegmentDialog(isSlope: Boolean, label: String?, position: Int)

    fun clearSegments()

    fun getSegmentLabels(): List<String>

    fun setRating(rating: Int)

    fun setEditMode(isEditMode: Boolean)

    fun setLiftName(name: String)

    fun setTrimStart(value: Int)

    fun setTrimEnd(value: Int)

    fun resetTrim()

    fun undoChanges()

    fun hasPendingChanges(): Boolean

    fun setAreaId(areaId: String)
}
