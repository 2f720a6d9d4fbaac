/*
 * Holds a street under short field names, with its points kept as a single String that defaults to
 * emptyPoints and mod defaulting to "g".
 */
package com.galmelor.ski.api.data

import com.galmelor.ski.api.data.compact.emptyPoints

data class Street(
    val id: String = "",
    val sname: String = "",
    val name: String = "",
    val cat: String = "",
    val typ: String? = null,
    val mod: String = "g",
    val pts: String = emptyPoints,
    val cby: String = "",
    val uby: String = "",
    val ct: Long = 0L,
    val ut: Long = 0L,
)
