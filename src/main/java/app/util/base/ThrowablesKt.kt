package app.util.base

/**
 * Adds [exception] to the suppressed exceptions of this throwable,
 * unless both are the same instance.
 */
internal inline fun Throwable.addSuppressedInternal(exception: Throwable) {
    // Throwable.addSuppressed throws IllegalArgumentException on self-suppression, hence the
    // identity check.
    if (this !== exception) {
        addSuppressed(exception)
    }
}
