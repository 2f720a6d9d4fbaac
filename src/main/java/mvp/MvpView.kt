package mvp

import android.os.Bundle

/**
 * What every presenter may ask of its view besides the screen's own calls. MvpFragment
 * implements these once for all screens.
 */
interface MvpView {
    /** Starts the activity cls with data as its extras (none when null). */
    fun openActivity(cls: Class<*>, data: Bundle?)

    fun startActivity(cls: Class<*>)

    /** Starts the service cls with data as its extras (e.g. "OP" = START/STOP). */
    fun startService(cls: Class<*>, data: Bundle)
}
