package com.galmelor.ski.api.data

/**
 * Every field has a default, so Street() builds without arguments; only typ may be null.
 */
data class Street(
    val id: String = "",
    val sname: String = "",
    val name: String = "",
    val cat: String = "",
    val typ: String? = null,
    val mod: String = "g",
    val pts: String = "H4sIAAAAAAAAAAMAAAAAAAAAAAA=",
    val cby: String = "",
    val uby: String = "",
    val ct: Long = 0L,
    val ut: Long = 0L,
)
