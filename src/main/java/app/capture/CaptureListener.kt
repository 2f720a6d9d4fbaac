/*
 * Callbacks that CaptureSession fires to each registered listener, each passing the session;
 * onPointsChanged also says whether to focus.
 */
package app.capture

interface CaptureListener {
    fun onCaptureStarted(session: CaptureSession)
    fun onEditModeChanged(session: CaptureSession)
    fun onCaptureStopped(session: CaptureSession)
    fun onEntityLoaded(session: CaptureSession)
    fun onPointsChanged(session: CaptureSession, focus: Boolean)
    fun onTrimChanged(session: CaptureSession)
}
