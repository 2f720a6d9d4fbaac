package app.infowindow

import android.view.MotionEvent
import android.view.View
import com.google.android.gms.maps.model.Marker

/**
 * Touch listener for a button inside a marker's info window. The map draws the window as a still
 * image, so MapWrapperLayout routes touches to the button; a press that is released over the
 * button calls onDeleteTapped with the marker whose window is shown.
 */
abstract class MarkerTouchListener(private val button: View) : View.OnTouchListener {
    private var marker: Marker? = null
    private var pressed = false

    fun setMarker(marker: Marker) {
        this.marker = marker
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val inside = event.x >= 0 && event.x <= button.width && event.y >= 0 && event.y <= button.height
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (inside) setPressed(true)
            MotionEvent.ACTION_MOVE -> if (!inside) setPressed(false)
            MotionEvent.ACTION_UP -> if (pressed) {
                setPressed(false)
                val m = marker
                if (inside && m != null) onDeleteTapped(button, m)
                return true
            }
            MotionEvent.ACTION_CANCEL -> setPressed(false)
        }
        return pressed
    }

    private fun setPressed(value: Boolean) {
        if (pressed == value) return
        pressed = value
        button.isPressed = value
        // Showing the window again redraws it, so the button's pressed state becomes visible.
        marker?.takeIf { it.isInfoWindowShown }?.showInfoWindow()
    }

    abstract fun onDeleteTapped(v: View, marker: Marker)
}
