/*
 * A polygon as one outer Ring plus any number of inner Rings, all empty by default.
 */
package com.galmelor.ski.api.data

data class Polygon(
    val outer: Ring = Ring(),
    val inners: List<Ring> = listOf(),
)
