/*
 * Holds the user's own picture string and a list of named pictures, both empty by default.
 */
package com.galmelor.ski.app.remote.ro

data class UserPicturesRo(
    val myPicture: String = "",
    val pictures: List<UserPictureRo> = emptyList(),
)
