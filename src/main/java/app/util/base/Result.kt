package app.util.base

import java.io.Serializable

/**
 * Holds either a successful value or a [Failure] wrapping a [Throwable].
 */
public class Result<out T> @PublishedApi internal constructor(
    @PublishedApi
    internal val value: Any?
) : Serializable {

    /** `true` unless this holds a [Failure]. */
    public val isSuccess: Boolean get() = value !is Failure

    /** `true` if this holds a [Failure]. */
    public val isFailure: Boolean get() = value is Failure

    /** The exception of a failed result, or `null` on success. */
    public fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }

    public companion object

    /**
     * Failures are stored wrapped, so null or any non-Failure value counts as success.
     */
    @PublishedApi
    internal class Failure(
        @JvmField
        public val exception: Throwable
    ) : Serializable {
        /**
         * Distinct Failure instances wrapping equal exceptions compare equal.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
