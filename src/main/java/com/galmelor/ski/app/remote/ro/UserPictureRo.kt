/*
 * Pairs a name with a picture string, and both default to empty.
 */
package com.galmelor.ski.app.remote.ro

data class UserPictureRo(
    val name: String = "",
    val picture: String = "",
)
