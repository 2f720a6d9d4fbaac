/*
 * Holds two string-keyed lookup tables, both empty by default.
 */
package com.galmelor.ski.api.data

data class Mappings(
    val feratel: Map<String, String> = emptyMap(),
    val `feratel-url`: Map<String, List<String>> = emptyMap()
)
