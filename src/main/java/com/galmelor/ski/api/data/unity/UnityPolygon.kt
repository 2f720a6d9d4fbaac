/*
 * Pairs an outer string with a list of inner strings, both empty by default.
 */
package com.galmelor.ski.api.data.unity

data class UnityPolygon(
        val outer: String = "",
        val inners: List<String> = emptyList()
)
