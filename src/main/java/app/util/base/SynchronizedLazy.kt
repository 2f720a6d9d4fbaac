package app.util.base

import java.io.Serializable

/**
 * [Lazy] whose value is computed at most once, under a lock.
 *
 * @param initializer computes the value; released after first use.
 * @param lockObject lock to synchronize on; this instance when `null`.
 */
internal class SynchronizedLazy<out T>(initializer: () -> T, lockObject: Any? = null) : Lazy<T>, Serializable {

    private var initializer: (() -> T)? = initializer
    @Volatile private var _value: Any? = UninitializedValue
    private val lock = lockObject ?: this

    override val value: T
        get() {
            // Fast path: a value already stored is returned without taking the lock.
            val _v1 = _value
            if (_v1 !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                // Re-check under the lock, since another thread may have finished initializing
                // meanwhile.
                val _v2 = _value
                if (_v2 !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                }
                else {
                    // If the initializer throws, nothing is stored and a later access retries.
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Dropping the initializer frees whatever it captured; it is never called
                    // again.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."
}

/** Marks a lazy value that is not computed yet. */
internal object UninitializedValue
