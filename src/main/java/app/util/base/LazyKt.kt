package app.util.base

/**
 * Returns a [Lazy] that computes its value once, synchronized on itself.
 */
public fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazy(initializer)
