/*
 * Holds a command string and three data strings, all defaulting to empty.
 */
package com.galmelor.ski.app.remote.ro

data class CommandRo(
    val command: String = "",
    val data1: String = "",
    val data2: String = "",
    val data3: String = ""
)
