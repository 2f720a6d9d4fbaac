package app.capture

/**
 * CaptureSession calls these synchronously on the thread that changed it, in the order listeners
 * were added.
 */
interface CaptureListener {
    fun onLoaded(session: CaptureSession)
    fun onCleared(session: CaptureSession)
    fun onStartChanged(session: CaptureSession)
    fun onSelectionChanged(session: CaptureSession)
    fun onPointsChanged(session: CaptureSession, keepTrimming: Boolean)
    fun onSegmentsChanged(session: CaptureSession)
}
