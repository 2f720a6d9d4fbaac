/*
 * Captures both names in paths like state/a/e/b, hyphens allowed.
 */
package app.areas

object StateUrlPattern {
    val pattern = Regex(pattern="state/([-\\w]+)/e/([-\\w]+)")
}
