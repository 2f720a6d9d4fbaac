package app.util.base

/**
 * Returns the Failure typed as Any, ready to store in Result.value.
 */
internal fun createFailure(exception: Throwable): Any =
    Result.Failure(exception)

/**
 * Throws the wrapped exception if the result is a failure.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun Result<*>.throwOnFailure() {
    if (value is Result.Failure) throw value.exception
}
