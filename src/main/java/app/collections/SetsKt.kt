/*
 * Wraps one element in Collections.singleton, an immutable one-element set.
 */
package app.collections

import java.util.Collections

fun <T> setOf(element: T): Set<T> {
    return Collections.singleton(element)
}
