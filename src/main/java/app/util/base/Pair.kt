package app.util.base

import java.io.Serializable

/**
 * Holds two values, [first] and [second].
 */
public data class Pair<out A, out B>(
    public val first: A,
    public val second: B
) : Serializable {
    /** Formats as `(first, second)`. */
    public override fun toString(): String = "($first, $second)"
}
