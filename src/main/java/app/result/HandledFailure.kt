/*
 * Pairs a Throwable with a handled flag that goes from unset to set once, atomically, through a
 * compare-and-set on a volatile int.
 */
package app.result

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal open class HandledFailure(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {
    companion object {
        @JvmStatic
        private val handledUpdater = AtomicIntegerFieldUpdater.newUpdater(
            HandledFailure::class.java, "_handled")
    }

    @Volatile
    @Suppress("UNUSED")
    private var _handled = if (handled) 1 else 0

    val isHandled
        get() = _handled != 0

    /**
     * Returns true only for the call that flips the flag; later calls return false.
     */
    fun markHandled() = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String {
        return "${this::class.simpleName}[$cause]"
    }
}
