package app.util.base

/**
 * Builds a [Pair] of this value and [that].
 */
public infix fun <A, B> A.to(that: B): Pair<A, B> = Pair(this, that)
